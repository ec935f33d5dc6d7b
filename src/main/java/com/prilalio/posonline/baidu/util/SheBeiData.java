package com.prilalio.posonline.baidu.util;

/**
 * 设备详细信息
 */
public class SheBeiData {
	public String shebeiID, shebeiName, shebeiNumber, shebeiPhone, createTime, overTime;
	public String contactMan, contactPhone, loginPwd, shebeiType, belongUser, remark;
}
