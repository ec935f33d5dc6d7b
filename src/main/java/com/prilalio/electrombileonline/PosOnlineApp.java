/*
 * Sets up the Baidu map engine when the process starts and releases it when the process ends. The
 * constructor stores the instance in a static field, so getInstance works from the general
 * listener. That listener shows toasts for network errors and clears m_bKeyRight on a permission
 * error. onCreate also records a day value in the LogDay preferences the first time the app runs.
 */
package com.prilalio.electrombileonline;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.MKOfflineMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PosOnlineApp extends Application {
	/**
	 * Set in the constructor and again in onCreate, so it is non-null before any lifecycle
	 * callback runs.
	 */
	public static PosOnlineApp pThis;
	public BMapManager mBMapMan = null;
	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {//网络连接错误
				Toast.makeText(PosOnlineApp.getInstance().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
			}
			else if (iError == 3) {//网络数据错误
				Toast.makeText(PosOnlineApp.getInstance().getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {//授权key错误
				// Only this callback writes false, and no code here sets the flag back to true.
				PosOnlineApp.getInstance().m_bKeyRight = false;
			}
		}
	}

	
	public boolean m_bKeyRight = true;
	public static PosOnlineApp getInstance() {
		return pThis;
	}
	public static final String mStrKey = "YOUR_BAIDU_MAP_KEY";
	public static MKOfflineMap mOffline;
	public void initEngineManager(Context context) {
		// An existing manager is reused, so a repeated call only runs init on it again.
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(context);
		}
		
		if (!mBMapMan.init(mStrKey, new MyGeneralListener())) {
			Toast.makeText(PosOnlineApp.getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}
	public static int alarm_Count = 0;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	public static final String TAG = "CrashHandler";
	public static final String filepath = "Posonline";
	public static List<Activity> activityList = new ArrayList<Activity>();
	public PosOnlineApp(){
		pThis=this;
	}
	@Override
	public void onCreate()
	{
		initEngineManager(PosOnlineApp.this);
		//记录打开软件日期
		SharedPreferences sp1 = pThis.getSharedPreferences("LogDay", Activity.MODE_PRIVATE);
		int mDay = sp1.getInt("mDay", -1);
		if (mDay == -1) {
			// Date.getDay gives the day of the week (0 for Sunday to 6). It is written only when
			// the -1 default shows the key is missing, so later launches keep the first value.
			sp1.edit().putInt("mDay", new Date(System.currentTimeMillis()).getDay()).commit();
		}
		pThis=this;
		// The manager built by initEngineManager is destroyed here and replaced by a fresh one,
		// which is initialised with the same key and listener and then started.
		mBMapMan.destroy();
		mBMapMan=new BMapManager(PosOnlineApp.this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
        mBMapMan.start();
	    super.onCreate();
	}
	
	private void initJpush() {

	}

	/**
	 * 释放地图引擎
	 */
	@Override
	public void onTerminate()
	{
		// The null check and the reset let a second call pass without touching a manager that was
		// already destroyed.
		if(mBMapMan!=null)
		{
			mBMapMan.destroy();
			mBMapMan=null;
		}
		super.onTerminate();
	}
}
