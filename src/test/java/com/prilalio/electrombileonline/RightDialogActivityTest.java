/*
 * Drives the command dialog for one vehicle against the platform server. openFor puts a fresh
 * ObjectData that carries only an ID into MainActivity.mObject, builds the dialog, and waits until
 * isGetOrderStaus turns true once the order status has loaded. The tests then read button labels
 * and enabled states, and click a command to inspect the broadcast it sends. They also check the
 * toasts shown when the status is missing or refused.
 */
package com.prilalio.electrombileonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import com.prilalio.posonline.baidu.util.ObjectData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class RightDialogActivityTest extends ServerTestBase {

	private RightDialogActivity openFor(String objectId) {
		MainActivity.mObject = new ObjectData();
		MainActivity.mObject.mObjectID = objectId;
		RightDialogActivity dialog = Robolectric.buildActivity(RightDialogActivity.class).setup().get();
		// waitFor polls up to 400 times with 25 ms sleeps and fails the test otherwise. The flag
		// only turns true for a vehicle the signed-in user may see, which is not the case for 1003
		// under "demo".
		waitFor(() -> dialog.isGetOrderStaus);
		return dialog;
	}

	private static Button button(RightDialogActivity dialog, int id) {
		return (Button) dialog.findViewById(id);
	}

	@Test
	public void commandButtonClosesAndBroadcastsItsOrder() {
		RightDialogActivity dialog = openFor("1001");
		// The click finishes the dialog at once, but its broadcast follows later. The main looper
		// is therefore idled for 200 ms before the broadcasts recorded on the application are
		// read.
		button(dialog, R.id.btn_sforchengfan).performClick();
		assertTrue(dialog.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		List<Intent> sent = shadowOf(PosOnlineApp.pThis).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("android.intent.action.MAIN", sent.get(0).getAction());
		// The button used here sends order 5 with isloadcg set to true.
		assertEquals(5, sent.get(0).getIntExtra("order", 0));
		assertTrue(sent.get(0).getBooleanExtra("isloadcg", false));
	}

	@Test
	public void labelsAndEnabledStatesFollowTheStatus() {
		RightDialogActivity dialog = openFor("1001");
		// Vehicles 1001 and 1002 are seeded with opposite states, so together they show both
		// labels of every button. For 1001 the speed button puts its limit, 60km/h, on a line of
		// its own above csg.
		assertEquals(dialog.getString(R.string.cf), button(dialog, R.id.btn_sforchengfan).getText().toString());
		assertEquals(dialog.getString(R.string.jtk), button(dialog, R.id.btn_jt).getText().toString());
		assertEquals(dialog.getString(R.string.dxk), button(dialog, R.id.btn_dx).getText().toString());
		assertEquals("60km/h\n" + dialog.getString(R.string.csg), button(dialog, R.id.btn_cs).getText().toString());

		dialog = openFor("1002");
		assertEquals(dialog.getString(R.string.sf), button(dialog, R.id.btn_sforchengfan).getText().toString());
		assertEquals(dialog.getString(R.string.jtg), button(dialog, R.id.btn_jt).getText().toString());
		assertEquals(dialog.getString(R.string.dxg), button(dialog, R.id.btn_dx).getText().toString());
		assertEquals(dialog.getString(R.string.csk), button(dialog, R.id.btn_cs).getText().toString());

		// a device login whose vehicle has no settings: every status button is off
		signIn("86001003", "000000", "2", "103", "12");
		// isUserType is a static field, so it is set to false only while the dialog is built and
		// is restored before the asserts. Later tests rely on it being true again.
		MainActivity.isUserType = false;
		dialog = openFor("1003");
		MainActivity.isUserType = true;
		assertFalse(button(dialog, R.id.btn_sforchengfan).isEnabled());
		assertFalse(button(dialog, R.id.btn_jt).isEnabled());
		assertFalse(button(dialog, R.id.btn_dx).isEnabled());
		assertFalse(button(dialog, R.id.btn_cs).isEnabled());
	}

	@Test
	public void notLoadedStatusOnlyToastsAndTouchOrExitCloses() {
		// No vehicle is set here, because teardown cleared mObject. The dialog therefore toasts
		// wnhqdclxx on start, and btn_hmsz only toasts instead of closing.
		RightDialogActivity dialog = Robolectric.buildActivity(RightDialogActivity.class).setup().get();
		assertEquals(dialog.getString(R.string.wnhqdclxx), ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.btn_hmsz).performClick();
		assertEquals("指令状态未加载成功，请稍后...", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		MainActivity.mObject = new ObjectData();
		MainActivity.mObject.mObjectID = "1003"; // not this user's: the platform's reason is shown
		RightDialogActivity refused = Robolectric.buildActivity(RightDialogActivity.class).setup().get();
		waitFor(() -> "无此车辆".equals(ShadowToast.getTextOfLatestToast()));
		// A refused status leaves isGetOrderStaus false, while the dialog still shows the
		// platform's reason.
		assertFalse(refused.isGetOrderStaus);

		// A touch down on the dialog's own area closes it, and btn_exit does the same for the
		// refused one.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(dialog.isFinishing());
		refused.findViewById(R.id.btn_exit).performClick();
		assertTrue(refused.isFinishing());
	}
}
