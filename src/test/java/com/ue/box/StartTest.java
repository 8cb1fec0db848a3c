/*
 * Checks app start-up end to end. The package's launch intent starts a first activity that
 * finishes itself and hands over to DroidGapActivity, which loads INDEX and leaves the working
 * database in place. A working database stamped with version 0 must report version 1 after
 * syncManager.updateDatabase runs.
 */
package com.ue.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.ue.asf.app.ASFApplication;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.celap.DroidGapActivity;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTest {

	/** The start command: the launcher's activity, then the main screen it opens. */
	@Test
	public void launcherOpensMainScreenOnIndex() {
		// Starts from the launch intent the package manager reports, so the test follows whichever
		// activity the manifest marks as launcher.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity splash = start(launch);
		System.out.println("[start] launcher: " + splash.getClass().getName());
		assertTrue(splash.isFinishing());
		Activity main = startNext();
		String url = loadedUrl(main);
		System.out.println("[start] main screen: " + main.getClass().getName() + " loaded " + url);
		assertTrue(main instanceof DroidGapActivity);
		assertEquals(INDEX, url);
		// By the time the main screen is up, the database named by Config.DATABASE_NAME exists in
		// the database directory.
		assertTrue(new File(ASFApplication.getDataBaseDir() + Config.DATABASE_NAME).exists());
	}

	@Test
	public void olderWorkingDatabaseIsReplacedByBundledOne() {
		File database = new File(ASFApplication.getDataBaseDir() + Config.DATABASE_NAME);
		database.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database, null);
		db.execSQL("CREATE TABLE t (a INTEGER)");
		// Version 0 marks this file as older. The check below expects updateDatabase to leave a
		// file reporting version 1 at the same path.
		db.setVersion(0);
		db.close();
		BoxApplication.syncManager.updateDatabase();
		db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, db.getVersion());
		db.close();
	}
}
