package com.prilalio.posonline.baidu.util;

/**
 * 车辆（设备）信息，列表接口与指令状态接口填写
 */
public class ObjectData {
	public String mHoldID = "", mHoldName = "", mObjectID = "", mObjectCode = "", mObjectName = "";
	public String mObjectType = "", mSIM = "", mTransType = "", mGPSTime = "", mRcvTime = "";
	public String mLon = "", mLat = "", mSpeed = "", mDirect = "", mMileage = "", mGPSFlag = "";
	public String mStatusDes = "", misAlarm = "", mAlarmDesc = "", mDefenseRadius = "", mDeLon = "", mDeLat = "";
	public String mIsAttention = "", mIsDefences = "", mIsMonitor = "";
	// 指令状态
	public String SF = "", JT = "", close = "", Num = "", SpeedFZ = "", T = "", isMG = "", Brand = "";
	public String BB = "", ACC = "", dh = "", tc = "", as = "", DD = "";
}
