package com.ue.box.config;

public class Config {
	public static final String INTENT_ACTION_FINISH = "com.ue.box.action.FINISH";
	// 开关机计划的刷新周期
	public static long TIME_DATA_REFRESH = 30 * 60 * 1000;
	// 辅助服务的检查周期
	public static long TIME_DATA_REFRESH_SERVER = 60 * 1000;
	// 页面出错后重新加载主页的周期
	public static long TIME_DATA_REFRESH_INDEX = 30 * 1000;
	public static String ZIP_PASSWORD = "box_data_2016";
	public static String DATABASE_NAME = "box.db";
	// 连接此IP段的Wi-Fi时不使用VPN
	public static String FILTER_CONNECTED_IP = "192.168.10.";
	public static int SPLASH_SCREEN_DELAY = -1;
	public static String INDEX_PARAMETER = "?userName=";
	// 开关机计划
	public static String POWER_MANAGER_DATA_URL = "http://localhost:8080/box/power";
}
