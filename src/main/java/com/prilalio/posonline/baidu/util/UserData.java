package com.prilalio.posonline.baidu.util;

/**
 * 用户列表中的一个用户
 */
public class UserData {
	public String uRecords, uUserTitle, uPageCount, uCurrectt;
	public String uName, uUserID, uUserName, uPassword, uParentName, uHoldID, uUserType, uCreateTime;
}
