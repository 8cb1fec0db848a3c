package com.ue.asf.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ue.asf.task.TaskItem;
import com.ue.asf.task.executor.TaskPoolExecutor;

import xsf.Result;
import xsf.util.StringHelper;

/**
 * Started by an alarm: fetches a message off the main thread, hands a non-empty one to
 * onReceived, then stops itself.
 */
public abstract class RefreshDataService extends Service {

	protected abstract String getMessage();

	protected abstract void onReceived(String json);

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		TaskPoolExecutor.getInstance().execute(new TaskItem() {
			@Override
			public void doing() {
				String message = getMessage();
				if (StringHelper.isNotNullAndEmpty(message)) {
					onReceived(message);
				}
			}

			@Override
			public void update(Result result) {
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
