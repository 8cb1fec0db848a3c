package com.ue.box.hybrid.plugin.pushmessage.utils;

public class Configuration {
	// 消息刷新的默认周期
	public static final long TIME_DATA_REFRESH = 5 * 60 * 1000;
}
