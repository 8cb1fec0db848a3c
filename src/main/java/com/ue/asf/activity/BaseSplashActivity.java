package com.ue.asf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.box.config.Config;

import java.io.File;

/**
 * Shows the splash layout, then runs init() and go().
 */
public abstract class BaseSplashActivity extends Activity {
	private final int layoutResId;
	private final int databaseResId;

	public BaseSplashActivity(int layoutResId, int databaseResId) {
		this.layoutResId = layoutResId;
		this.databaseResId = databaseResId;
	}

	protected abstract void init();

	protected abstract void go();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResId);
		init();
		go();
	}

	/**
	 * Copies the bundled database to the database dir when no working copy is there.
	 */
	protected void copyDataBase() {
		File database = new File(ASFApplication.getDataBaseDir() + Config.DATABASE_NAME);
		if (!database.exists()) {
			FileHelper.copyAndCloseStream(getResources().openRawResource(databaseResId), database);
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
