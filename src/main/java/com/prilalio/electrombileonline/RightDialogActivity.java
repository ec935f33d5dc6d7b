/*
 * Shows a menu dialog for the selected vehicle: it loads the command status in the background,
 * then passes the user's chosen command on as a broadcast. When MainActivity.mObject is set,
 * onCreate starts a HandlerThread whose runnable calls ObjectList.getOrderStatus. The result goes
 * to a main-thread handler, which toggles the progress bar and enables or relabels the buttons.
 * Each button checks isGetOrderStaus through loadZLStatus, closes the dialog and, 200 ms later,
 * has the handler broadcast the shared intent with an order code. onDestroy stops the background
 * thread.
 */
package com.prilalio.electrombileonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

/**
 * 
 * 主菜单弹窗界面
 */

public class RightDialogActivity extends Activity {

	private Button btn_sforchengfan,btn_jt,btn_dx,btn_cs;
	private LinearLayout layout;
	private ProgressBar pb_loading;
	
	/**
	 * One intent instance is reused for every broadcast, so extras put on it by one case stay on
	 * it for later sends.
	 */
	Intent intent=new Intent("android.intent.action.MAIN");
	/**
	 * Set true only when the status query returns Result "1"; until then loadZLStatus blocks every
	 * command button.
	 */
	public boolean isGetOrderStaus = false;
	/**
	 * Bound to the background looper created in onCreate; it stays null when no target is
	 * selected, which onDestroy checks.
	 */
	Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_dialogview);
		btn_sforchengfan=(Button)findViewById(R.id.btn_sforchengfan);
		btn_jt=(Button)findViewById(R.id.btn_jt);
		btn_dx=(Button)findViewById(R.id.btn_dx);
		btn_cs=(Button)findViewById(R.id.btn_cs);
		layout=(LinearLayout)findViewById(R.id.ll_content);
		pb_loading = (ProgressBar)findViewById(R.id.pb_loading);
		// The empty listener makes the content area consume its own touches, so only touches
		// outside it reach onTouchEvent and close the dialog.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		if (MainActivity.mObject != null) {//已选择目标
			//查询指令状态
			HandlerThread handlerThread = new HandlerThread("getOrderStaus");
			handlerThread.start();
			mHandler = new Handler(handlerThread.getLooper());
			mHandler.post(runnable);
		}else {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Drops the status query if it has not started yet, then quits the looper, which ends
			// the background thread; messages already queued on the main-thread handler are not
			// removed.
			mHandler.removeCallbacks(runnable);
			mHandler.getLooper().quit();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Runs on the background thread, so the blocking status request does not hold up the UI
	 * thread; the progress display and the result go back through handler as messages 7 and 8.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			//发送handlemessage显示进度条
			handler.sendEmptyMessage(7);
			//getOrderStatus 命令状态
			Bundle bundle = ObjectList.getOrderStatus(MainActivity.isUserType?"1":"2",MainActivity.mObject);
			Message message = new Message();
			message.what = 8;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	};

	/**
	 * Created by a field initializer on the main thread, so it is bound to the main looper and may
	 * update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message codes 0 to 6 map to order values 3 to 7, 13 and 14; for example, jtbutton
			// sends 1, which broadcasts order 4. Only codes 0 to 4 also put isloadcg.
			case 0:
				intent.putExtra("order", 3);
				intent.putExtra("isloadcg", isGetOrderStaus);
				sendBroadcast(intent);
				break;
			case 1:
				intent.putExtra("order", 4);
				intent.putExtra("isloadcg", isGetOrderStaus);
				sendBroadcast(intent);
				break;
			case 2:
				intent.putExtra("order", 5);
				intent.putExtra("isloadcg", isGetOrderStaus);
				sendBroadcast(intent);
				break;
			case 3:
				intent.putExtra("order", 6);
				intent.putExtra("isloadcg", isGetOrderStaus);
				sendBroadcast(intent);
				break;
			case 4:
				intent.putExtra("order", 7);
				intent.putExtra("isloadcg", isGetOrderStaus);
				sendBroadcast(intent);
				break;
			case 5:
				intent.putExtra("order", 13);
				sendBroadcast(intent);
				break;
			case 6:
				intent.putExtra("order", 14);
				sendBroadcast(intent);
				break;

			case 7:
				pb_loading.setVisibility(View.VISIBLE);
				break;
			case 8:
				pb_loading.setVisibility(View.GONE);
				Bundle bundle = msg.getData();
				// Button states are read from the fields of MainActivity.mObject, not from the
				// bundle; the bundle supplies only Result and, on failure, Reason.
				if(bundle.getString("Result").equals("1")) {
					isGetOrderStaus = true;
					//"SF":"0","JT":"-1","close":"0","SpeedFZ":"-1","Resv":"0"
					if(MainActivity.mObject.SF.equals("0")) {//解防
						btn_sforchengfan.setText(getString(R.string.sf));
						btn_sforchengfan.setEnabled(true);
					}else if (MainActivity.mObject.SF.equals("-1")) {//未设
						btn_sforchengfan.setEnabled(false);
					}else {//1,设防
						btn_sforchengfan.setText(getString(R.string.cf));
						btn_sforchengfan.setEnabled(true);
					}

					if(MainActivity.mObject.JT.equals("1")) {//解锁
						btn_jt.setText(getString(R.string.jtg));
						btn_jt.setEnabled(true);
					}else if(MainActivity.mObject.JT.equals("0")){//0,锁车
						btn_jt.setText(getString(R.string.jtk));
						btn_jt.setEnabled(true);
					}
					else {//-1,未设
						btn_jt.setEnabled(false);
					}
					if (MainActivity.mObject.SpeedFZ.equals("-1")) {//未设置
						btn_cs.setEnabled(false);
					}else {//监控开启时 显示监控的速度
						btn_cs.setEnabled(true);
						try {
							int speedfz = Integer.parseInt(MainActivity.mObject.SpeedFZ);
							// For example, SpeedFZ "60" shows "60km/h" in grey above the csg
							// label, "30" shows csk, and a non-numeric value falls into the catch
							// and also shows csk.
							if (speedfz>=40){
								btn_cs.setText(Html.fromHtml("<font color='#999898'>" + speedfz + "km/h</font><br>" + getString(R.string.csg)));
							}else {
								btn_cs.setText(getString(R.string.csk));
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							btn_cs.setText(getString(R.string.csk));
						}
					}

					if(MainActivity.mObject.close.equals("1")) {//电锁2  1是开启电锁2
						btn_dx.setText(getString(R.string.dxk));
						btn_dx.setEnabled(true);
					}else if (MainActivity.mObject.close.equals("0")){//0是关闭电锁
						btn_dx.setText(getString(R.string.dxg));
						btn_dx.setEnabled(true);
					}else {//-1是未设置
						btn_dx.setEnabled(false);
					}
				}else{
					isGetOrderStaus = false;
					Toast.makeText(RightDialogActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the dialog.
		finish();
		return true;
	}
	
	public void exitbutton0(View v){
		finish();
	}

	public void hmszbutton(View v){
		if(loadZLStatus()) {
			finish();
			// The delayed message goes to the main-thread handler, which outlives finish, so the
			// broadcast is sent after the dialog has begun closing; each command button below
			// follows this pattern with its own message code.
			handler.sendEmptyMessageDelayed(0, 200);
		}
	}
	
	public void jtbutton(View v){
		if(loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(1, 200);
		}
	}
	
	public void sfbutton(View v){
		if(loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(2, 200);
		}
	}
	
	public void wzsbbutton(View v){
		if(loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(3, 200);
		}
	}
	
	public void dzwlbutton(View v){
		if(loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(4, 200);
		}
	}
	
	public void csbutton(View v){
		if(loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(5, 200);
		}
	}
	
	public void dxbutton(View v){
		if(loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(6, 200);
		}
	}
	
	/**
	 * 判断指令状态是否已加载，未加载时提示用户
	 */
	private boolean loadZLStatus(){
		// A failed query leaves the flag false, and nothing here retries it, so the buttons stay
		// blocked until the dialog is opened again.
		if (!isGetOrderStaus) {//加载成功为true，未加载成功为false
			Toast.makeText(this,"指令状态未加载成功，请稍后...",Toast.LENGTH_SHORT).show();
			return false;
		}else {
			return true;
		}
	}
}
