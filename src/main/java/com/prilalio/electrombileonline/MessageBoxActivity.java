package com.prilalio.electrombileonline;

/**
 * 消息盒子
 */
public class MessageBoxActivity {
	// 消息已读后置为true，消息盒子据此重新加载
	public static boolean isLoadSuccess = false;
}
