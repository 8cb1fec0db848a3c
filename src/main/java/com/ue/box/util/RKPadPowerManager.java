/*
 * Puts the device to sleep or reboots it through the system PowerManager service. When either call
 * throws, the error is printed and passed to showToastOnUIThread, which shows it only when the
 * given context is an Activity.
 */
package com.ue.box.util;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class RKPadPowerManager {
	public static void goToSleep(final Context context) {
		try {
			// PowerManager.goToSleep(long) is hidden, so it is called via reflection
			PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The method is looked up at run time on the concrete service class. A missing method
			// or a denied call surfaces as an exception and goes to the catch block instead of
			// crashing the caller.
			Method method = mPowerManager.getClass().getMethod("goToSleep", long.class);
			// The uptime clock is passed as the time of the sleep request, so the request counts
			// as made now.
			method.invoke(mPowerManager, SystemClock.uptimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
			showToastOnUIThread(context, e.toString());
		}
	}

	public static void reboot(final Context context) {
		try {
			PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The string is the reason handed to the system. On success the device restarts and no
			// later code here runs.
			pManager.reboot("Power timer is on time, re-start system......");

		} catch (Exception e) {
			e.printStackTrace();
			showToastOnUIThread(context, e.toString());
		}
	}

	private static <T> T instantiate(Class<? extends T> currentClass, Object... args) {
		T t = null;
		try {
			if (args != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Object>[] cs = new Class[args.length];
				for (int i = 0; i < args.length; i++) {
					cs[i] = args[i].getClass();
				}

				Constructor<? extends T> c = currentClass.getDeclaredConstructor(cs);
				t = c.newInstance(args);
			} else {
				Constructor<? extends T> c = currentClass.getDeclaredConstructor();
				t = c.newInstance();
			}
		} catch (Exception e) {
		}
		return t;
	}

	public static void showToastOnUIThread(final Context context, final String message) {
		// Non-Activity contexts, such as a service or the application, get no toast at all, so
		// errors from those callers are only printed.
		if (context instanceof Activity) {
			Activity app = (Activity) context;
			app.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
