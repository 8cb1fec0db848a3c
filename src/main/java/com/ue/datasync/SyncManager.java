package com.ue.datasync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syc.gd_dx_teacher.R;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.box.config.Config;

import java.io.File;

public class SyncManager {
	private final Context context;

	public SyncManager(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the working database with the bundled one when the bundled one's user_version is
	 * higher.
	 */
	public void updateDatabase() {
		File database = new File(ASFApplication.getDataBaseDir() + Config.DATABASE_NAME);
		File bundled = new File(ASFApplication.getTempDir() + Config.DATABASE_NAME);
		if (database.exists()
				&& FileHelper.copyAndCloseStream(context.getResources().openRawResource(R.raw.database), bundled)) {
			if (getVersion(bundled) > getVersion(database)) {
				FileHelper.copyFile(bundled, database, true);
			}
			bundled.delete();
		}
	}

	private static int getVersion(File file) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return db.getVersion();
		} finally {
			db.close();
		}
	}
}
