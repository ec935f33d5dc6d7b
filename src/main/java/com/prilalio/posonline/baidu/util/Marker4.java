package com.prilalio.posonline.baidu.util;

import android.location.Address;
import android.location.Geocoder;

import com.prilalio.electrombileonline.PosOnlineApp;

import java.util.List;

public class Marker4 {

	/**
	 * 反地址查询的备用方式：系统地理编码，没有结果时返回""
	 */
	public static String GetAddr(String lon, String lat) {
		try {
			Geocoder geocoder = new Geocoder(PosOnlineApp.pThis.getApplicationContext());
			List<Address> list = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);
			if (list != null && list.size() > 0 && list.get(0).getMaxAddressLineIndex() >= 0) {
				return list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
