/*
 * Shows one vehicle's area or alarm messages, from the first of the current month to today, as a
 * paged list with pull-to-refresh and load-more-on-scroll. Background threads call ObjectList and
 * post results to mHandler by what code: 0 opens the progress dialog, 1 is the first load, 2
 * appends the next page and 3 replaces the list after a refresh. loadData turns each result into
 * row maps in arraylist, sets up the footer and marks unread rows as read on the server.
 * MessageAdapter draws the rows and deletes a row after a long press and a confirmation.
 */
package com.prilalio.electrombileonline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MessageBoxInfoActivity extends Activity {

	// 用户类型
	private String isUserType = "1";

	/**
	 * Read once in onCreate only to decide isUserType, which every ObjectList call receives.
	 */
	private SharedPreferences sp;

	private ImageView iv_return;
	private TextView tv_title, tv_nodata;
	private MyListView lv_messageinfo;

	/**
	 * Row maps shown by MessageAdapter; null means the next loadData rebuilds the adapter instead
	 * of appending to it.
	 */
	private ArrayList<HashMap<String, String>> arraylist;
	/**
	 * Total record count from the server's "Records" field; the scroll listener compares it with
	 * the list's item count.
	 */
	public int MaxCount;
	// 当前页
	public int mCurPage = 1;
	// 每页行数
	private static final int psize = 10;
	// 总页数
	public int pageCount;
	// 消息类型
	private int type = 1;
	/**
	 * bt, pg and moreView make up the "load more" footer; pg is shown while a page is being
	 * fetched and bt is hidden.
	 */
	public Button bt;
	public RelativeLayout pg;
	public View moreView;

	/**
	 * Server action passed to every list request: "getarea" for type 1 and "getalarm" for type 2;
	 * it stays empty for type 3, which never fetches.
	 */
	String action = "";
	// 时间
	private SimpleDateFormat sdf;
	/**
	 * Date range sent with every request, built once in onCreate as strings in yyyy-MM-dd form.
	 */
	private String stime, etime;
	// 设置已读未读线程
	SetMessageIsRead setMessageIsRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageboxinfo_activity);
		findViewId();
		setEvents();
		sp = getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
		// 根据保存的用户类型设置
		if (sp.getString("usertype", "1").equals("2")) {
			// Any saved value other than "2", including a missing one, falls back to "1".
			isUserType = "2";
		} else {
			isUserType = "1";
		}

		// The starting intent must carry extras with an int "type"; otherwise getExtras() returns
		// null and this line throws.
		type = this.getIntent().getExtras().getInt("type");
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        etime=sdf.format(new Date());
		// The day field is the literal "01", so stime is always the first day of the current
		// month, while etime is today.
		stime=new SimpleDateFormat("yyyy-MM-01").format(new Date());
		//获取该车辆信息
		if(type==3){
			// Type 3 fetches nothing and only shows the no-data text under the system message
			// title.
			tv_nodata.setVisibility(View.VISIBLE);
			lv_messageinfo.setVisibility(View.GONE);
			tv_title.setText(getString(R.string.xtxx));
		}else{
			if(type==1){
			    action="getarea";
				tv_title.setText(getString(R.string.wwjl));
			}else{
				action="getalarm";
				tv_title.setText(getString(R.string.bjjl));
			}
			// Every request reads MainActivity.mObject.mObjectID, so without a selected vehicle
			// only a toast is shown and no thread starts.
			if (MainActivity.mObject == null) {

				Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();

			} else {
				//根据车辆id加载信息
	            MessageListThread messageListThread=new MessageListThread();
	            // Loads page mCurPage (1 at this point) and reports back through mHandler with
	            // what 1.
	            messageListThread.start();
			}
		}
			
	}

	private void findViewId() {
		// The footer view is inflated apart from the layout and is added to or removed from the
		// list later by loadData and the scroll listener.
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);// 获得View
		bt = (Button) moreView.findViewById(R.id.bt_load);// 获得View内的Button组件
		pg = (RelativeLayout) moreView.findViewById(R.id.pg);// 获得View内的RelativeLayout组件

		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
		lv_messageinfo = (MyListView) findViewById(R.id.lv_messageinfo);
	}

	private void setEvents() {
		iv_return.setOnClickListener(onClickListener);
		//添加监听事件
		lv_messageinfo.setOnScrollListener(new onScrollListner());
        //加载刷新
		lv_messageinfo.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// onRefreshComplete is still needed here, or the list would stay in its refreshing
				// state.
				if (MainActivity.mObject == null) {
					Toast.makeText(MessageBoxInfoActivity.this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
					lv_messageinfo.onRefreshComplete();
					return;
				}
				new Thread() {
					@Override
					public void run() {
						try {
							// Waits one second before the request, so the refresh indicator stays
							// visible at least that long.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A refresh always asks for page 1; the what 3 handler then resets
						// arraylist and mCurPage.
						Bundle data = ObjectList.getMessageByObjectID(isUserType, MainActivity.mObject.mObjectID,
								stime,etime,"",1, psize,action);

						Message msg = new Message();
						msg.what = 3;
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		});

	}

	/**
	 * 上拉加载更多数据
	 */
	private void loadMoreData() {
		// Swaps the button for the progress view until the handler's what 2 result arrives.
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Thread() {
			@Override
			public void run() {
				// If no page is left, nothing is posted, so the footer keeps showing its progress
				// view.
				if (mCurPage < pageCount) {
					Bundle data = ObjectList.getMessageByObjectID(isUserType, MainActivity.mObject.mObjectID,
							stime,etime,"",mCurPage + 1, psize,action);

					Message msg = new Message();
					msg.what = 2;
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Converts fetched messages into row maps. The first call after arraylist is cleared builds
	 * the adapter and footer; later calls append rows and only notify the adapter.
	 */
	private void loadData(ArrayList<MessageParcelable> list) {
		HashMap<String, String> map;
		if (arraylist == null) {

			// Collects the IDs of unread rows ("False") into a comma-separated list for one
			// mark-as-read request.
			String alarmId="";
			arraylist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < list.size(); i++) {
				map = new HashMap<String, String>();
				map.put("GPSTime", list.get(i).GPSTime);
                map.put("AlarmID",list.get(i).AlarmID);
				map.put("AlarmType", list.get(i).AlarmType);
				map.put("VehicleNum", list.get(i).VehicleNum);
				map.put("StatusDes", list.get(i).StatusDes);
				map.put("Addr", list.get(i).Addr);
				map.put("RcvTime", list.get(i).RcvTime);
				map.put("IsRead", list.get(i).IsRead);
				 // Needs a non-null IsRead on every message, because equals is called on it.
				 if(list.get(i).IsRead.equals("False")){
					 alarmId+=list.get(i).AlarmID+",";  
				   }
				arraylist.add(map);
			}
			
			 if(!alarmId.equals("")){
				 // Drops the trailing comma, e.g. "12,15," becomes "12,15", before
				 // SetMessageIsRead sends it.
				 alarmId=alarmId.substring(0,alarmId.length()-1);
				 setMessageIsRead=new SetMessageIsRead(alarmId);
				 setMessageIsRead.start();
			 }
				
			
			if (arraylist != null) {
				messageAdapter = new MessageAdapter();


				// Footer rule: a pageCount of 0 removes it if rows came back; on the last page it
				// is removed; otherwise it is added once. For example, pageCount 3 and mCurPage 1
				// add the footer.
				if (pageCount == 0) {
					if (lv_messageinfo != null && list.size() > 0) {
						lv_messageinfo.removeFooterView(moreView); // 移除底部的View
					}
				} else if (mCurPage == pageCount) {
					lv_messageinfo.removeFooterView(moreView); // 移除底部的View
				} else {
					// The count check keeps addFooterView from adding the same footer twice.
					if (lv_messageinfo.getFooterViewsCount() == 0) { // 如果底部无任何View
						lv_messageinfo.addFooterView(moreView); // 添加底部的View
					}
				}
				lv_messageinfo.setAdapter(messageAdapter);
			} else {
				tv_nodata.setVisibility(View.VISIBLE);
				lv_messageinfo.setVisibility(View.GONE);
			}
		} else {

			String alarmId="";
			for (int i = 0; i < list.size(); i++) {
				map = new HashMap<String, String>();
				map.put("GPSTime", list.get(i).GPSTime);
				map.put("AlarmID", list.get(i).AlarmID);
				map.put("AlarmType", list.get(i).AlarmType);
				map.put("VehicleNum", list.get(i).VehicleNum);
				map.put("StatusDes", list.get(i).StatusDes);
				map.put("Addr", list.get(i).Addr);
				map.put("RcvTime", list.get(i).RcvTime);
				map.put("IsRead", list.get(i).IsRead);
				 if(list.get(i).IsRead.equals("False")){
					 alarmId+=list.get(i).AlarmID+",";  
				   }
				arraylist.add(map);
			}
			
			 if(!alarmId.equals("")){
				  alarmId=alarmId.substring(0,alarmId.length()-1);
				  setMessageIsRead=new SetMessageIsRead(alarmId);
				  setMessageIsRead.start();
			 }
			// Appended rows are shown only after this notify, and the footer is left to the scroll
			// listener.
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			}
		}
	};

	/**
	 * Guards load-more: it is set false when a delayed fetch is queued and set true again by the
	 * what 2 result, so repeated scroll stops queue only one request.
	 */
	public boolean isFinishMore = true;
	// 声明一个handler
	public Handler mHandler = new Handler() {

		// Held across messages so that the what 1 result can dismiss the dialog opened by what 0.
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog can be cancelled with back but not by touching outside it.
				progressDialog = ProgressDialog.show(MessageBoxInfoActivity.this, null,
						getString(R.string.zzjzsj), true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null)
					progressDialog.dismiss();
				Bundle data = msg.getData();
				// A "Result" of "0" means failure; the server's "Reason" then replaces the list in
				// the no-data view.
				if (data.getString("Result").equals("0")) {
					tv_nodata.setText(data.getString("Reason"));
					tv_nodata.setVisibility(View.VISIBLE);
					lv_messageinfo.setVisibility(View.GONE);
				} else {
					tv_nodata.setVisibility(View.GONE);
					lv_messageinfo.setVisibility(View.VISIBLE);
					list = data.getParcelableArrayList("messageList");
					// "Records" and "PCount" must be numeric strings, or parseInt throws on the UI
					// thread.
					MaxCount = Integer.parseInt(data.getString("Records"));
					pageCount = Integer.parseInt(data.getString("PCount"));
					loadData(list);
				}
				break;
			case 2:
				isFinishMore = true;
				data = msg.getData();
				if (data.getString("Result").equals("0")) {
					tv_nodata.setText(data.getString("Reason"));
					tv_nodata.setVisibility(View.VISIBLE);
					lv_messageinfo.setVisibility(View.GONE);
				} else {
					// mCurPage advances only on success, so a failed page is requested again on
					// the next scroll to the end.
					mCurPage++;
					tv_nodata.setVisibility(View.GONE);
					lv_messageinfo.setVisibility(View.VISIBLE);
					list = data.getParcelableArrayList("messageList");
					MaxCount = Integer.parseInt(data.getString("Records"));
					pageCount = Integer.parseInt(data.getString("PCount"));
					loadData(list);
				}
				break;
			case 3:
				// Ends the refresh state before the result is checked, so it ends on failure too.
				lv_messageinfo.onRefreshComplete();
				data = msg.getData();
				if (data.getString("Result").equals("0")) {
					tv_nodata.setText(data.getString("Reason"));
					tv_nodata.setVisibility(View.VISIBLE);
					lv_messageinfo.setVisibility(View.GONE);
				} else {
					tv_nodata.setVisibility(View.GONE);
					lv_messageinfo.setVisibility(View.VISIBLE);
					list = data.getParcelableArrayList("messageList");
					MaxCount = Integer.parseInt(data.getString("Records"));
					pageCount = Integer.parseInt(data.getString("PCount"));
					// Clearing the list here, on the UI thread, makes loadData rebuild instead of
					// append.
					arraylist = null;
					mCurPage = 1;
					loadData(list);
				}
				break;
			}
		}
	};
	// 获取数据线程
	private class MessageListThread extends Thread {
		@Override
		public void run() {
			// Posts what 0 first, so the progress dialog opens before the blocking request.
			MessageBoxInfoActivity.this.mHandler.sendEmptyMessage(0);
			// Clears the rows so that the what 1 result makes loadData build a fresh adapter.
			arraylist = null;
			Bundle data = ObjectList.getMessageByObjectID(isUserType, MainActivity.mObject.mObjectID, stime,
					etime, "", mCurPage, psize,action);
			Message msg = new Message();
			msg.what = 1;
			msg.setData(data);
			MessageBoxInfoActivity.this.mHandler.sendMessage(msg);
		}
	}

	// 列表滚动监听
	public class onScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Passes the first visible position to MyListView through its static field.
			MyListView.firstItemIndex = firstVisibleItem;
			// Used by onScrollStateChanged to detect the bottom: with 10 rows loaded,
			// firstVisibleItem 5 and 7 visible items give 10, which matches getCount().
			lastVisibleIndex = firstVisibleItem+visibleItemCount - 2;
			// When the list's total equals MaxCount plus two, all records are loaded, so the
			// footer is removed (e.g. MaxCount 23 matches at 25 items).
			if (totalItemCount == MaxCount + 2
					&& (bt.getVisibility() == View.VISIBLE || pg.getVisibility() == View.VISIBLE)) {
				lv_messageinfo.removeFooterView(moreView);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Acts only when scrolling has stopped at the bottom of the loaded rows.
			if (messageAdapter != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == messageAdapter.getCount()) {
				// On the last page the footer is removed instead of fetching more.
				if (mCurPage != pageCount) {
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);
					if (isFinishMore) {
						isFinishMore = false;
						// The next page is fetched after a two-second delay, while the footer
						// shows its progress view.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {

								loadMoreData();
							}
						}, 2000);
					}
				} else {
					lv_messageinfo.removeFooterView(moreView);
				}
			}
		}
	}
   /**
    * Set by onScroll and read by onScrollStateChanged.
    */
   private int lastVisibleIndex;
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; rows read their data straight from arraylist.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = LayoutInflater.from(MessageBoxInfoActivity.this)
						.inflate(R.layout.messageboxinfo_list_item, null);
				h.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				h.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				h.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				h.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
				h.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
				h.ll_message = (LinearLayout) convertView.findViewById(R.id.ll_message);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			h.tv_time.setText(arraylist.get(position).get("GPSTime"));
			h.tv_type.setText(arraylist.get(position).get("AlarmType"));
			h.tv_name.setText(arraylist.get(position).get("VehicleNum"));
			h.tv_reason.setText(arraylist.get(position).get("StatusDes"));
			h.tv_adress.setText(arraylist.get(position).get("Addr"));

			// A listener is set on each bind, so a recycled view always deletes the row it now
			// shows.
			h.ll_message.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The position and AlarmID are stored in adapter fields so that DeleteThread
					// and the handler can use them after the dialog is confirmed.
					cpositon=position;
					alarmId=arraylist.get(position).get("AlarmID");
					isDelete();
					return false;
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_time, tv_type, tv_name, tv_reason, tv_adress;
			public LinearLayout ll_message;
		}
        /**
         * Only one pending deletion is tracked; a second long press before the first finishes
         * overwrites these.
         */
        private int cpositon;
        private String alarmId;
        //删除消息线程
		private class DeleteThread extends Thread{
            @Override
            public void run(){
            	MessageAdapter.this.handler.sendEmptyMessage(0);
            	// Deletes the message on the server by the AlarmID captured on long press.
            	Bundle data = ObjectList.delMessage(isUserType, MainActivity.mObject.mObjectID,alarmId);
				Message msg = new Message();
				msg.what = 1;
				msg.setData(data);
				MessageAdapter.this.handler.sendMessage(msg);
            }
		}
		
		/**
		 * what 0 opens a progress dialog; what 1 closes it and removes the row at cpositon only if
		 * the server's Result is not "0".
		 */
		private Handler handler=new Handler(){
			ProgressDialog progressDialog;
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					progressDialog = ProgressDialog.show(MessageBoxInfoActivity.this, null,
							"\u6b63\u5728\u5220\u9664", true, true);
					progressDialog.setCanceledOnTouchOutside(false);
					break;
				case 1:
					if (progressDialog != null)
						progressDialog.dismiss();
					Bundle data = msg.getData();
					if (data.getString("Result").equals("0")) {
						Toast.makeText(MessageBoxInfoActivity.this, data.getString("Reason"), Toast.LENGTH_SHORT).show();
					} else {
						arraylist.remove(cpositon);
						messageAdapter.notifyDataSetChanged();	
					}
					break;
				}
			}
		};
		/**
		 * Confirmation dialog: the positive button starts DeleteThread, and the negative button
		 * just closes it.
		 */
		private void isDelete(){
			new AlertDialog.Builder(MessageBoxInfoActivity.this).setTitle(getString(R.string.ts))
			.setMessage("\u662f\u5426\u5220\u9664\u8be5\u6761\u8bb0\u5f55\uff1f")
			.setPositiveButton(getString(R.string.qd),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DeleteThread deleteThread=new DeleteThread();
					deleteThread.start();
					}
			}).setNegativeButton(getString(R.string.qx),null).create().show();
		}
	};


	MessageAdapter messageAdapter;
	/**
	 * Last fetched page of messages, set by mHandler before it calls loadData.
	 */
	ArrayList<MessageParcelable> list;

	// 标记消息已读
	private class SetMessageIsRead extends Thread {
		/**
		 * Comma-separated AlarmIDs to mark as read.
		 */
		String alarmid;

		public SetMessageIsRead(String alarmid) {
			this.alarmid = alarmid;
		}

		@Override
		public void run() {
			// Runs on its own thread; a Result of "1" sets the static load flags in
			// MessageBoxActivity and MainActivity to true.
			Bundle data = ObjectList.setMessageRead(isUserType, MainActivity.mObject.mObjectID, alarmid);
			if (data.getString("Result").equals("1")) {
				MessageBoxActivity.isLoadSuccess=true;
				MainActivity.isLoadMessage = true;
			}
		}
	}
}
