package com.prilalio.electrombileonline;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录后缓存的用户信息（prefs "user"）
 */
public class LoadingActivity {

	private static SharedPreferences getUserPrefs() {
		return PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	// 登录参数：UserName=<用户名>&Pwd=<密码>
	public static String getUserAndPwd() {
		return getUserPrefs().getString("USERANDPWD", "");
	}

	public static String getUserID() {
		return getUserPrefs().getString("USERID", "");
	}

	public static String getUserHoldId() {
		return getUserPrefs().getString("HOLDID", "");
	}
}
