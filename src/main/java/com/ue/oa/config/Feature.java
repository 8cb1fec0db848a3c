package com.ue.oa.config;

/**
 * Switches of one deployment's branches.
 */
public class Feature {
	public static boolean FEATURE_OFFLINE_DATA_MODE = false;
	public static boolean FEATURE_VPN = false;
	public static boolean FEATURE_VPN_SETTING_SHOW = false;
	public static boolean DEBUG = false;
	public static boolean TEST = false;
	public static boolean FEATURE_HIDE_KEYBOARD = false;
	public static boolean SPLASH_IMAGE_JPG = false;
	public static boolean FEATURE_CROSSWALK = false;
}
