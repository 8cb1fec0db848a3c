/*
 * Hosts the Cordova web view that shows the app's pages. In onCreate, initBoxPreferences first
 * writes Cordova preferences and may rewrite ASFApplication.INDEX_URL. Next super.init builds
 * appView, and then a Box is created that loads pages through this activity. In offline mode,
 * bundled data may first be unpacked on a pool task, and goMain then opens a URL from the intent
 * extras or the index page. For one project, a page load error starts a Timer that keeps reloading
 * the index through the handler until the splash screen reports "hide". onDestroy cancels that
 * Timer.
 */
package com.ue.celap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.syc.gd_dx_teacher.R;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.executor.TaskPoolExecutor;
import com.ue.box.Box;
import com.ue.box.BoxAgency;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.box.connection.sangfor.Constants;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.OfflineHelper;
import com.ue.box.util.SplashBagUtils;
import com.ue.box.util.SystemUtils;
import com.ue.box.util.Utils;
import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.SettingXmlDAO;
import com.ue.oa.util.ResourcesUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.Result;
import xsf.util.StringHelper;

public class DroidGapActivity extends CordovaActivity {
	// 主页
	public static final int ITEM_HOME_ID = Menu.FIRST;
	// 关于
	public static final int ITEM_ABOUT_ID = Menu.FIRST + 3;
	// 退出
	public static final int ITEM_EXIT_ID = Menu.FIRST + 4;
	private Timer timer;
	private boolean paused = false;
	long exitTimeMillis = 0;
	private Box box;
	private OfflineHelper offlineHelper;
	private TaskPoolExecutor taskExecutor;

	/**
	 * Created on the main thread, so messages sent from the Timer thread or from getHome run the
	 * reload on the UI thread. The message content is ignored, and every message just reloads the
	 * index URL.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (appView != null) {
				appView.loadUrl(ASFApplication.WWW_BASE + ASFApplication.INDEX_URL);
			}
		}
	};

	public void getHome() {
		handler.sendMessage(Message.obtain());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		taskExecutor = TaskPoolExecutor.getInstance();
		if (Feature.FEATURE_HIDE_KEYBOARD) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		ApkHelper.ACTIVITY = this;
		// This must run before setContentView and super.init so that the web view, splash and
		// error-page preferences are in place when Cordova builds appView. It must also run before
		// any page load, because it may change INDEX_URL.
		initBoxPreferences();
		setContentView(R.layout.activity_main);
		BoxApplication.TASK_ID = getTaskId();
		int layoutMainId = ResourcesUtils.getResourceId(this, "main", "id");
		View mainView = findViewById(layoutMainId);
		SplashBagUtils.setSplashBag(this, mainView);
		super.init();

		// appView exists only after super.init, so clearing the cache and creating Box have to
		// follow it.
		appView.clearCache(true);
		box = new Box(this, new BoxAgency() {
			@Override
			public void look() {
			}

			@Override
			public void loadUrl(String url) {
				// Calls the CordovaActivity implementation directly, which keeps Box page loads
				// from re-entering any loadUrl override in this class.
				DroidGapActivity.super.loadUrl(url);
			}

			@Override
			public void remove() {
				appView.clearCache(true);
			}
		});

		if (getIntent() != null) {
			String scheme = getIntent().getScheme();
			Uri uri = getIntent().getData();
			System.out.println("scheme:" + scheme);
			String data = "";
			if (uri != null) {
				data = uri.toString();
				String logname = uri.getQueryParameter("logname");
				String userId = uri.getQueryParameter("userId");
				System.out.println("scheme data: logname:" + logname + ",userId:" + userId);
			}
			// 存入SharedPreferences
			SharedPreferences preference = getSharedPreferences(ASFApplication.ID, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			// Written on every launch with an intent. A launch without a data URI stores an empty
			// string, which replaces any earlier scheme URL. The logname and userId values are
			// only printed.
			editor.putString("SCHEME_URL", data);
			editor.commit();
		}

		// Both paths end in goMain. In offline mode it may run only after the background unpacking
		// finishes.
		if (Feature.FEATURE_OFFLINE_DATA_MODE) {
			offlineGoMain();
		} else {
			goMain();
		}
		ASFApplication.IS_FIRST_RUNING = false;

		if (Feature.FEATURE_VPN_SETTING_SHOW) {
			SettingXmlDAO.getInstance(this).setFirstLogin(false);
		}
	}

	private void offlineGoMain() {
		offlineHelper = new OfflineHelper(this);
		// In the test project the database copy runs on the calling thread, and the page opens
		// whether or not the copy succeeded.
		if (Project.PROJECT_SH_GBYP_TEST) {
			// 测试
			boolean result = offlineHelper.copyDatabaseFile();
			if (result) {
				System.out.println("[DroidGapActivity] 数据库复制成功");
			} else {
				System.out.println("[DroidGapActivity] 数据库复制失败");
			}
			goMain();
			return;
		}
		if (offlineHelper.existSourceFile()) {
			// 正式
			taskExecutor.execute(new TaskItem() {
				// Shared between doing and update: an empty message from extract means the unpack
				// succeeded. The copy steps run even after a failed extract, and their results are
				// only printed.
				String msg = "";

				@Override
				public void doing() {
					msg = offlineHelper.extract();
					if (StringHelper.isNullOrEmpty(msg)) {
						System.out.println("[DroidGapActivity] 解压成功");
					} else {
						System.out.println("[DroidGapActivity] 解压失败:" + msg);
					}

					boolean result = offlineHelper.copyDatabaseFile();
					if (result) {
						System.out.println("[DroidGapActivity] 数据库复制成功");
					} else {
						System.out.println("[DroidGapActivity] 数据库复制失败");
					}
					boolean fresult = offlineHelper.copyFiles();
					if (fresult) {
						System.out.println("[DroidGapActivity] files复制成功");
					} else {
						System.out.println("[DroidGapActivity] files复制失败");
					}
					boolean iresult = offlineHelper.copyImages();
					if (iresult) {
						System.out.println("[DroidGapActivity] images复制成功");
					} else {
						System.out.println("[DroidGapActivity] images复制失败");
					}
				}

				@Override
				public void update(Result result) {
					if (StringHelper.isNullOrEmpty(msg)) {
						SystemUtils.showToast(DroidGapActivity.this, "数据初始化成功");
						// The source archive is deleted only after a successful extract, so a
						// failed unpack leaves it for the next launch.
						offlineHelper.deleteSourceFile();
					} else {
						SystemUtils.showToast(DroidGapActivity.this, "数据初始化失败");
					}
					// The main page opens only after the background work, whichever way it went.
					goMain();
				}
			});
		} else {
			System.out.println("[DroidGapActivity] 不存在data.zip，无需解压");
			goMain();
		}
	}

	private void goMain() {
		// A "URL" extra takes priority over "DATA". With no extras, or with neither key, the index
		// page opens.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("URL")) {
				String url = bundle.getString("URL");
				box.goUrl(url);
			} else if (bundle.containsKey("DATA")) {
				String data = bundle.getString("DATA");
			} else {
				box.goIndex();
			}
		} else {
			box.goIndex();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// paused is only ever set to true here, so after the first pause, every later resume in
		// this project reloads the index page.
		if (Project.PROJECT_SH_GBYP && box != null && paused) {
			box.goIndex();
		}
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	public void alert(String message) {
		Dialog alertDialog = new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		}).create();
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM_HOME_ID, 0, "主页");
		menu.add(0, ITEM_EXIT_ID, 2, "退出");

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM_HOME_ID:
			box.goIndex();
			return true;
		case ITEM_EXIT_ID:
			exit();
			return true;
		case ITEM_ABOUT_ID:
			box.goAbout();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and never reaches the superclass, so it neither closes the
		// activity nor navigates the web view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit()) {
				long curTimeMilis = System.currentTimeMillis();
				if (curTimeMilis - exitTimeMillis < 1000) {
					exit();
				} else {
					exitTimeMillis = curTimeMilis;
					Toast.makeText(this, "再按一下退出...", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isExit() {
		return false;
	}

	private void exit() {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Stops any pending periodic index reloads so the Timer thread does not keep posting
			// to the handler after destruction.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化盒子设置信息
	 */
	private void initBoxPreferences() {
		/**
		 * 应用的启动页面用jpg显示
		 */
		if (Feature.SPLASH_IMAGE_JPG) {
			// Cordova reads these keys during init. The web view engine is forced to the system
			// engine unless the Crosswalk feature is on.
			preferences.set("splashscreen", BoxApplication.LOADING_IMAGE);
		}
		if (!Feature.FEATURE_CROSSWALK) {
			preferences.set("webView", SystemWebViewEngine.class.getCanonicalName());
		}
		preferences.set("FadeSplashScreen", BoxApplication.FADE_SPLASH_SCREEN);
		// A negative configured delay leaves Cordova's own splash delay unchanged.
		if (Config.SPLASH_SCREEN_DELAY > -1) {
			preferences.set("SplashScreenDelay", Config.SPLASH_SCREEN_DELAY);
		}
		/**
		 * 处理页面
		 */
		if (Project.PROJECT_BEIJING_ZY_DX) {
			preferences.set("errorUrl", "file:///android_asset/www/error_transition.html");
		}

		boolean isAutoLoginParameter = false;
		if (getIntent() != null) {
			// An intent extra can force the auto-login URL even when the Wi-Fi check reports no
			// VPN.
			isAutoLoginParameter = getIntent().getBooleanExtra("FILTER_WIFI", false);
		}
		/**
		 * VPN 自动登录
		 */
		if (Project.PROJECT_ZHEJ_DX) {
			boolean connectedVpn = Utils.isConnectedVpn(this);
			if (connectedVpn || isAutoLoginParameter) {
				if (StringHelper.isNotNullAndEmpty(Constants.VPN_USER)) {
					// The VPN user is appended after the configured parameter only when a user is
					// known. Otherwise the plain temporary index URL is used.
					ASFApplication.INDEX_URL = BoxApplication.TEMP_INDEX_URL + Config.INDEX_PARAMETER + Constants.VPN_USER;
				} else {
					ASFApplication.INDEX_URL = BoxApplication.TEMP_INDEX_URL;
				}
			}
		}
	}

	@Override
	public Object onMessage(String id, Object data) {
		Log.e(TAG, id + "   " + data);
		if (Project.PROJECT_BEIJING_ZY_DX) {
			if ("onReceivedError".equals(id)) {// 捕获页面加载错误，加载转场页面
				// The error payload is cast to a JSONObject that carries the failing "url". A
				// missing key is caught as a JSONException.
				JSONObject object = (JSONObject) data;
				try {
					String failingUrl = object.getString("url");
					String errorUrl = this.preferences.getString("errorUrl", null);
					// Failures of the error page itself are ignored, and so is every error when no
					// error page is configured.
					if (errorUrl != null && !failingUrl.equals(errorUrl)) {
						try {
							// Only one Timer exists at a time, so repeated errors do not stack up
							// reload loops.
							if (timer == null) {
								timer = new Timer();

								TimerTask task = new TimerTask() {
									@Override
									public void run() {
										handler.sendMessage(Message.obtain());
									}
								};
								// The first reload waits one refresh interval, and later reloads
								// repeat at that same interval.
								timer.schedule(task, Config.TIME_DATA_REFRESH_INDEX, Config.TIME_DATA_REFRESH_INDEX);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("splashscreen".equals(id)) {
				try {
					if (data instanceof String) {
						// A hidden splash screen means a page has loaded, so the retry Timer is
						// cancelled and cleared. A later error can then start a new one.
						if ("hide".equals(data)) {
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Every message, including the two handled above, is still passed on to Cordova.
		return super.onMessage(id, data);
	}

}
