/*
 * Tests the password change screen. submit fills the old, new and repeated fields, clicks submit
 * and returns the activity, so a test can check toasts, whether the activity finished, and both
 * preference caches written by signIn. Empty fields, a mismatch and a wrong old password are
 * toasted at once without a request. A valid change goes to the platform, so success and platform
 * refusals are awaited with waitFor.
 */
package com.prilalio.electrombileonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.prilalio.posonline.baidu.util.ObjectList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UpdateUserPwdActivityTest extends ServerTestBase {

	private UpdateUserPwdActivity submit(String old, String fresh, String again) {
		UpdateUserPwdActivity activity = Robolectric.buildActivity(UpdateUserPwdActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_yumima)).setText(old);
		((EditText) activity.findViewById(R.id.et_xmima)).setText(fresh);
		((EditText) activity.findViewById(R.id.et_cfxmima)).setText(again);
		activity.findViewById(R.id.btn_submit).performClick();
		return activity;
	}

	@Test
	public void changesThePasswordOnThePlatformAndInBothCaches() {
		UpdateUserPwdActivity activity = submit("123456", "abc123", "abc123");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		// After a type-1 login the "user" cache holds the MD5 of the new password. The
		// "UserNamePwd" cache keeps it in plain form followed by ';', the same layout signIn
		// writes.
		assertEquals("UserName=demo&Pwd=" + ObjectList.MD5Encode("abc123"), LoadingActivity.getUserAndPwd());
		assertEquals("abc123;", PosOnlineApp.pThis.getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE)
				.getString("pwds", ""));
		// the platform takes the new password
		assertTrue(new ObjectList().getShowCountJson(LoadingActivity.getUserAndPwd()));
	}

	@Test
	public void fieldChecksAndWrongOldPassword() {
		// The checks run in order: old, new, repeat, then mismatch. Each toast is there right
		// after the click, with no wait.
		submit("", "a", "a");
		assertEquals("原密码不能为空!", ShadowToast.getTextOfLatestToast());
		submit("123456", "", "a");
		assertEquals("新密码不能为空!", ShadowToast.getTextOfLatestToast());
		submit("123456", "a", "");
		assertEquals("重复新密码不能为空!", ShadowToast.getTextOfLatestToast());
		submit("123456", "abc", "abd");
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		// The old password is compared against the cache before any request is made, so the screen
		// stays open and the cached value is unchanged.
		UpdateUserPwdActivity wrong = submit("654321", "abc", "abc");
		assertEquals("旧密码输入错误，请重新输入!", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		assertEquals("UserName=demo&Pwd=" + ObjectList.MD5Encode("123456"), LoadingActivity.getUserAndPwd());
	}

	@Test
	public void platformRefusalAndLostLogin() {
		// a device login's cache holds the plain password; the old one is compared as typed
		signIn("demo", "123456", "2", "101", "11");
		submit("123456", "", "x");
		submit("123456", "abc", "abc");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// For a type-2 login the cache takes the new password in plain form, not as MD5.
		assertEquals("UserName=demo&Pwd=abc", LoadingActivity.getUserAndPwd());

		// the platform refuses: its reason is shown
		signIn("demo", "999999", "1", "101", "11");
		// The cache now holds 999999, so the local check passes. The platform's stored password
		// differs, so the refusal and its reason come back from the platform.
		UpdateUserPwdActivity refused = submit("999999", "abc", "abc");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());

		// Clearing the "user" preferences removes USERANDPWD. Submitting then toasts that the
		// login has expired and closes the screen.
		PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
		UpdateUserPwdActivity lost = submit("123456", "abc", "abc");
		assertEquals("用户名和密码已经失效，请退出帐号重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(lost.isFinishing());
	}
}
