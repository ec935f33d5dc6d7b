package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息盒子中的一条消息
 */
public class MessageParcelable implements Parcelable {
	public String AlarmID;
	public String ObjectID;
	public String VehicleNum;
	public String AlarmType;
	public String AlarmDesc;
	public String RcvTime;
	public String Lon;
	public String Lat;
	public String Speed;
	public String GPSFlag;
	public String Direct;
	public String GPSTime;
	public String AlarmTypeID;
	public String IsRead;
	public String StatusDes;
	public String Addr;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AlarmID);
		dest.writeString(ObjectID);
		dest.writeString(VehicleNum);
		dest.writeString(AlarmType);
		dest.writeString(AlarmDesc);
		dest.writeString(RcvTime);
		dest.writeString(Lon);
		dest.writeString(Lat);
		dest.writeString(Speed);
		dest.writeString(GPSFlag);
		dest.writeString(Direct);
		dest.writeString(GPSTime);
		dest.writeString(AlarmTypeID);
		dest.writeString(IsRead);
		dest.writeString(StatusDes);
		dest.writeString(Addr);
	}

	public static final Parcelable.Creator<MessageParcelable> CREATOR = new Parcelable.Creator<MessageParcelable>() {

		@Override
		public MessageParcelable createFromParcel(Parcel source) {
			MessageParcelable data = new MessageParcelable();
			data.AlarmID = source.readString();
			data.ObjectID = source.readString();
			data.VehicleNum = source.readString();
			data.AlarmType = source.readString();
			data.AlarmDesc = source.readString();
			data.RcvTime = source.readString();
			data.Lon = source.readString();
			data.Lat = source.readString();
			data.Speed = source.readString();
			data.GPSFlag = source.readString();
			data.Direct = source.readString();
			data.GPSTime = source.readString();
			data.AlarmTypeID = source.readString();
			data.IsRead = source.readString();
			data.StatusDes = source.readString();
			data.Addr = source.readString();
			return data;
		}

		@Override
		public MessageParcelable[] newArray(int size) {
			return new MessageParcelable[size];
		}
	};
}
