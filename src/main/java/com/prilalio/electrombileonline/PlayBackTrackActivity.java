package com.prilalio.electrombileonline;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.util.CarTapHandler;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.PlayBacTarckMarker;

/**
 * 轨迹回放：在地图上标注当前车辆，弹窗显示其信息
 */
public class PlayBackTrackActivity extends Activity {
	public MapView mMapView;
	public View popView;
	public TextView car_name, car_times, tv_adress, tv_status, tv_huifangjindu, tv_pmeliage, tv_dqmeliage, tv_gpsflag, tv_sudu;
	public CheckBox cb_isOpenAdress;
	// 是否正在回放
	public boolean is_HuiFang = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playbacktrack_activity);
		mMapView = (MapView) findViewById(R.id.mMapView);
		cb_isOpenAdress = (CheckBox) findViewById(R.id.cb_isOpenAdress);
		popView = getLayoutInflater().inflate(R.layout.playback_pop, null);
		car_name = (TextView) popView.findViewById(R.id.car_name);
		car_times = (TextView) popView.findViewById(R.id.car_times);
		tv_adress = (TextView) popView.findViewById(R.id.tv_adress);
		tv_status = (TextView) popView.findViewById(R.id.tv_status);
		tv_huifangjindu = (TextView) popView.findViewById(R.id.tv_huifangjindu);
		tv_pmeliage = (TextView) popView.findViewById(R.id.tv_pmeliage);
		tv_dqmeliage = (TextView) popView.findViewById(R.id.tv_dqmeliage);
		tv_gpsflag = (TextView) popView.findViewById(R.id.tv_gpsflag);
		tv_sudu = (TextView) popView.findViewById(R.id.tv_sudu);

		if (MainActivity.mObject == null) {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			return;
		}
		ObjectData o = MainActivity.mObject;
		GeoPoint point = MainActivity.lonlatToGeoPoint2(Double.parseDouble(o.mLon), Double.parseDouble(o.mLat));
		mMapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, 0, -10, MapView.LayoutParams.BOTTOM_CENTER));
		// 名称、状态、编号、时间、速度、经度、纬度、进度、里程、定位方式、方向
		String[] car_info = { o.mObjectName, o.mStatusDes, o.mObjectID, o.mGPSTime + "," + getString(R.string.dw),
				o.mSpeed, o.mLon, o.mLat, "1/1", o.mMileage, o.mGPSFlag, o.mDirect };
		PlayBacTarckMarker marker = new PlayBacTarckMarker(getResources().getDrawable(R.drawable.car_marker),
				new CarTapHandler(), this, car_info, mMapView);
		OverlayItem item = new OverlayItem(point, o.mObjectName, o.mStatusDes);
		marker.addOverlay(item);
		marker.addItem(item);
		mMapView.getOverlays().add(marker);
		mMapView.getController().setCenter(point);
		marker.update(car_info, true);
	}
}
