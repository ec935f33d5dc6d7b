package com.prilalio.electrombileonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

public class MessageBoxInfoActivityTest extends ServerTestBase {
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private final String monthStart = new SimpleDateFormat("yyyy-MM-01").format(new Date());

	private MessageBoxInfoActivity open(int type) {
		Intent intent = new Intent(PosOnlineApp.pThis, MessageBoxInfoActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(MessageBoxInfoActivity.class, intent).setup().get();
	}

	private static void selectVehicle(String id) {
		MainActivity.mObject = new ObjectData();
		MainActivity.mObject.mObjectID = id;
	}

	private static MyListView list(MessageBoxInfoActivity activity) {
		return (MyListView) activity.findViewById(R.id.lv_messageinfo);
	}

	private static BaseAdapter rows(MessageBoxInfoActivity activity) {
		return activity.messageAdapter;
	}

	/** Pulls the list down past the header and lets go; returns the header. */
	private static TextView pull(MessageBoxInfoActivity activity) {
		MyListView.firstItemIndex = 0;
		TextView header = ReflectionHelpers.getField(list(activity), "headView");
		long t = SystemClock.uptimeMillis();
		list(activity).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list(activity).onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		assertEquals(activity.getString(R.string.skgx), header.getText().toString());
		list(activity).onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200, 0));
		return header;
	}

	private String records(String action) {
		return ObjectList.getMessageByObjectID("1", "1001", monthStart, today, "", 1, 10, action).getString("Records");
	}

	@Test
	public void alarmRecordsFirstPageMarksUnreadReadAndLoadsNextPageAtTheEnd() {
		selectVehicle("1001");
		MessageBoxInfoActivity activity = open(2);
		assertEquals(activity.getString(R.string.bjjl), ((TextView) activity.findViewById(R.id.tv_title)).getText());
		waitFor(() -> rows(activity) != null && rows(activity).getCount() == 10);
		assertEquals(1, list(activity).getFooterViewsCount());
		// the three unread records of page 1 are marked read on the platform
		waitFor(() -> MainActivity.isLoadMessage);
		assertEquals("2", ObjectList.getMessageNum("1", "1001", monthStart, today).getString("AlarmMsg"));

		// scrolled to the end: header, ten rows and footer all visible
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list(activity), "mOnScrollListener");
		scroll.onScroll(list(activity), 0, 12, 12);
		scroll.onScrollStateChanged(list(activity), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, activity.pg.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(activity).getCount() == 12);
		assertEquals(2, activity.mCurPage);
		waitFor(() -> "0".equals(ObjectList.getMessageNum("1", "1001", monthStart, today).getString("AlarmMsg")));
	}

	@Test
	public void pullToRefreshReloadsTheFirstPage() throws Exception {
		selectVehicle("1001");
		MessageBoxInfoActivity activity = open(1);
		assertEquals(activity.getString(R.string.wwjl), ((TextView) activity.findViewById(R.id.tv_title)).getText());
		waitFor(() -> rows(activity) != null && rows(activity).getCount() == 3);
		ArrayList<MessageParcelable> area = ObjectList.getMessageByObjectID("1", "1001", monthStart, today, "", 1, 10,
				"getarea").getParcelableArrayList("messageList");
		ObjectList.delMessage("1", "1001", area.get(0).AlarmID);

		TextView header = pull(activity);
		assertEquals(activity.getString(R.string.zzsx), header.getText().toString());
		// while the refresh is on its way, a redraw still finds the rows
		Thread.sleep(1500);
		assertEquals(3, rows(activity).getCount());
		waitFor(() -> header.getText().toString().equals(activity.getString(R.string.xlsx)));
		assertEquals(2, rows(activity).getCount());
		assertEquals(2, activity.MaxCount);
	}

	@Test
	public void longPressThenConfirmDeletesTheRecord() {
		selectVehicle("1001");
		MessageBoxInfoActivity activity = open(2);
		waitFor(() -> rows(activity) != null && rows(activity).getCount() == 10);
		// the first record's row, below the pull-to-refresh header
		list(activity).getChildAt(1).findViewById(R.id.ll_message).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(activity).getCount() == 9);
		assertEquals("11", records("getalarm"));
	}

	@Test
	public void systemMessagesNoVehicleServerReasonAndReturn() {
		MessageBoxInfoActivity system = open(3);
		assertEquals(system.getString(R.string.xtxx), ((TextView) system.findViewById(R.id.tv_title)).getText());
		assertEquals(View.VISIBLE, system.findViewById(R.id.tv_nodata).getVisibility());
		assertEquals(View.GONE, system.findViewById(R.id.lv_messageinfo).getVisibility());

		MessageBoxInfoActivity none = open(1);
		assertEquals(PosOnlineApp.pThis.getString(R.string.wnhqdclxx), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		TextView header = pull(none);
		waitFor(() -> header.getText().toString().equals(none.getString(R.string.xlsx)));
		assertEquals(PosOnlineApp.pThis.getString(R.string.wnhqdclxx), ShadowToast.getTextOfLatestToast());

		selectVehicle("1003"); // another user's vehicle
		MessageBoxInfoActivity refused = open(2);
		TextView noData = (TextView) refused.findViewById(R.id.tv_nodata);
		waitFor(() -> noData.getText().toString().equals("无此车辆"));
		assertEquals(View.VISIBLE, noData.getVisibility());

		refused.findViewById(R.id.iv_return).performClick();
		assertTrue(refused.isFinishing());
	}
}
