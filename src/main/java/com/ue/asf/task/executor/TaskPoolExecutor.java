package com.ue.asf.task.executor;

import android.os.Handler;
import android.os.Looper;

import com.ue.asf.task.TaskItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xsf.Result;

public class TaskPoolExecutor {
	private static TaskPoolExecutor instance;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static synchronized TaskPoolExecutor getInstance() {
		if (instance == null) {
			instance = new TaskPoolExecutor();
		}
		return instance;
	}

	public void execute(final TaskItem item) {
		final Handler handler = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				item.doing();
				handler.post(new Runnable() {
					@Override
					public void run() {
						item.update(new Result());
					}
				});
			}
		});
	}
}
