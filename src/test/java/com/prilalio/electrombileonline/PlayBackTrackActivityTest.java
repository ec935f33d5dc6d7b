/*
 * Exercises the track playback screen against the platform server and the "demo" login that
 * ServerTestBase sets up before each test. Each test opens the activity on a vehicle and takes the
 * first map overlay as a PlayBacTarckMarker. It then feeds that marker point arrays through update
 * and reads back what the popup views show. Address text comes from a background lookup, so checks
 * on it go through waitFor, which idles the main looper and polls until the text appears. The last
 * test also drives touches on the map and follows the started Intent into SheBeiInfoMainActivity.
 */
package com.prilalio.electrombileonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.util.PlayBacTarckMarker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayBackTrackActivityTest extends ServerTestBase {

	/**
	 * Building MainActivity is what fills the static MainActivity.mObject with the first listed
	 * vehicle. The playback activity is built only after that field is set, just as
	 * coordinatesWhenNoAddressComes sets it by hand before building.
	 */
	private PlayBackTrackActivity openOnFirstVehicle() {
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> MainActivity.mObject != null);
		return Robolectric.buildActivity(PlayBackTrackActivity.class).setup().get();
	}

	private static String text(View view) {
		return ((android.widget.TextView) view).getText().toString();
	}

	/**
	 * Sends a down and then an up at the same point, with the up stamped 50 ms later, so the view
	 * receives one short tap rather than a press.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void popupShowsThePointAndTheGeocodedAddress() {
		PlayBackTrackActivity activity = openOnFirstVehicle();
		assertEquals(View.VISIBLE, activity.popView.getVisibility());
		assertEquals("浙A00001", text(activity.car_name));
		// The seeded point is at 08:00:00 on the current day, so the expected text is built from
		// today's date in yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today + " 08:00:00," + activity.getString(R.string.dw), text(activity.car_times));
		assertEquals("行驶", text(activity.tv_status));
		assertEquals("【1/1】", text(activity.tv_huifangjindu));
		assertEquals(activity.getString(R.string.zlc) + ":1234.5Km", text(activity.tv_pmeliage));
		assertEquals(activity.getString(R.string.sd) + ":25" + activity.getString(R.string.d_db), text(activity.tv_sudu));
		// The address arrives asynchronously, so the test waits for it, and only the part before
		// the bracket is fixed in the check.
		waitFor(() -> text(activity.tv_adress).startsWith("杭州市西湖区文三路(约"));
		assertEquals(View.VISIBLE, activity.tv_adress.getVisibility());
		// a last point on the same latitude but elsewhere gets its own address
		PlayBacTarckMarker marker = (PlayBacTarckMarker) activity.mMapView.getOverlays().get(0);
		// In an 11-element point, [4] is the speed, [5] the longitude, [6] the latitude, [7] the
		// progress and [10] the direction. Passing true with a new longitude asks for a fresh
		// address even though the latitude equals the seeded one.
		marker.update(new String[] { "a", "b", "1001", "t,x", "5", "120.169", "30.279", "1/9", "10", "GPS", "0" }, true);
		waitFor(() -> text(activity.tv_adress).startsWith("杭州市上城区延安路(约"));
	}

	@Test
	public void directionWords() {
		PlayBackTrackActivity activity = openOnFirstVehicle();
		PlayBacTarckMarker marker = (PlayBacTarckMarker) activity.mMapView.getOverlays().get(0);
		String[] directions = { "0", "90", "180", "270", "360", "45", "100", "200", "300", "400", "north" };
		// These are the expected words for each direction above: 0 and 360 both give d_zb, and the
		// in-between angles 45, 100, 200 and 300 give their own words. The marker 0 stands for an
		// out-of-range angle such as 400, and -1 for a non-numeric one such as "north".
		int[] words = { R.string.d_zb, R.string.d_zd, R.string.d_zn, R.string.d_zx, R.string.d_zb, R.string.d_db,
				R.string.d_dn, R.string.d_xn, R.string.d_xb, 0, -1 };
		for (int i = 0; i < directions.length; i++) {
			marker.update(new String[] { "a", "b", "1001", "t,x", "5", "120.1", "30.2", "1/9", "10", "GPS",
					directions[i] }, false);
			// Turns the markers into the expected suffix: 0 becomes "--" and -1 becomes the empty
			// string; anything else is a string resource. The speed at [4] is 5 for every point,
			// so only the suffix changes.
			String word = words[i] == 0 ? "--" : words[i] == -1 ? "" : activity.getString(words[i]);
			assertEquals(activity.getString(R.string.sd) + ":5" + word, text(activity.tv_sudu));
		}
		// a shorter point has its direction at [9] and no progress
		marker.update(new String[] { "a", "b", "1001", "t,x", "5", "120.1", "30.2", "", "", "90" }, false);
		// In a 10-element point the direction is read from [9], so "90" gives d_zd. An empty
		// progress at [7] hides tv_huifangjindu.
		assertEquals(activity.getString(R.string.sd) + ":5" + activity.getString(R.string.d_zd),
				text(activity.tv_sudu));
		assertEquals(View.GONE, activity.tv_huifangjindu.getVisibility());
	}

	@Test
	public void coordinatesWhenNoAddressComes() {
		// Loads the vehicle list directly and sets mObject by hand rather than going through
		// MainActivity. This lets the server be stopped before the activity starts its own address
		// lookup.
		new ObjectList().getObjectList1(1, 10, LoadingActivity.getUserAndPwd(), "");
		MainActivity.mObject = ObjectList.mObjects.get(0);
		// With the server down, the address lookup cannot answer, so the popup has to fall back to
		// plain coordinates.
		server.stop();
		PlayBackTrackActivity activity = Robolectric.buildActivity(PlayBackTrackActivity.class).setup().get();
		PlayBacTarckMarker marker = (PlayBacTarckMarker) activity.mMapView.getOverlays().get(0);
		// The marker's async task field returning to null marks the end of the lookup. The
		// fallback text is then longitude before latitude, as in 120.131,30.279.
		waitFor(() -> marker.asyncTaskUpdateLocationMiaoShu == null);
		assertEquals(View.VISIBLE, activity.tv_adress.getVisibility());
		assertEquals("坐标:120.131,30.279", text(activity.tv_adress));

		// With cb_isOpenAdress unchecked, an update writes the labelled jd/wd text straight away,
		// so no waitFor is needed before the check.
		activity.cb_isOpenAdress.setChecked(false);
		marker.update(new String[] { "a", "b", "1001", "t,x", "5", "120.5", "30.5", "1/9", "10", "GPS", "0" }, true);
		assertEquals(activity.getString(R.string.jd) + "120.5," + activity.getString(R.string.wd) + "30.5",
				text(activity.tv_adress));
		// a point without coordinates leaves the text as it was
		marker.update(new String[] { "a", "b", "1001", "t,x", "5", "", "30.5", "1/9", "10", "GPS", "0" }, true);
		// An empty longitude at [5] leaves the previous text in place, so the value from the
		// update before it is still shown.
		assertEquals(activity.getString(R.string.jd) + "120.5," + activity.getString(R.string.wd) + "30.5",
				text(activity.tv_adress));
	}

	@Test
	public void tapOnTheVehicleHidesThenShowsThePopupAndThePopupOpensDeviceInfo() {
		PlayBackTrackActivity activity = openOnFirstVehicle();
		// The vehicle sits at the centre of the map. The check that x is positive ensures layout
		// gave the map a size; otherwise every tap would land at 0,0.
		float x = activity.mMapView.getWidth() / 2f, y = activity.mMapView.getHeight() / 2f;
		assertTrue(x > 0);
		// A tap on the vehicle toggles the popup: this first tap hides it, a tap elsewhere leaves
		// it hidden, and a second tap on the vehicle shows it again.
		tap(activity.mMapView, x, y);
		assertEquals(View.GONE, activity.popView.getVisibility());
		tap(activity.mMapView, x + 200, y + 200); // away from the vehicle: nothing
		assertEquals(View.GONE, activity.popView.getVisibility());
		tap(activity.mMapView, x, y);
		assertEquals(View.VISIBLE, activity.popView.getVisibility());
		assertEquals("浙A00001", text(activity.car_name));

		// Robolectric records the started Intent instead of launching it. The info activity is
		// therefore built by hand from that same Intent, so it receives the extras the popup put
		// there.
		activity.popView.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SheBeiInfoMainActivity.class.getName(), started.getComponent().getClassName());
		SheBeiInfoMainActivity info = Robolectric.buildActivity(SheBeiInfoMainActivity.class, started).setup().get();
		View details = info.findViewById(R.id.tv_info);
		// The device details load in the background. Because the creation time varies, only the
		// fixed start and end of the text are compared.
		waitFor(() -> text(details).length() > 0);
		assertTrue(text(details).startsWith("名称:浙A00001\n编号:861001\nSIM卡号:10641001\n类型:21\n所属用户:demo\n"
				+ "联系人:演示车队\n联系电话:13800000001\n创建时间:"));
		assertTrue(text(details).endsWith("\n到期时间:2099-12-31\n备注:"));
		// the word 返回 lies over the return button; a touch on it still returns
		View back = info.findViewById(R.id.iv_return);
		// The return button's position in the window gives the tap point at its centre. The tap is
		// sent to the decor view so it reaches whatever view lies on top there.
		int[] at = new int[2];
		back.getLocationInWindow(at);
		tap(info.getWindow().getDecorView(), at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f);
		waitFor(info::isFinishing);
	}
}
