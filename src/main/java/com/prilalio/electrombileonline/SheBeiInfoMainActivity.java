package com.prilalio.electrombileonline;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.util.SheBeiData;

import java.util.ArrayList;

/**
 * 设备详细信息页
 */
public class SheBeiInfoMainActivity extends Activity {
	private ImageView iv_return;
	private TextView tv_title, tv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shebeiinfo_activity);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_title.setText(R.string.sbxx);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (MainActivity.mObject == null) {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
		} else {
			new SheBeiDataThread(MainActivity.mObject.mObjectID).start();
		}
	}

	// 获取设备信息线程
	private class SheBeiDataThread extends Thread {
		private String objectID;

		SheBeiDataThread(String objectID) {
			this.objectID = objectID;
		}

		@Override
		public void run() {
			ArrayList<SheBeiData> list = new ObjectList(new SheBeiData()).getSheBeiData1(objectID);
			if (list != null && list.size() > 0) {
				handler.obtainMessage(1, list.get(0)).sendToTarget();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SheBeiData d = (SheBeiData) msg.obj;
			// 名称、编号、SIM卡号、类型、所属用户、联系人、联系电话、创建时间、到期时间、备注
			String[] values = { d.shebeiName, d.shebeiNumber, d.shebeiPhone, d.shebeiType, d.belongUser,
					d.contactMan, d.contactPhone, d.createTime, d.overTime, d.remark };
			String[] labels = getResources().getStringArray(R.array.sbxx_labels);
			StringBuilder info = new StringBuilder();
			for (int i = 0; i < labels.length; i++) {
				info.append(labels[i]).append(":").append(values[i] == null ? "" : values[i]).append("\n");
			}
			tv_info.setText(info.toString().trim());
		}
	};
}
