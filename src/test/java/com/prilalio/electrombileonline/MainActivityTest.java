package com.prilalio.electrombileonline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTestBase {

	@Test
	public void selectsFirstVehicleAndOpensEachScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivity.mObject != null);
		assertEquals("1001", MainActivity.mObject.mObjectID);
		assertEquals("浙A00001", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(true, MainActivity.isUserType);

		int[] buttons = { R.id.btn_wwjl, R.id.btn_bjjl, R.id.btn_xtxx, R.id.btn_zcd, R.id.btn_xgmm, R.id.btn_gjhf };
		Class<?>[] screens = { MessageBoxInfoActivity.class, MessageBoxInfoActivity.class,
				MessageBoxInfoActivity.class, RightDialogActivity.class, UpdateUserPwdActivity.class,
				PlayBackTrackActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i < 3) {
				assertEquals(i + 1, started.getIntExtra("type", 0));
			}
		}
	}

	@Test
	public void deviceLoginIsNotUserTypeAndAFailedLoadOnlyToasts() {
		signIn("86001003", "000000", "2", "103", "12");
		server.stop();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(false, MainActivity.isUserType);
		String networkError = PosOnlineApp.pThis.getString(R.string.networkerror);
		waitFor(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, MainActivity.mObject);
	}
}
