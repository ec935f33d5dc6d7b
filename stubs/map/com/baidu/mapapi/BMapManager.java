/*
 * Stand-in for the map SDK's engine manager: the real SDK (a map engine and renderer) cannot be had
 * here. No key is authorised by this stand-in, so init() always reports permission state 300.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(300);
		}
		return true;
	}

	public boolean start() {
		return true;
	}

	public void destroy() {
	}
}
