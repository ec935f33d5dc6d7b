package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个电子围栏
 */
public class FenceParcelable implements Parcelable {
	public String areaid;
	public String areaname;
	public String arealon;
	public String arealat;
	public String address;
	public String radius;
	public String alarmtype;
	public String createdate;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(areaid);
		dest.writeString(areaname);
		dest.writeString(arealon);
		dest.writeString(arealat);
		dest.writeString(address);
		dest.writeString(radius);
		dest.writeString(alarmtype);
		dest.writeString(createdate);
	}

	public static final Parcelable.Creator<FenceParcelable> CREATOR = new Parcelable.Creator<FenceParcelable>() {

		@Override
		public FenceParcelable createFromParcel(Parcel source) {
			FenceParcelable data = new FenceParcelable();
			data.areaid = source.readString();
			data.areaname = source.readString();
			data.arealon = source.readString();
			data.arealat = source.readString();
			data.address = source.readString();
			data.radius = source.readString();
			data.alarmtype = source.readString();
			data.createdate = source.readString();
			return data;
		}

		@Override
		public FenceParcelable[] newArray(int size) {
			return new FenceParcelable[size];
		}
	};
}
