package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条实时或历史报警
 */
public class AlarmParcelable implements Parcelable {
	public String AlarmID;
	public String AlarmType;
	public String ObjectName;
	public String AlarmDesc;
	public String AlarmTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AlarmID);
		dest.writeString(AlarmType);
		dest.writeString(ObjectName);
		dest.writeString(AlarmDesc);
		dest.writeString(AlarmTime);
	}

	public static final Parcelable.Creator<AlarmParcelable> CREATOR = new Parcelable.Creator<AlarmParcelable>() {

		@Override
		public AlarmParcelable createFromParcel(Parcel source) {
			AlarmParcelable data = new AlarmParcelable();
			data.AlarmID = source.readString();
			data.AlarmType = source.readString();
			data.ObjectName = source.readString();
			data.AlarmDesc = source.readString();
			data.AlarmTime = source.readString();
			return data;
		}

		@Override
		public AlarmParcelable[] newArray(int size) {
			return new AlarmParcelable[size];
		}
	};
}
