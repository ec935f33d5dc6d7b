package com.prilalio.electrombileonline;

/**
 * 首页
 */
public class ShouYe {
	// 在线数、报警数
	public static String onlineCount = "0";
	public static String alarmCount = "0";
}
