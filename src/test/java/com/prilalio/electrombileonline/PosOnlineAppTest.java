/*
 * Checks the application object directly, with no platform server. It covers the weekday
 * PosOnlineApp's start keeps in the "LogDay" preferences, the key flag and engine release on
 * terminate. It also covers how MyGeneralListener turns network and permission codes into toasts
 * and into m_bKeyRight.
 */
package com.prilalio.electrombileonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PosOnlineAppTest {

	@Test
	public void startKeepsFirstLaunchDayRefusesKeyAndReleasesEngine() {
		PosOnlineApp app = PosOnlineApp.getInstance();
		// Date.getDay gives the weekday from 0 (Sunday) to 6, which is the value the start stores
		// under mDay.
		int weekday = new Date().getDay();
		assertEquals(weekday, app.getSharedPreferences("LogDay", Context.MODE_PRIVATE).getInt("mDay", -1));
		// the map key is not authorised: the engine reports permission state 300
		assertFalse(app.m_bKeyRight);

		// a later start keeps the first day
		app.getSharedPreferences("LogDay", Context.MODE_PRIVATE).edit().putInt("mDay", (weekday + 1) % 7).commit();
		// The stored day was moved to the next weekday, wrapping 6 to 0 through % 7, so it differs
		// from today. Running onCreate again must leave it as it is.
		app.onCreate();
		assertEquals((weekday + 1) % 7, app.getSharedPreferences("LogDay", Context.MODE_PRIVATE).getInt("mDay", -1));

		app.onTerminate();
		assertNull(app.mBMapMan);
		// A second onTerminate, after mBMapMan is already null, must not throw.
		app.onTerminate();
	}

	@Test
	public void listenerToastsNetworkStates() {
		PosOnlineApp.MyGeneralListener listener = new PosOnlineApp.MyGeneralListener();
		listener.onGetNetworkState(2);
		ShadowLooper.idleMainLooper();
		assertEquals("您的网络出错啦！", ShadowToast.getTextOfLatestToast());
		listener.onGetNetworkState(3);
		assertEquals("输入正确的检索条件！", ShadowToast.getTextOfLatestToast());
		listener.onGetNetworkState(4);
		// Code 4 shows no toast, so the count stays at the two shown for codes 2 and 3.
		assertEquals(2, ShadowToast.shownToastCount());

		PosOnlineApp.getInstance().m_bKeyRight = true;
		// Code 200 leaves the flag as it was set just above, while 300 clears it.
		listener.onGetPermissionState(200);
		assertEquals(true, PosOnlineApp.getInstance().m_bKeyRight);
		listener.onGetPermissionState(300);
		assertFalse(PosOnlineApp.getInstance().m_bKeyRight);
	}
}
