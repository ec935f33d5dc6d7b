package com.prilalio.electrombileonline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.util.PlayBacTarckMarker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/** Runs each test against a freshly seeded platform stand-in, signed in as its user "demo". */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected PlatformServer server;

	@Before
	public void startServer() throws Exception {
		server = PlatformServer.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		signIn("demo", "123456", "1", "101", "11");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		MainActivity.mObject = null;
		MainActivity.isLoadMessage = false;
		PlayBacTarckMarker.newPos = "";
	}

	/** Leaves the prefs as a login of this type would: type 1 caches the MD5 form, type 2 the password. */
	public static void signIn(String name, String pwd, String type, String userId, String holdId) {
		String cached = type.equals("1") ? ObjectList.MD5Encode(pwd) : pwd;
		PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("USERANDPWD", "UserName=" + name + "&Pwd=" + cached).putString("USERID", userId)
				.putString("HOLDID", holdId).commit();
		PosOnlineApp.pThis.getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE).edit()
				.putString("usertype", type).putString("pwds", pwd + ";").commit();
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}
}
