/*
 * Keeps a companion app and scheduled power events going on the device. When the companion app is
 * missing, it copies the bundled APK out of assets and installs it through a root shell. It also
 * starts the companion's service on demand, or re-checks it from a repeating Timer. For power
 * scheduling, startAlarm turns a JSON object into dates and registers wake-up alarms whose
 * PendingIntents start ApkService with a BOOT or SHUT_DOWN action. A separate repeating alarm
 * starts PowerManagerDataService. The static IS_RUN_INSTALL flag and timer field are kept as
 * shared state across calls.
 */
package com.ue.box.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.JSONHelper;
import com.ue.box.config.Config;
import com.ue.oa.config.Feature;
import com.ue.oa.util.LogUtil;
import com.ue.rkpad.ApkService;
import com.ue.rkpad.PowerManagerDataService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import xsf.util.StringHelper;

public class ApkHelper {
	/**
	 * Intent extra key that carries the BOOT or SHUT_DOWN command, both in the broadcasts and in
	 * the alarm intents for ApkService.
	 */
	public static final String ACTION = "action";
	public static final String ACTION_DATA = "ACTION_DATA";
	/**
	 * Companion package and class names; startAuxiliaryService counts a running service with
	 * either class name as the companion being alive.
	 */
	public static final String BOX_AUXILIARY_PACKAGENAME = "com.dream.box.auxiliary";
	public static final String BOX_APKAUXILIARY_SERVICE = "com.dream.box.auxiliary.ApkAuxiliaryService";
	public static final String BOX_APKAUXILIARY_APK_SERVICE = "com.dream.box.auxiliary.ApkReceiver";

	public static final String POWER_MANAGER_ACTION = "com.android.broadcast.PowerManager";
	public static final String POWER_MANAGER_BOOT = "BOOT";
    public static final String POWER_MANAGER_SHUT_DOWN = "SHUT_DOWN";
    public static final String START_SERVICE = "START_SERVICE";
    /**
     * PendingIntent request codes. Both the boot and shutdown intents target ApkService and differ
     * only in extras, so these distinct codes are what keep their alarms from replacing each
     * other.
     */
    public static final int POWER_MANAGER_BOOT_ID = 100011;
    public static final int POWER_MANAGER_SHUT_DOWN_ID = 100010;
    public static final int POWER_MANAGER_DATA = 100013;
    public static final int APP_NOTIFICATION_ID = 100014;
    public static Activity ACTIVITY;

    public static Timer timer;
    
    /**
     * Marks a silent install in progress; installSlient clears it when it finishes.
     */
    public static boolean IS_RUN_INSTALL = false;

    /**
     * Installs an APK by writing a pm install -r command into a su shell and blocking until the
     * shell exits; -r lets it replace an installed package. A null or empty path returns at once.
     * Exceptions are printed and swallowed, so callers get no result.
     */
    public static void installSlient(String filePath) {
    	if (StringHelper.isNullOrEmpty(filePath)) {
    		return;
    	}
        // 路径用单引号包裹，避免在root shell中被解释
        String command = "pm install -r '" + filePath.replace("'", "'\\''") + "'";
    	Process process = null;   
    	DataOutputStream os = null;   
    	BufferedReader successResult = null;   
    	BufferedReader errorResult = null;   
    	StringBuilder successMsg = null;   
    	StringBuilder errorMsg = null;
    	try {   
    	    process = Runtime.getRuntime().exec("su");  
    	    os = new DataOutputStream(process.getOutputStream());   
    	    os.write(command.getBytes());   
    	    os.writeBytes("\n");   
    	    // The trailing exit ends the root shell, which is what lets waitFor return.
    	    os.writeBytes("exit\n");   
    	    os.flush();   
    	    process.waitFor();   
    	    successMsg = new StringBuilder();   
    	    errorMsg = new StringBuilder();   
    	    successResult = new BufferedReader(new InputStreamReader( process.getInputStream()));   
    	    errorResult = new BufferedReader( new InputStreamReader(process.getErrorStream()));   
    	    String str = null;   
    	        while ((str = successResult.readLine()) != null) {   
    	            successMsg.append(str);   
    	        }   
    	        while ((str = errorResult.readLine()) != null) {   
    	            errorMsg.append(str);   
    	        }   
    	} catch (Exception e) {   
    	    e.printStackTrace();   
    	} finally {   
    	    try {   
    	        if (os != null) {   
    	            os.close();   
    	        }   
    	        if (process != null) {   
    	            process.destroy();   
    	        }   
    	        if(successResult != null) {
    	            successResult.close();
    	        }
    	        if(errorResult != null) {
    	            errorResult.close();
    	        }
    	    } catch (Exception e) {   
    	        e.printStackTrace();   
    	    }   
    	}
    	// Reached even when the install failed or threw, because the exceptions above are caught.
    	IS_RUN_INSTALL = false;
    }

	/**
	 * Root-shell counterpart of installSlient that runs pm uninstall for the package, with the
	 * same stream handling and the same swallowed exceptions.
	 */
	private void uninstallSlient(String packageName) {
    	String command = "pm uninstall " + packageName;
    	Process process = null;   
    	DataOutputStream os = null;   
    	BufferedReader successResult = null;   
    	BufferedReader errorResult = null;   
    	StringBuilder successMsg = null;   
    	StringBuilder errorMsg = null;
    	try {   
    	    process = Runtime.getRuntime().exec("su");  
    	    os = new DataOutputStream(process.getOutputStream());   
    	    os.write(command.getBytes());   
    	    os.writeBytes("\n");   
    	    os.writeBytes("exit\n");   
    	    os.flush();   
    	    process.waitFor();   
    	    successMsg = new StringBuilder();   
    	    errorMsg = new StringBuilder();   
    	    successResult = new BufferedReader(new InputStreamReader( process.getInputStream()));   
    	    errorResult = new BufferedReader( new InputStreamReader(process.getErrorStream()));   
    	    String str = null;   
    	        while ((str = successResult.readLine()) != null) {   
    	            successMsg.append(str);   
    	        }   
    	        while ((str = errorResult.readLine()) != null) {   
    	            errorMsg.append(str);   
    	        }   
    	} catch (Exception e) {   
    	    e.printStackTrace();   
    	} finally {   
    	    try {   
    	        if (os != null) {   
    	            os.close();   
    	        }   
    	        if (process != null) {   
    	            process.destroy();   
    	        }   
    	        if(successResult != null) {
    	            successResult.close();
    	        }
    	        if(errorResult != null) {
    	            errorResult.close();
    	        }
    	    } catch (Exception e) {   
    	        e.printStackTrace();   
    	    }   
    	}
	}

	/**
	 * sendShutDown and sendBoot broadcast the same POWER_MANAGER_ACTION and differ only in the
	 * ACTION extra, SHUT_DOWN or BOOT.
	 */
	public static void sendShutDown(Context context) {
		Intent intent = new Intent(POWER_MANAGER_ACTION);
		intent.putExtra(ACTION, POWER_MANAGER_SHUT_DOWN);
		context.sendBroadcast(intent);
	}

	public static void sendBoot(Context context) {
		Intent intent = new Intent(POWER_MANAGER_ACTION);
		intent.putExtra(ACTION, POWER_MANAGER_BOOT);
		context.sendBroadcast(intent);
	}

	/**
	 * Sets a wall-clock wake-up alarm at firstTime (ms since epoch) that starts ApkService with
	 * BOOT. Cancelling the matching PendingIntent first leaves at most one boot alarm pending.
	 * Unlike the shutdown intent, this one carries no DATA extra.
	 */
	public static void startBootService(Context context, long firstTime, JSONObject object) {
		Intent intent = new Intent(context, ApkService.class);
		intent.putExtra(ACTION, POWER_MANAGER_BOOT);
		PendingIntent alarmSender = PendingIntent.getService(context, POWER_MANAGER_BOOT_ID, intent, 0);
		// 设置AlarmManager在时间到后发送
		AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		am.cancel(alarmSender);
		am.set(AlarmManager.RTC_WAKEUP, firstTime, alarmSender);
	}

	/**
	 * Same scheme as startBootService, but with SHUT_DOWN, its own request code, and the JSON
	 * passed as a string in DATA.
	 */
	public static void startShutDownService(Context context, long firstTime, JSONObject object) {
		Intent intent = new Intent(context, ApkService.class);
		intent.putExtra(ACTION, POWER_MANAGER_SHUT_DOWN);
		intent.putExtra("DATA", object.toString());
		PendingIntent alarmSender = PendingIntent.getService(context, POWER_MANAGER_SHUT_DOWN_ID, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置AlarmManager在时间到后发送
		AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		am.cancel(alarmSender);
		am.set(AlarmManager.RTC_WAKEUP, firstTime, alarmSender);
	}

	/**
	 * Because the first trigger is the current elapsedRealtime, PowerManagerDataService starts at
	 * once. It then restarts every Config.TIME_DATA_REFRESH ms on a clock that keeps counting in
	 * sleep, and each alarm wakes the device.
	 */
	public static void startRefreshPowerManagerData(Context context) {
		Intent intent = new Intent(context, PowerManagerDataService.class);
		PendingIntent alarmSender = PendingIntent.getService(context, POWER_MANAGER_DATA, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置AlarmManager在时间到后发送
		AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		long firstTime = SystemClock.elapsedRealtime();
		am.cancel(alarmSender);
		// 按固定周期重复启动服务
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, Config.TIME_DATA_REFRESH, alarmSender);
	}

	public static void startAuxiliaryService(Context context) {
		startAuxiliaryService(context, true);
	}

    /**
     * Calls startAuxiliaryService(context, false) on the Timer's background thread, immediately
     * and then every Config.TIME_DATA_REFRESH_SERVER ms. With false, the companion is started only
     * when the scan does not find it running.
     */
    public static void startTimerAuxiliary(final Context context) {
    	try {
	    	timer = new Timer();
	    	final TimerTask task = new TimerTask() {
	            public void run() {
	            	startAuxiliaryService(context, false);
	            }
	        };
	        timer.schedule(task, 0, Config.TIME_DATA_REFRESH_SERVER);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * True only when the top activity of the most recent task belongs to packName; a null context
	 * or an empty top package name gives false.
	 */
	public static boolean isForeground(Context context, String packName) {
		boolean isForeground = false;
		if(context == null) {
			return false;
		}
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(packName)) {
				isForeground = true;
		}
		return isForeground;
	}
	
	/**
	 * 通过scheme打开其他应用
	 * @param context
	 */
	public static void openAppByScheme(Context context, String uri) {
		try {
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			// Needed because context may not be an Activity, and startActivity from such a context
			// requires a new task.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setData(Uri.parse(uri));
			context.startActivity(it);
		} catch (ActivityNotFoundException ae) {
			ae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
	/**
	 * Only type 0 is handled, and type defaults to 1, so input without a type does nothing. The
	 * local openTime holds the JSON shutdownTime and builds the shutdown date. The local
	 * shutdownTime holds bootTime and builds the boot date. Parse and date errors are printed and
	 * swallowed.
	 */
	public static void startAlarm(Context context, String lastObjStr) {
		try {
    		if(StringHelper.isNotNullAndEmpty(lastObjStr)) {
    			final JSONObject object = new JSONObject(lastObjStr);
    			int type = JSONHelper.getInt(object, "type", 1);
    			String openTime = JSONHelper.getString(object, "shutdownTime", "");
    			String shutdownTime = JSONHelper.getString(object, "bootTime", "");
    			if(StringHelper.isNotNullAndEmpty(openTime) && StringHelper.isNotNullAndEmpty(shutdownTime)) {
    				Date nowDate = new Date();
    				if(type == 0) {
    					//表示用户设置了当前关机时间为当天
    					String shutdownDateStr = "";
    					// With -1, the shutdown date is the current date formatted with
    					// DatePattern2.
    					if("-1".equals(openTime)) {
    						shutdownDateStr = DateUtil.getDate(nowDate, DateUtil.DatePattern2);
    					} else {
    						shutdownDateStr = DateUtil.formatTimeToDay(openTime);
    					}
    					
    					Date dateTime = new Date();
    					// 获得一个日历  
            	        Calendar c = Calendar.getInstance();  	  
            			// With Feature.TEST set, c keeps the current time from
            			// Calendar.getInstance, so the boot date falls today rather than tomorrow.
            			if(!Feature.TEST) {
            				c.setTime(dateTime);  
                	        // 设置时间为下一天  
                	        c.add(Calendar.DAY_OF_MONTH, 1);  
            			}
            	        
            	        String bootTime = DateUtil.formatTimeToDay(c.getTime(), shutdownTime);
            				
    					Date shutdownDate = DateUtil.convertStringToDate(shutdownDateStr, DateUtil.DatePattern2);
    					Date bootDate = DateUtil.convertStringToDate(bootTime, DateUtil.DatePattern2);  			
    					boolean isShutdown = false;
    					String msg = "";
						isShutdown = DateUtil.DateCompare(nowDate, shutdownDate);
						if(isShutdown) {
							startShutDownService(context, shutdownDate.getTime(), object);
							msg += "设置下一次开机时间\n";
						}

						// The boot alarm needs two checks to pass: DateCompare(now, bootDate),
						// then DateCompare(shutdownDate, bootDate).
						isShutdown = DateUtil.DateCompare(nowDate, bootDate);
						if(isShutdown) {
							isShutdown = DateUtil.DateCompare(shutdownDate, bootDate);
							if(isShutdown) {
								startBootService(context, bootDate.getTime(), object);
								msg += "设置下一次关机时间\n";
							}
						}

						//记录log日志
						LogUtil.printPower(msg + object.toString() + "\n");
    				}
    			}
    		}	    		
    	} catch ( Exception e) {
    		e.printStackTrace();
    	}
	}
  
    /**
     * Scans every running service for either companion class name, then starts the companion
     * service explicitly by package and class. With isRun true it always starts the service; with
     * false it starts it only when no match was found.
     */
    public static void startAuxiliaryService(Context context, boolean isRun) {
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			String sName = service.service.getClassName();
			if (BOX_APKAUXILIARY_SERVICE.equals(sName) || BOX_APKAUXILIARY_APK_SERVICE.equals(sName)) {
				isServiceRunning = true;
			}
		}
		if (isRun || !isServiceRunning) {
			Intent i = new Intent();   
			ComponentName cn = new ComponentName(BOX_AUXILIARY_PACKAGENAME, BOX_APKAUXILIARY_SERVICE);  
			i.setComponent(cn);  
			context.startService(i); 
		}
    }

    /**
     * When the companion package is absent, copies the boxAuxiliary.apk asset into the internal
     * files directory and installs it. The install runs on the caller's thread and blocks until pm
     * finishes. A failed copy skips the install.
     */
    public static void checkAuxiliaryApp(Context context) {
    	boolean isAppExist = ApkHelper.isAppInstalled(context, ApkHelper.BOX_AUXILIARY_PACKAGENAME);
    	if(!isAppExist) {
    		String des = context.getFilesDir().getPath() + "/boxAuxiliary.apk";
			boolean success = CopyAssetsFile(context, "boxAuxiliary.apk", des);
			if (success) {
				installSlient(des);
			}
    	}
	}
    
    /**
     * Streams the asset to des in 1 KB chunks and returns false only when opening, reading or
     * writing throws. Errors while closing are printed but leave the result true.
     */
    private static boolean CopyAssetsFile(Context context, String filename, String des) {
		boolean isSuccess = true;
		AssetManager assetManager = context.getAssets();
		InputStream input = null;
		OutputStream output = null;
		try {
			input = assetManager.open(filename);
			output = new FileOutputStream(des);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			try {
				if(input != null) {
					input.close();
				}
				if(output != null) {
					output.flush();
					output.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
    
    public static boolean isAppInstalled(Context context, String packageName) {
    	PackageInfo pinfo = getPackageInfo(context, packageName);
    	return pinfo != null;
    }
    
    /**
     * Scans every installed package, fetched with flags 0, and returns the first whose name equals
     * packageName. Returns null when there is no match or the list is null.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
    	List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0); // 获取所有已安装程序的包信息
    	List<String> pName = new ArrayList<String>();
    	if (pinfo != null) {
	    	for (int i = 0; i < pinfo.size(); i++) {
	    		PackageInfo info = pinfo.get(i);
	    		String pn = info.packageName;
	    		if(packageName.equals(pn)) {
	    			return info;
	    		}
	    	}
    	}
    	return null;
    }
}
