package com.prilalio.electrombileonline;

import android.app.Activity;

/**
 * 登录页
 */
public class OnLoginActivity extends Activity {
}
