/*
 * AsyncTask that owns a Server built from its context; its background step returns null.
 */
package com.ue.box.server;

import android.content.Context;
import android.os.AsyncTask;

public class SyncTask extends AsyncTask<String, Integer, String> {

	Server server;
	private Context context;

	public SyncTask(Context context) {
		server = new Server(context);
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		if (params.length > 0) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {

	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	/**
	 * Cancelling the task also closes its Server.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		server.close();
	}
}
