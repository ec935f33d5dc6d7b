package com.prilalio.electrombileonline;

import android.app.Activity;

/**
 * 设备详细信息页
 */
public class SheBeiInfoMainActivity extends Activity {
}
