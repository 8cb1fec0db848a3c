package com.ue.asf.task;

import xsf.Result;

/**
 * doing() runs off the main thread, then update() runs on it.
 */
public abstract class TaskItem {

	public abstract void doing();

	public abstract void update(Result result);
}
