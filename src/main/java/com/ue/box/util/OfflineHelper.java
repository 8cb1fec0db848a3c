/*
 * Unpacks an offline data archive and moves its contents into place. The archive is data.zip under
 * the SD path, in a folder named by ASFApplication.ID. extract unzips it with Config.ZIP_PASSWORD
 * into destPath, and the copy methods then read from that same directory. Every method except the
 * constructor catches its own exceptions.
 */
package com.ue.box.util;

import android.content.Context;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.oa.config.Feature;

import java.io.File;

import xsf.util.ZipUtils2;

public class OfflineHelper {
	private String srcFile = "";
	private String destPath = "";
	private String externalDestPath = "";
	private Context context;
	
	public OfflineHelper(Context context) {
		this.context = context;
		srcFile = FileHelper.getSDPath() + ASFApplication.ID + "/data.zip";
		// [PACKAGE_EXTERNAL_WORK_PATH] is checked first, so a template holding both placeholders
		// picks the package directory. A null template, or one with neither placeholder, uses the
		// work directory.
		if (BoxApplication.WWW_BASE_ORIGINAL != null) {
			if (BoxApplication.WWW_BASE_ORIGINAL.contains("[PACKAGE_EXTERNAL_WORK_PATH]")) {
				destPath = BoxHelper.getPackagePath(this.context);
			} else if (BoxApplication.WWW_BASE_ORIGINAL.contains("[EXTERNAL_WORK_PATH]")) {
				destPath = ASFApplication.getExternalWorkDir();
			} else {
				destPath = ASFApplication.getWorkDir();
			}
		} else {
			destPath = ASFApplication.getWorkDir();
		}		
		externalDestPath = BoxHelper.getPackagePath(this.context);		
	}
	
	public boolean existSourceFile() {
		try {
			File src = new File(srcFile);
			System.out.println("[OfflineHelper] srcFile=" + src);
			if (src.exists()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns "" on success, otherwise the exception's description, which is never empty.
	 */
	public String extract() {
		String msg = "";
		try {
			ZipUtils2.unzip(srcFile, destPath, Config.ZIP_PASSWORD);
		} catch (Exception e) {
			e.printStackTrace();
			msg = e.toString();
		}
		
		return msg;
	}
	
	/**
	 * Copies Config.DATABASE_NAME from destPath into the database directory, creating that
	 * directory first; returns false on any exception.
	 */
	public boolean copyDatabaseFile() {
		boolean result = false;
		try {
			File destParent = new File(ASFApplication.getDataBaseDir());
			destParent.mkdirs();
			File destination = new File(destParent, Config.DATABASE_NAME);	
			
    		result = FileHelper.copyFile(new File(destPath + Config.DATABASE_NAME), destination, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Copies destPath/files/ into the package's external files/ folder. When both roots are the
	 * same path, the files are already in place and true is returned without copying.
	 */
	public boolean copyFiles() {
		boolean result = false;
		if (externalDestPath != null && externalDestPath.equals(destPath)) {
			result = true;
		} else {
			try {
				File destinationPath = new File(externalDestPath + "files/");		
				File sourcePath = new File(destPath + "files/");
				result = copy(sourcePath, destinationPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Moves images/ under www/images/ inside the same extraction directory.
	 */
	public boolean copyImages() {
		boolean result = false;
		try {
			File destinationPath = new File(destPath + "www/images/");		
			File sourcePath = new File(destPath + "images/");
			result = copy(sourcePath, destinationPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Copies each direct child of sourcePath, creating destinationPath first. The result is true
	 * only when every entry copied: 2 of 3 gives false, an empty folder gives true (0 of 0), and a
	 * missing source gives false because listFiles returns null.
	 */
	public  boolean copy(File sourcePath, File destinationPath) {
		boolean result = false;
		try {
			if (destinationPath !=null) {
				destinationPath.mkdirs();
			}
			File[] files = sourcePath.listFiles();
			int successCount = 0;
			for(int i=0;files != null && i<files.length;i++){
				File file = files[i];
				String name = file.getName();
				File destCopyFile = new File(destinationPath, name);
				 boolean copyRes = FileHelper.copyFile(file, destCopyFile, true);
				 if(copyRes){
					 successCount++;
				 }
				if (Feature.DEBUG) {
					if (destCopyFile != null) {
						System.out.println("" + destCopyFile.getPath());
					}
				}
			}
			if(files != null && successCount == files.length) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * False when the archive was absent or could not be deleted.
	 */
	public  boolean deleteSourceFile() {
		boolean deleteResult = false;
		try {
			File src = new File(srcFile);
			deleteResult = src.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteResult;
	}
}
