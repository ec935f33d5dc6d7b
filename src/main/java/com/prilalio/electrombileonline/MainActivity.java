package com.prilalio.electrombileonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;

/**
 * 主界面：加载车辆列表，选中第一辆车，打开各功能界面
 */
public class MainActivity extends Activity {
	// 当前选中的车辆
	public static ObjectData mObject;
	// 登录类型为"1"时为true
	public static boolean isUserType = true;
	public static boolean isLoadMessage = false;

	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		tv_name = (TextView) findViewById(R.id.tv_name);
		isUserType = getSharedPreferences("UserNamePwd", MODE_PRIVATE).getString("usertype", "1").equals("1");
		new ObjectListThread().start();
	}

	// 获取车辆列表线程
	private class ObjectListThread extends Thread {
		@Override
		public void run() {
			if (new ObjectList().getObjectList1(1, 10, LoadingActivity.getUserAndPwd(), "")) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && ObjectList.mObjects.size() > 0) {
				mObject = ObjectList.mObjects.get(0);
				tv_name.setText(mObject.mObjectName);
			}
		}
	};

	private void openMessageBox(int type) {
		Intent intent = new Intent(this, MessageBoxInfoActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	public void wwjlbutton(View v) {
		openMessageBox(1);
	}

	public void bjjlbutton(View v) {
		openMessageBox(2);
	}

	public void xtxxbutton(View v) {
		openMessageBox(3);
	}

	public void zcdbutton(View v) {
		startActivity(new Intent(this, RightDialogActivity.class));
	}

	public void xgmmbutton(View v) {
		startActivity(new Intent(this, UpdateUserPwdActivity.class));
	}

	public void gjhfbutton(View v) {
		startActivity(new Intent(this, PlayBackTrackActivity.class));
	}

	/**
	 * 提示信息，可在后台线程调用
	 */
	public static void showToast(final int resId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PosOnlineApp.pThis, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 经纬度（度）转为地图坐标点（度×1E6）
	 */
	public static GeoPoint lonlatToGeoPoint2(double lon, double lat) {
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}
}
