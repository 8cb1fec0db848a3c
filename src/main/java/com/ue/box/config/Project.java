package com.ue.box.config;

/**
 * The deployment this build is for.
 */
public class Project {
	public static boolean PROJECT_BEIJING_ZY_DX = false;
	public static boolean PROJECT_ZHEJ_DX = false;
	public static boolean PROJECT_SHENZHEN_DX = false;
	public static boolean PROJECT_SH_GBYP_TEST = false;
	public static boolean PROJECT_SH_GBYP = false;
}
