package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条行驶记录
 */
public class XsjlInfoParecable implements Parcelable {
	public String StartTime;
	public String StartAddress;
	public String StartLon;
	public String StartLat;
	public String StopTime;
	public String StopLon;
	public String StopLat;
	public String StopAddress;
	public String TravelMileage;
	public String TravelOil;
	public String Distance;
	public String Enabled;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(StartTime);
		dest.writeString(StartAddress);
		dest.writeString(StartLon);
		dest.writeString(StartLat);
		dest.writeString(StopTime);
		dest.writeString(StopLon);
		dest.writeString(StopLat);
		dest.writeString(StopAddress);
		dest.writeString(TravelMileage);
		dest.writeString(TravelOil);
		dest.writeString(Distance);
		dest.writeString(Enabled);
	}

	public static final Parcelable.Creator<XsjlInfoParecable> CREATOR = new Parcelable.Creator<XsjlInfoParecable>() {

		@Override
		public XsjlInfoParecable createFromParcel(Parcel source) {
			XsjlInfoParecable data = new XsjlInfoParecable();
			data.StartTime = source.readString();
			data.StartAddress = source.readString();
			data.StartLon = source.readString();
			data.StartLat = source.readString();
			data.StopTime = source.readString();
			data.StopLon = source.readString();
			data.StopLat = source.readString();
			data.StopAddress = source.readString();
			data.TravelMileage = source.readString();
			data.TravelOil = source.readString();
			data.Distance = source.readString();
			data.Enabled = source.readString();
			return data;
		}

		@Override
		public XsjlInfoParecable[] newArray(int size) {
			return new XsjlInfoParecable[size];
		}
	};
}
