package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一项设置的结果
 */
public class SetParcelable implements Parcelable {
	public String mResult;
	public String mReason;
	public String mSetName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mResult);
		dest.writeString(mReason);
		dest.writeString(mSetName);
	}

	public static final Parcelable.Creator<SetParcelable> CREATOR = new Parcelable.Creator<SetParcelable>() {

		@Override
		public SetParcelable createFromParcel(Parcel source) {
			SetParcelable data = new SetParcelable();
			data.mResult = source.readString();
			data.mReason = source.readString();
			data.mSetName = source.readString();
			return data;
		}

		@Override
		public SetParcelable[] newArray(int size) {
			return new SetParcelable[size];
		}
	};
}
