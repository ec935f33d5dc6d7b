package com.prilalio.electrombileonline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: runs the app in Robolectric against the platform stand-in and prints what the
 * launcher screen shows. Not part of the default test run (see README).
 */
public class StartApp extends ServerTestBase {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivity.mObject != null);
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println(view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]"
					: ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
