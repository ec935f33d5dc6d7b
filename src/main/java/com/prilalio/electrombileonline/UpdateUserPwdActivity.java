/*
 * Lets the signed-in user change their password. The submit click validates the three fields and
 * checks the old password against the cached credential string. If it matches, it starts
 * UpdatePwdThread, which calls ObjectList.updatePwd off the UI thread and posts the returned
 * Bundle to the handler. On success the handler rewrites the cached credentials in the "user" and
 * "UserNamePwd" preferences, then finishes. The usertype field is shared: the click sets it, and
 * both the thread and the handler read it to decide whether passwords are MD5-encoded.
 */
package com.prilalio.electrombileonline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;

/**
 * 修改用户密码
 */
public class UpdateUserPwdActivity extends Activity {
	private ImageView iv_return;
	private TextView tv_title;
	private EditText et_yumima;//原密码
	private EditText et_xmima;//新密码
	private EditText et_cfxmima;//确认新密码
	private Button btn_submit;
	private Animation shakeAnim;
	SharedPreferences sp2;
	/**
	 * Defaults to "1" and is overwritten on every submit that reaches the old-password check, so
	 * the thread and handler see the value chosen for that attempt.
	 */
	String usertype = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateuserpwd_activity);
		
		findViewId();
		setEvents();
		
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		
		//获取缓存中保存的账号密码
		sp2 = getSharedPreferences("UserNamePwd",
				MODE_PRIVATE);
	}

	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.xgmm);
		et_yumima = (EditText) findViewById(R.id.et_yumima);
		et_xmima = (EditText) findViewById(R.id.et_xmima);
		et_cfxmima = (EditText) findViewById(R.id.et_cfxmima);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}
	private void setEvents() {
		iv_return.setOnClickListener(onClickListener);
		btn_submit.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.btn_submit:
				// The checks run in order and stop at the first failure, so only one field is
				// shaken and focused per click.
				if (et_yumima.getText().toString().equals("")) {
					showToastByString("原密码不能为空!");
					et_yumima.startAnimation(shakeAnim);
					et_yumima.requestFocus();
				} else if (et_xmima.getText().toString().equals("")) {
					showToastByString("新密码不能为空!");
					et_xmima.startAnimation(shakeAnim);
					et_xmima.requestFocus();
				} else if (et_cfxmima.getText().toString().equals("")) {
					showToastByString("重复新密码不能为空!");
					et_cfxmima.startAnimation(shakeAnim);
					et_cfxmima.requestFocus();
				} else if (!et_cfxmima.getText().toString().equals(et_xmima.getText().toString())) {
					showToastByString("两次输入的密码不一致！");
					et_xmima.requestFocus();
					et_xmima.startAnimation(shakeAnim);
					et_cfxmima.startAnimation(shakeAnim);
				} else {
					//获取用户名和密码
					String usernamepwd = LoadingActivity.getUserAndPwd();
					if (usernamepwd==null || usernamepwd.equals("")) {
						showToastByString("用户名和密码已经失效，请退出帐号重新登录");
						finish();
					} else {
						// The cached string is split on "=", and index 2 holds the stored
						// password; for "a=b=c", pwd is "c". Fewer than three parts is treated
						// like an expired login.
						String[] user = usernamepwd.split("=");
						if (user!=null && user.length>2) {
							String pwd = user[2];
							String jiu = "";
							// A missing "usertype" entry counts as "1", so the typed old password
							// is MD5-encoded before comparing; any other value compares the raw
							// text.
							if (sp2.getString("usertype", "1").equals("1")) {
								jiu = ObjectList.MD5Encode(et_yumima.getText().toString());
								usertype = "1";
							} else {
								jiu = et_yumima.getText().toString();
								usertype = "2";
							}
							if (!pwd.equals(jiu)) {
								showToastByString("旧密码输入错误，请重新输入!");
								et_yumima.startAnimation(shakeAnim);
								et_yumima.requestFocus();
							} else {
								// The request runs on a worker thread because it blocks, and its
								// result returns through the handler's message 1.
								UpdatePwdThread updatePwdThread = new UpdatePwdThread(et_xmima.getText().toString());
								updatePwdThread.start();
							}
						} else {
							showToastByString("用户名和密码已经失效，请退出帐号重新登录");
							finish();
						}
					}
				}
				break;
			}
		}
	};
	
	private Handler handler = new Handler() {
		// Kept as a field so that case 1 can dismiss the dialog opened by case 0, which is a
		// separate message.
		private ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(UpdateUserPwdActivity.this, "", "修改中...",
						true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				// The Bundle from updatePwd is read for "Result" and, on failure, "Reason", whose
				// text is shown as the toast.
				if (bundle.getString("Result").equals("1")) {
					showToastByString("修改成功");
					//本地缓存中修改密码
					SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences("user", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();

					//更新用户名和密码
					String usernamepwd = LoadingActivity.getUserAndPwd();
					if (usernamepwd == null || usernamepwd.equals("")) {
						//跳转到登录页
						startActivity(new Intent(UpdateUserPwdActivity.this, OnLoginActivity.class));
					} else {
						String[] user = usernamepwd.split("=");
						if (user != null && user.length > 2) {
							// Keeps the first two "="-separated parts and replaces the third with
							// the new password, encoded the same way the old one was checked.
							editor.putString("USERANDPWD", user[0]+ "=" +user[1]+"="+(usertype.equals("1") ? ObjectList.MD5Encode(et_xmima.getText().toString()) : et_xmima.getText().toString()));
							editor.commit();

							//更新UserNamePwd中pwds
							SharedPreferences sp2 = PosOnlineApp.pThis.getSharedPreferences("UserNamePwd", MODE_PRIVATE);
							SharedPreferences.Editor editor2 = sp2.edit();
							// "pwds" is a ";"-separated list. Each entry equal to the typed old
							// password becomes the new one, and the order is kept. With "x;y", old
							// "y" and new "z", the result is "x;z;". An empty value splits to one
							// empty entry and yields ";".
							String[] pwdsitem = sp2.getString("pwds", "").split(";");
							String pwdarray = "";
							for (int i = 0; i < pwdsitem.length; i++) {
								if (pwdsitem[i].equals(et_yumima.getText().toString())) {
									pwdsitem[i] = et_xmima.getText().toString();
								}
								pwdarray += pwdsitem[i] + ";";
							}
							editor2.putString("pwds", pwdarray);
							editor2.commit();
						} else {
							//跳转到登录页
							startActivity(new Intent(UpdateUserPwdActivity.this, OnLoginActivity.class));
						}
					}
					// Reached on every success path, including after starting the login screen.
					finish();
				} else {
					showToastByString(bundle.getString("Reason"));
				}
				break;
			}
		}
	};
	
	private class UpdatePwdThread extends Thread {
		String np = "";
		public UpdatePwdThread (String np) {
			this.np = np;
		}
		@Override
		public void run() {
			// Sent before the blocking call so the progress dialog shows for the whole request.
			handler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.updatePwd(np, usertype);
			
			Message msg = new Message();
			msg.what = 1;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	private void showToastByString(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
