package com.prilalio.posonline.baidu.net;

import com.prilalio.posonline.baidu.util.ObjectList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Network {
	// 平台接口地址
	public static String PATH = "http://api.posonline.example/";

	private static final ThreadLocal<HttpURLConnection> connection = new ThreadLocal<HttpURLConnection>();

	/**
	 * GET请求，返回响应流；失败或非200时返回null
	 */
	public static InputStream getResponse(String url) {
		try {
			// 与手机上一样，非ASCII字符按UTF-8百分号编码
			StringBuilder encoded = new StringBuilder();
			for (byte b : url.getBytes("UTF-8")) {
				encoded.append(b < 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(encoded.toString()).openConnection();
			connection.set(conn);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 断开本线程最后一次的连接
	 */
	public static void clean() {
		HttpURLConnection conn = connection.get();
		if (conn != null) {
			conn.disconnect();
			connection.remove();
		}
	}

	/**
	 * 返回响应文本，失败时返回""
	 */
	public static String getText(String url) {
		InputStream stream = getResponse(url);
		try {
			return stream == null ? "" : ObjectList.inputStreamTOString(stream, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			clean();
		}
	}
}
