/*
 * Static helpers that install, open, detect and uninstall Android packages through system intents,
 * download an APK to a fixed path, and read a remote "version.txt" JSON to decide whether an
 * update is needed. The update overloads do the network fetch on TaskPoolExecutor inside doing(),
 * which stores the raw text with setResult. update(result) then parses that text and picks one
 * outcome. It hands off to an app update, hands off to a data update, or reports no update through
 * succeed(false).
 */
package com.ue.asf.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.ue.asf.activity.BaseActivity;
import com.ue.asf.activity.util.OnUpdateLisenter;
import com.ue.asf.activity.util.Update;
import com.ue.asf.activity.util.UpdateData;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.HttpClient;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.executor.TaskPoolExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.Result;
import xsf.util.Log;
import xsf.util.StringHelper;

public class APKHelper {

	/**
	 * Does nothing when the package is already installed; otherwise copies the asset into the work
	 * directory, waits two seconds after a successful copy, and launches the installer if the file
	 * is there.
	 */
	public static void installFromAssets(Context context, String filename, String packName) {
		if (!isInstanll(context, packName)) {
			try {
				InputStream is = context.getAssets().open(filename);
				File file = new File(ASFApplication.getWorkDir() + filename);
				// The copy runs only when the target file is missing, so a copy left from an
				// earlier call is reused as is.
				if (!file.exists() && FileHelper.copyAndCloseStream(is, file)) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
				is.close();

				if (file.exists()) {
					install(context, file);
				}

			} catch (IOException e) {
				Log.e(e);
			}
		}
	}

	public static void install(Context context, File file) {
		//安装apk
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type makes the system package installer handle the ACTION_VIEW intent.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void openFile(Context context, File file) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isInstanll(Context context, String app) {
		boolean isInstalled = false;
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package; that is caught,
			// so the result stays false.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(app, 0);
			if (packageInfo != null) {
				isInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return isInstalled;
	}

	public static void uninstall(Context context, String app) {
		// The "package:" URI names the app for the system uninstall prompt.
		Uri packageURI = Uri.parse("package:"+ app);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
		context.startActivity(uninstallIntent);
	}

	/**
	 * Always writes to SD_PATH + "update/updata.apk", replacing any earlier download. The File is
	 * returned even after a malformed URL or an I/O error, so callers must check it themselves.
	 */
	protected File downLoadFile(Context context, String httpUrl) {
		File tmpFile = new File(ASFApplication.SD_PATH + "update");
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File(ASFApplication.SD_PATH + "update/updata.apk");
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {

				conn = (HttpURLConnection) url.openConnection();
				is = conn.getInputStream();
				fos = new FileOutputStream(file);
				byte[] buf = new byte[256];
				conn.connect();

				double count = 0;
				// Only status codes below 400 are read. Otherwise a toast is shown, and the file
				// opened above stays empty.
				if (conn.getResponseCode() < 400) {
					while (count <= 100) {
						if (is != null) {
							// Copying stops as soon as read returns 0 or -1.
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
						} else {
							break;
						}
					}
				} else {
					Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				Log.e(e);
				// On an I/O error the partial file is deleted, so exists() on the returned File is
				// false.
				file.delete();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					Log.e(e);
				}
			}

		} catch (MalformedURLException e) {
			Log.e(e);
		}
		return file;
	}

	/**
	 * 检测是否需要更新
	 */
	public static boolean checkUpdate(BaseActivity context, String updateUrl) {
		// Returns true only when the server's "version" is greater than the installed one, for
		// example 1.2 against 1.1. An empty URL, an empty response or bad JSON all give false.
		boolean haveUpdate = false;
		if (StringHelper.isNotNullAndEmpty(updateUrl)) {
			HttpClient httpClient = new HttpClient();
			String response = httpClient.postStream(updateUrl + "version.txt");
			if (StringHelper.isNotNullAndEmpty(response)) {
				try {
					JSONObject object = new JSONObject(response);
					double vesion = object.getDouble("version");
					if (vesion > ASFApplication.getVersion()) {
						//有更新
						haveUpdate = true;
					}
				} catch (JSONException e) {
					Log.e(e);
				}
			}
		}

		return haveUpdate;
	}

	public static float getDataUpdate(BaseActivity context, String updateUrl) {
		HttpClient httpClient = new HttpClient();
		// Unlike checkUpdate, this does not check updateUrl for emptiness before posting.
		String response = httpClient.postStream(updateUrl + "version.txt");
		if (StringHelper.isNotNullAndEmpty(response)) {
			try {
				JSONObject object = new JSONObject(response);
				float version = (float) object.getDouble("dataVersion");
				return version;
			} catch (JSONException e) {
				Log.e(e);
			}
		}
		// 0 means an empty response or a JSON error.
		return 0;
	}

	public static void update(final Context context, final String updateUrl, final OnUpdateLisenter onUpdateLisenter) {
		// Defaults showDialog to true.
		update(context, updateUrl, onUpdateLisenter, true);
	}

	public static void update(final Context context, final String updateUrl, final OnUpdateLisenter onUpdateLisenter, final boolean showDialog) {
		TaskItem updataItem = new TaskItem() {
			// Keeps a result only for a non-empty response, so update(result) sees null otherwise.
			@Override
			public void doing() {
				HttpClient httpClient = new HttpClient();
				String response = httpClient.postStream(updateUrl + "version.txt");
				if (StringHelper.isNotNullAndEmpty(response)) {
					Result result = new Result();
					result.setData(response);
					setResult(result);
				}
			}

			// An app update takes precedence, and "dataVersion" is checked only when "version" is
			// missing or not newer. Every other path, including a JSON error, ends in
			// succeed(false).
			@Override
			public void update(xsf.Result result) {
				if (result != null && result.getData() != null) {
					try {
						String json = (String) result.getData();
						JSONObject object = new JSONObject(json);
						if (object.has("version")) {
							float vesion = (float) object.getDouble("version");
							// For example, a remote 2.1 against a local 2.0 starts an app update,
							// while a local 2.1 falls through to the data check.
							if (vesion > ASFApplication.getVersion()) {
								//有更新
								boolean required = false;
								boolean autoInstall = false;
								if (object.has("required")) {
									required = object.getBoolean("required");
								}
								if (object.has("autoInstall")) {
									autoInstall = object.getBoolean("autoInstall");
								}
								// "required" and "autoInstall" default to false when the JSON
								// omits them.
								Update upddate = new Update(context, updateUrl + "android/", ASFApplication.ID + ".apk", required);
								upddate.setOnUpdateLisenter(onUpdateLisenter);

								if (autoInstall) {
									upddate.autoInstall(showDialog, vesion);
								} else {
									upddate.update();
								}
								// Returning here skips succeed(false), so the listener is left to
								// the Update object.
								return;
							}
						}

						//没有版本更新时检查数据更新
						if (object.has("dataVersion")) {
							float dataVesion = (float) object.getDouble("dataVersion");
							if (dataVesion > ASFApplication.DATA_VERSION) {
								// A non-BaseActivity context skips the data update but still
								// returns without notifying the listener.
								if (context instanceof BaseActivity) {
									// The data archive comes from ASFApplication.UPDATA_BASE_URL,
									// not from updateUrl.
									UpdateData upddateData = new UpdateData((BaseActivity) context,ASFApplication.UPDATA_BASE_URL, "www.zip");
									upddateData.setOnUpdateLisenter(onUpdateLisenter);
									upddateData.update(dataVesion);
								}

								return;
							}
						}

					} catch (JSONException e) {

					}
				}
				if (onUpdateLisenter != null) {
					onUpdateLisenter.succeed(false);
				}
			}
		};
		TaskPoolExecutor.getInstance().execute(updataItem);
	}
}
