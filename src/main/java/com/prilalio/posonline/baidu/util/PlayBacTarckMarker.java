/*
 * Builds a map overlay for track playback that fills the popup views of a PlayBackTrackActivity
 * from a string array of point data. The array is stored by the constructor and replaced by
 * update. update runs as playback advances, and showInfo runs when an overlay item is tapped; both
 * write name, status, time, coordinates, mileage, speed and direction into the popup. When the
 * activity's address checkbox is on, an AsyncTask turns the coordinates into text through a
 * network lookup. The result is cached in static fields (newPos with mLon/mLat), which all
 * instances share, so unchanged coordinates reuse the last address instead of querying again.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.electrombileonline.MainActivity;
import com.prilalio.electrombileonline.PlayBackTrackActivity;
import com.prilalio.electrombileonline.R;
import com.prilalio.electrombileonline.SheBeiInfoMainActivity;
import com.prilalio.posonline.baidu.net.Network;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The items in mOverlays only back size(); they are added and removed through addOverlay and
 * clearOverlay.
 */
public class PlayBacTarckMarker extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * Index layout used below: 0 name, 1 status, 3 time, 4 speed, 5 longitude, 6 latitude. With 11
	 * entries, 7 is progress, 8 mileage, 9 positioning flag and 10 direction; with fewer entries,
	 * direction is at 9.
	 */
	private String[] car_info;
	private PlayBackTrackActivity mContext;
	private DecimalFormat df;
	//反地址的x,y
	public double rLon;
	public double rLat;
	/**
	 * An empty newPos means no address is cached; onPostExecute then shows coordinates instead.
	 */
	public static String newPos = "";
	/**
	 * mLon and mLat are the coordinates newPos was requested for, compared by exact double
	 * equality.
	 */
	public static double mLon;
	public static double mLat;
	/**
	 * Subtracted from car_info[8] in update: 125.3 minus 120.0 gives "5.3" after df1.
	 */
	public double startMeliage;
	public AsyncTaskUpdateLocationMiaoShu asyncTaskUpdateLocationMiaoShu;
	/**
	 * Opens SheBeiInfoMainActivity from the popup only while is_HuiFang is false.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!mContext.is_HuiFang) {
				//轨迹回放查看详细信息
				Intent mIntent = new Intent(mContext, SheBeiInfoMainActivity.class);
				mContext.startActivity(mIntent);
			}
		}
	};
	
	/**
	 * The context must be a PlayBackTrackActivity, or the cast throws ClassCastException. popView
	 * is wired to click here.
	 */
	public PlayBacTarckMarker(Drawable defaultMarker, CarTapHandler handler, Context context, String[] car_info, MapView mMapView) {
		super(defaultMarker, mMapView);
		this.mContext = (PlayBackTrackActivity) context;
		this.car_info = car_info;
		mContext.popView.setOnClickListener(click);
	}
	
	/**
	 * This constructor leaves mContext and car_info null, while onTap, update and showInfo
	 * dereference both.
	 */
	public PlayBacTarckMarker(Drawable defaultMarker, CarTapHandler handler, MapView mMapView) {
		super(defaultMarker, mMapView);
	}
	
	@Override
	public int size() {
		return mOverlays.size();
	}
	
	/**
	 * A tap while the popup is visible only hides it and returns false. Otherwise, if i is in
	 * range, only the item's point is taken; the text still comes from the current car_info.
	 */
	@Override
	protected boolean onTap(int i) {
		// 处理当BallonView显示之后
		// 如果是有两个view一上一下来显示的，不改
		if (mContext.popView.getVisibility() == View.VISIBLE) {
			mContext.popView.setVisibility(View.GONE);
			// 如果无两个，即二合一的popupview,，上面设置view.gone
			return false;
		}
		else {
			if (getAllItem().size() > i) {
				GeoPoint geo = getAllItem().get(i).getPoint();
				showInfo(geo);
			}
			else {
				return true;
			}
		}
		return true;
	}
	
	public void update(String[] car_info, boolean isLast) {
		this.car_info = car_info;
		// 显示Ballon
		if (mContext.popView.getVisibility() == View.GONE) {
			mContext.popView.setVisibility(View.VISIBLE);
		}
		// 设置popupview中的信息
		mContext.car_name.setText(Html.fromHtml(car_info[0]));
		// When car_info[3] is exactly a comma followed by the dw string, the time view is hidden.
		if (car_info[3].equals("," + mContext.getString(R.string.dw))) {
			mContext.car_times.setVisibility(View.GONE);
		}
		else {
			mContext.car_times.setVisibility(View.VISIBLE);
			mContext.car_times.setText(Html.fromHtml("<font color=#000000>" + car_info[3] + "</font>"));
		}
		
		// Keeps up to six decimals, so 116.4073974 is shown as "116.407397".
		df = new DecimalFormat("#.######");
		try {
			// This coordinate text may be replaced further down by the address or by the jd/wd
			// form.
			mContext.tv_adress.setText(mContext.getString(R.string.zb) + df.format(Double.parseDouble(car_info[5])).toString() + "," + df.format(Double.parseDouble(car_info[6])).toString());
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		mContext.tv_status.setText(car_info[1]);
		if (car_info.length == 11) {
			mContext.tv_huifangjindu.setVisibility(View.VISIBLE);
			mContext.tv_huifangjindu.setText("【" + car_info[7] + "】");
			String Meliage = "--";
			String currentMeliage = "--";
			try {
				// If car_info[8] does not parse, currentMeliage stays "--" and Meliage falls back
				// to the raw string.
				currentMeliage = df1.format(Double.parseDouble(car_info[8]) - startMeliage);
				Meliage = df1.format(Double.parseDouble(car_info[8]));
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				Meliage = car_info[8];
			}
			mContext.tv_pmeliage.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.zlc) + ":</font>" + "<font color=#000000>" + Meliage + "Km</font>"));
			mContext.tv_dqmeliage.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.dqlc) + ":</font>" + "<font color=#000000>" + currentMeliage + "Km</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.dw) + ":</font>" + "<font color=#000000>" + car_info[9] + "</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=118ee9>" + mContext.getString(R.string.sd) + ":</font><font color=000000>" + car_info[4] + "</font>" + getDirect(car_info[10])));
		}
		else {
			mContext.tv_huifangjindu.setVisibility(View.GONE);
			mContext.tv_huifangjindu.setText("");
			mContext.tv_pmeliage.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.zlc) + ":</font>" + "<font color=#000000>--</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.dw) + ":</font>" + "<font color=#000000>--</font>"));
			// With the short layout, the direction is taken from index 9.
			mContext.tv_sudu.setText(Html.fromHtml("<font color=118ee9>" + mContext.getString(R.string.sd) + ":</font><font color=000000>" + car_info[4] + "</font>" + getDirect(car_info[9])));
			mContext.tv_dqmeliage.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.dqlc) + ":</font>" + "<font color=#000000>--</font>"));
		}
		
		//当是最后一个时,获取该数据详细
		if (isLast) {
			try {
				rLon = Double.parseDouble(car_info[5]);
				rLat = Double.parseDouble(car_info[6]);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (mContext.cb_isOpenAdress.isChecked()) {
				// A position of 0,0 is treated as no fix; returning here leaves the coordinate
				// text from above in place.
				if (rLon == 0 && rLat == 0)
					return;
				// 如果经纬度都有了改变就调用网路获取文字描述地址
				if (rLon == mLon && rLat == mLat) {
					// 如果存放的地址为空或null就查询反地址
					if ("".equals(newPos) || newPos == null) {
						mLon = rLon;
						mLat = rLat;
						asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
						asyncTaskUpdateLocationMiaoShu.execute((Void) null);
					}
					else {
						mContext.tv_adress.setText(newPos);
					}
				}
				else {
					// mLon and mLat are recorded before the task starts, so a repeat call with the
					// same point will not query again.
					mLon = rLon;
					mLat = rLat;
					asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
					asyncTaskUpdateLocationMiaoShu.execute((Void) null);
				}
			}
			else {
				// With the checkbox off, coordinates are shown with the jd and wd labels instead
				// of an address.
				try {
					mContext.tv_adress.setText(mContext.getString(R.string.jd) + df.format(Double.parseDouble(car_info[5])).toString() + "," + mContext.getString(R.string.wd) + df.format(Double.parseDouble(car_info[6])).toString());
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Anchors popView bottom-centre at geo, shifted 10 pixels up, then fills it like update.
	 * Unlike update, it shows no current mileage, uses the dwfs label for the positioning flag,
	 * and runs the address step on every call.
	 */
	public void showInfo(GeoPoint geo) {
		mContext.mMapView.updateViewLayout(mContext.popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, geo, 0, -10, MapView.LayoutParams.BOTTOM_CENTER));
		mContext.popView.setVisibility(View.VISIBLE);
		// 设置popupview中的信息
		mContext.car_name.setText(Html.fromHtml(car_info[0]));
		if (car_info[3].equals("," + mContext.getString(R.string.dw))) {
			mContext.car_times.setVisibility(View.GONE);
		}
		else {
			mContext.car_times.setVisibility(View.VISIBLE);
			mContext.car_times.setText(Html.fromHtml("<font color=#000000>" + car_info[3] + "</font>"));
		}
		
		df = new DecimalFormat("#.######");
		try {
			mContext.tv_adress.setText(mContext.getString(R.string.zb) + df.format(Double.parseDouble(car_info[5])).toString() + "," + df.format(Double.parseDouble(car_info[6])).toString());
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		mContext.tv_status.setText(car_info[1]);
		if (car_info.length == 11) {
			mContext.tv_huifangjindu.setVisibility(View.VISIBLE);
			mContext.tv_huifangjindu.setText("【" + car_info[7] + "】");
			String Meliage = "--";
			try {
				Meliage = df1.format(Double.parseDouble(car_info[8]));
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
				Meliage = car_info[8];
			}
			mContext.tv_pmeliage.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.zlc) + ":</font>" + "<font color=#000000>" + Meliage + "Km</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.dwfs) + ":</font>" + "<font color=#000000>" + car_info[9] + "</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.sd) + "</font><font color=000000>" + car_info[4] + "</font>" + getDirect(car_info[10])));
		}
		else {
			mContext.tv_huifangjindu.setVisibility(View.GONE);
			mContext.tv_huifangjindu.setText("");
			mContext.tv_pmeliage.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.zlc) + ":</font>" + "<font color=#000000>--</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>" + mContext.getString(R.string.dw) + ":</font>" + "<font color=#000000>--</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=118ee9>" + mContext.getString(R.string.sd) + ":</font><font color=000000>" + car_info[4] + "</font>" + getDirect(car_info[9])));
		}
		// Here the address step is not limited to the last point.
		try {
			rLon = Double.parseDouble(car_info[5]);
			rLat = Double.parseDouble(car_info[6]);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (mContext.cb_isOpenAdress.isChecked()) {
			if (rLon == 0 && rLat == 0)
				return;
			// 如果经纬度都有了改变就调用网路获取文字描述地址
			if (rLon == mLon && rLat == mLat) {
				// 如果存放的地址为空或null就查询反地址
				if ("".equals(newPos) || newPos == null) {
					mLon = rLon;
					mLat = rLat;
					asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
					asyncTaskUpdateLocationMiaoShu.execute((Void) null);
				}
				else {
					mContext.tv_adress.setText(newPos);
				}
			}
			else {
				mLon = rLon;
				mLat = rLat;
				asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
				asyncTaskUpdateLocationMiaoShu.execute((Void) null);
			}
		}
		else {
			try {
				mContext.tv_adress.setText(mContext.getString(R.string.jd) + df.format(Double.parseDouble(car_info[5])).toString() + "," + mContext.getString(R.string.wd) + df.format(Double.parseDouble(car_info[6])).toString());
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Hides the address view while the lookup runs, unless is_HuiFang is true, and shows it again
	 * afterwards. It reads rLon and rLat when doInBackground runs, so a later update can change
	 * which point is looked up.
	 */
	public class AsyncTaskUpdateLocationMiaoShu extends AsyncTask<Void, Integer, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!mContext.is_HuiFang) {
				mContext.tv_adress.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				MainActivity.lonlatToGeoPoint2(rLon, rLat);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Both doubles are formatted with %s, so their default Double string form goes into
			// the query.
			String url = String.format("http://open.geocoder.example/api/v1/GeocoderV3?pos=%s,%s", rLon, rLat);
			// When is_HuiFang is true, no request is made and newPos keeps its previous value for
			// onPostExecute.
			if (!mContext.is_HuiFang) {
				String temp = Network.getText(url);
				if (!temp.equals("")) {
					try {
						// Without "<msg>", indexOf returns -1, so start is 4. If "</msg>" is also
						// absent, end is -1 and substring throws, which leaves temp as the whole
						// response.
						int start = temp.indexOf("<msg>") + 5;
						int end = temp.indexOf("</msg>", start);
						temp = temp.substring(start, end);
					}
					catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						// The text between the msg tags is stored as the address.
						newPos = temp;
					}
					catch (Exception e) {
						newPos = "";
						e.printStackTrace();
					}
				}
				else {
					// Fallback when the geocoder returns an empty string. newPos is cleared if this
					// also returns empty, so the coordinates are shown.
					String str_address = Marker4.GetAddr(car_info[5], car_info[6]);
					if (!"".equals(str_address)) {
						newPos = str_address;
					}
					else {
						newPos = "";
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mContext.tv_adress.setVisibility(View.VISIBLE);
			// The fallback text reads car_info at post time, which may already hold a newer point
			// than the one looked up.
			if ("".equals(newPos)) {
				try {
					mContext.tv_adress.setText("坐标:" + df.format(Double.parseDouble(car_info[5])).toString() + "," + df.format(Double.parseDouble(car_info[6])).toString());
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			else {
				mContext.tv_adress.setText(newPos);
			}
			// Clearing the reference lets update and showInfo create a fresh task, since an
			// AsyncTask instance can execute only once.
			if (asyncTaskUpdateLocationMiaoShu != null)
				asyncTaskUpdateLocationMiaoShu = null;
		}
		
	}
	
	/**
	 * 状态0==北 180==南 90==东 270==西
	 */
	private String getDirect(String direct) {
		String mDirect = "";
		int drect = 0;
		try {
			drect = Integer.parseInt(direct);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
			return mDirect;
		}
		if (drect == 0 || drect == 360) {
			mDirect = mContext.getString(R.string.d_zb);
		}
		else if (drect == 90) {
			mDirect = mContext.getString(R.string.d_zd);
		}
		else if (drect == 180) {
			mDirect = mContext.getString(R.string.d_zn);
		}
		else if (drect == 270) {
			mDirect = mContext.getString(R.string.d_zx);
		}
		else {
			int xianxi = drect / 90;
			switch (xianxi) {
			case 0:
				mDirect = mContext.getString(R.string.d_db);
				break;
			case 1:
				mDirect = mContext.getString(R.string.d_dn);
				break;
			case 2:
				mDirect = mContext.getString(R.string.d_xn);
				break;
			case 3:
				mDirect = mContext.getString(R.string.d_xb);
				break;
			default:
				mDirect = "--";
				break;
			}
		}
		
		return mDirect;
	}
	
	/**
	 * Items added here count toward size().
	 */
	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
	}
	
	public void clearOverlay() {
		mOverlays.clear();
	}
	
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
		}
	};
	String pos = "";
	
	@SuppressWarnings("unused")
	private class GetAddressInfo extends Thread {
		
		@Override
		public void run() {
			MainActivity.lonlatToGeoPoint2(Double.parseDouble(car_info[5]), Double.parseDouble(car_info[6]));
			String url = String.format("http://open.geocoder.example/api/v1/GeocoderV3?pos=%s,%s", car_info[5], car_info[6]);
			String temp = Network.getText(url);
			if (!temp.equals("")) {
				try {
					PlayBacTarckMarker.this.pos = temp;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			if (!PlayBacTarckMarker.this.pos.equals("")) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("POS", PlayBacTarckMarker.this.pos);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			else {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				String str_address = Marker4.GetAddr(car_info[5], car_info[6]);
				if (!"".equals(str_address)) {
					bundle.putString("POS", str_address);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Rounds to at most one decimal, so 12.345 gives "12.3". Field initializers run at
	 * construction, so df1 is ready before update is called.
	 */
	DecimalFormat df1 = new DecimalFormat("#.#");
}
