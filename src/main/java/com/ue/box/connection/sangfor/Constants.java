package com.ue.box.connection.sangfor;

public class Constants {
	// 已登录VPN的用户
	public static String VPN_USER;
}
