package com.ue.oa.util;

import com.ue.asf.app.ASFApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import xsf.util.Log;

/**
 * Appends to the log files under the work dir's log/.
 */
public class LogUtil {

	public static void printPower(String msg) {
		print("power.log", msg);
	}

	public static void printLog(String msg) {
		print("log.txt", msg);
	}

	private static void print(String name, String msg) {
		File file = new File(ASFApplication.getWorkDir() + "log/" + name);
		file.getParentFile().mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(msg);
		} catch (IOException e) {
			Log.e(e);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				Log.e(e);
			}
		}
	}
}
