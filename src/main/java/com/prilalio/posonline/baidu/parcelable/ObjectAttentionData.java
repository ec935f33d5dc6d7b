package com.prilalio.posonline.baidu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.posonline.baidu.util.ObjectData;

/**
 * 关注或最近查看的车辆
 */
public class ObjectAttentionData extends ObjectData implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mHoldID);
		dest.writeString(mHoldName);
		dest.writeString(mObjectID);
		dest.writeString(mObjectCode);
		dest.writeString(mObjectName);
		dest.writeString(mObjectType);
		dest.writeString(mSIM);
		dest.writeString(mTransType);
		dest.writeString(mGPSTime);
		dest.writeString(mRcvTime);
		dest.writeString(mLon);
		dest.writeString(mLat);
		dest.writeString(mSpeed);
		dest.writeString(mDirect);
		dest.writeString(mMileage);
		dest.writeString(mGPSFlag);
		dest.writeString(mStatusDes);
		dest.writeString(misAlarm);
		dest.writeString(mDefenseRadius);
		dest.writeString(mDeLon);
		dest.writeString(mDeLat);
		dest.writeString(mAlarmDesc);
	}

	public static final Parcelable.Creator<ObjectAttentionData> CREATOR = new Parcelable.Creator<ObjectAttentionData>() {

		@Override
		public ObjectAttentionData createFromParcel(Parcel source) {
			ObjectAttentionData data = new ObjectAttentionData();
			data.mHoldID = source.readString();
			data.mHoldName = source.readString();
			data.mObjectID = source.readString();
			data.mObjectCode = source.readString();
			data.mObjectName = source.readString();
			data.mObjectType = source.readString();
			data.mSIM = source.readString();
			data.mTransType = source.readString();
			data.mGPSTime = source.readString();
			data.mRcvTime = source.readString();
			data.mLon = source.readString();
			data.mLat = source.readString();
			data.mSpeed = source.readString();
			data.mDirect = source.readString();
			data.mMileage = source.readString();
			data.mGPSFlag = source.readString();
			data.mStatusDes = source.readString();
			data.misAlarm = source.readString();
			data.mDefenseRadius = source.readString();
			data.mDeLon = source.readString();
			data.mDeLat = source.readString();
			data.mAlarmDesc = source.readString();
			return data;
		}

		@Override
		public ObjectAttentionData[] newArray(int size) {
			return new ObjectAttentionData[size];
		}
	};
}
