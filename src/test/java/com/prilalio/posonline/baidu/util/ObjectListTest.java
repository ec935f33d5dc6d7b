/*
 * Calls ObjectList's platform requests one at a time against the seeded server, signed in as
 * "demo" (user 101, hold 11). Most calls are static and return a Bundle with Result "1" or "0",
 * plus a Reason on failure. The list and count calls instead fill static fields such as
 * ObjectList.mObjects, mPageCount and the ShouYe counts, or instance fields. Many tests write
 * platform state and then read it back with another call, so the order of steps inside a test
 * matters. ServerTestBase starts a fresh server before each test.
 */
package com.prilalio.posonline.baidu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.prilalio.electrombileonline.LoadingActivity;
import com.prilalio.electrombileonline.PosOnlineApp;
import com.prilalio.electrombileonline.R;
import com.prilalio.electrombileonline.ServerTestBase;
import com.prilalio.electrombileonline.ShouYe;
import com.prilalio.posonline.baidu.parcelable.AlarmParcelable;
import com.prilalio.posonline.baidu.parcelable.FenceParcelable;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.prilalio.posonline.baidu.parcelable.ObjectAttentionData;
import com.prilalio.posonline.baidu.parcelable.XsjlInfoParecable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ObjectListTest extends ServerTestBase {
	/**
	 * The seeded alarms, trips and messages are dated on the current day. Message queries
	 * therefore range from the first of this month to today.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private final String monthStart = new SimpleDateFormat("yyyy-MM-01").format(new Date());

	@Test
	public void vehicleListAndStateCountsAsXml() {
		ObjectList list = new ObjectList();
		// The XML count request fills mShowCount and also the static ShouYe strings that the home
		// screen reads.
		assertTrue(list.getShowCount(LoadingActivity.getUserAndPwd()));
		assertEquals("在线2, 离线0, 报警1", list.mShowCount);
		assertEquals("2", ShouYe.onlineCount);
		assertEquals("1", ShouYe.alarmCount);

		// The XML list stores the total in mRecords. It also converts platform values, as the
		// comments below show for type and alarm flag.
		assertTrue(list.getObjectList1(1, 10, LoadingActivity.getUserAndPwd(), ""));
		assertEquals(2, list.mRecords);
		assertEquals(2, ObjectList.mObjects.size());
		ObjectData second = ObjectList.mObjects.get(1);
		assertEquals("浙A00002", second.mObjectName);
		assertEquals("1", second.mObjectType); // platform type 21
		assertEquals("2", second.mTransType); // alarm flag set
		assertEquals("861002", second.mObjectCode);
		assertEquals("1", second.mIsAttention);
	}

	@Test
	public void vehicleListAndStateCountsAsJson() {
		ObjectList list = new ObjectList();
		// The JSON count fills the integer onlineCount on the instance and, like the XML request,
		// sets ShouYe.alarmCount.
		assertTrue(list.getShowCountJson(LoadingActivity.getUserAndPwd()));
		assertEquals("在线2, 离线0, 报警1", list.mShowCount);
		assertEquals(2, list.onlineCount);
		assertEquals("1", ShouYe.alarmCount);

		assertTrue(list.getObjectListReturnJson(1, 10, LoadingActivity.getUserAndPwd(), ""));
		assertEquals(2, ObjectList.mObjects.size());
		assertEquals("1", ObjectList.mObjects.get(0).mTransType); // moving
		assertEquals("3", ObjectList.mObjects.get(1).mTransType); // alarm
		assertEquals("1", ObjectList.mObjects.get(0).mIsMonitor.equals("0") ? "1" : "0");

		list.mFilter = 3; // alarm state only
		assertTrue(list.getObjectListReturnJson(1, 10, LoadingActivity.getUserAndPwd(), ""));
		assertEquals(1, ObjectList.mObjects.size());
		assertEquals("1002", ObjectList.mObjects.get(0).mObjectID);

		list.mFilter = 0;
		// The key "00001" matches only the first vehicle's name, so the result starts with 1001.
		list.mKey = "00001";
		assertTrue(list.getObjectListReturnJson(1, 10, LoadingActivity.getUserAndPwd(), ""));
		assertEquals("1001", ObjectList.mObjects.get(0).mObjectID);

		list.mKey = null;
		// With mKey null there is no filter, and a page size of 1 puts the two vehicles on two
		// pages. Page 2 therefore holds 1002 and mPageCount is 2.
		assertTrue(list.getObjectListReturnJson(2, 1, LoadingActivity.getUserAndPwd(), ""));
		assertEquals("1002", ObjectList.mObjects.get(0).mObjectID);
		assertEquals(2, ObjectList.mPageCount);
	}

	@Test
	public void userListAndDeviceInfo() {
		// Hold 11 has two users, and each item carries the total count as the string uRecords.
		ArrayList<UserData> users = new ObjectList(new UserData()).getUserData3("11", 1, 10, "", "");
		assertEquals(2, users.size());
		assertEquals("fleet", users.get(1).uUserName);
		assertEquals("2", users.get(1).uRecords);
		assertEquals("演示车队", users.get(0).uUserTitle);
		assertEquals("1", users.get(0).uUserType);

		ArrayList<SheBeiData> info = new ObjectList(new SheBeiData()).getSheBeiData1("1001");
		assertEquals(1, info.size());
		assertEquals("浙A00001", info.get(0).shebeiName);
		assertEquals("10641001", info.get(0).shebeiPhone);
		assertEquals("demo", info.get(0).belongUser);
		assertEquals("", info.get(0).remark);
	}

	@Test
	public void settingsAndCommandsReadBackWhatWasSet() {
		// Only some positions are read back here: [1] is the monitor number, [2] the SIM number
		// and the "50" the speed limit. GetSaveSetList then returns the stored settings for the
		// same vehicle.
		Bundle set = ObjectList.setAnQuan("1001", "13700000000", "10649999", "1", "0", "1", "0", "1", "1", "0", "50",
				"1");
		assertEquals("1", set.getString("Result"));
		assertEquals("50", set.getString("speedLimit"));
		Bundle saved = ObjectList.GetSaveSetList("1001");
		assertEquals("13700000000", saved.getString("monitorNumber"));
		assertEquals("10649999", saved.getString("simNumber"));
		assertEquals("0", saved.getString("shockKey"));
		assertEquals("50", saved.getString("speedLimit"));
		assertEquals("1", saved.getString("interrupt"));

		// Changing the guardian number returns the full setlist of two entries and replaces
		// monitorNumber in the stored settings.
		Bundle guardian = ObjectList.setJianHuRenNume("1001", null, "13600000000", "0");
		assertEquals(2, guardian.getParcelableArrayList("setlist").size());
		assertEquals("13600000000", ObjectList.GetSaveSetList("1001").getString("monitorNumber"));
		assertEquals("0", ObjectList.GetSaveSetList("1001").getString("aCCSetting"));

		assertEquals("1", ObjectList.setJianTing("1001", null, "1").getString("monitorBoor"));
		assertEquals("1", ObjectList.setSheFang("1001", null, "1").getString("defense"));
		assertEquals("1", ObjectList.setZhiLingValue("1001", "CLOSE", "0").getString("Result"));
		ObjectData car = new ObjectData();
		car.mObjectID = "1001";
		// getOrderStatus writes onto the ObjectData passed in. The monitor, defence and close
		// values set just above come back in its JT, SF and close fields.
		assertEquals("1", ObjectList.getOrderStatus("1", car).getString("Result"));
		assertEquals("1", car.JT);
		assertEquals("1", car.SF);
		assertEquals("0", car.close);

		// unset settings read as their defaults
		ObjectData other = new ObjectData();
		other.mObjectID = "1002";
		// Vehicle 1002 has no stored settings: its ACC field reads "-1" while its saved aCCSetting
		// reads "0".
		ObjectList.getOrderStatus("1", other);
		assertEquals("-1", other.ACC);
		assertEquals("0", ObjectList.GetSaveSetList("1002").getString("aCCSetting"));

		// another user's vehicle is refused
		assertEquals("0", ObjectList.setJianTing("1003", null, "1").getString("Result"));
	}

	@Test
	public void devicePasswordNameAndDefencePoint() {
		// The first call fails with a reason because the old password is wrong. The second changes
		// the password to 654321, so the third, which still gives 123456 as the old one, fails.
		assertEquals("原密码错误", ObjectList.setPassword("1001", "000000", "654321").getString("Reason"));
		assertEquals("1", ObjectList.setPassword("1001", "123456", "654321").getString("Result"));
		assertEquals("0", ObjectList.setPassword("1001", "123456", "111111").getString("Result"));
		assertEquals("1", ObjectList.setNOTixing("1001", "0").getString("Result"));

		assertEquals("1", ObjectList.UpdateSBMValue("1001", "浙A66666").getString("Result"));
		// Setting a defence point marks the vehicle, which the re-fetched list shows as
		// mIsDefences "1". CheFang then clears it back to "0".
		assertEquals("1", ObjectList.SetFang("1001", "101", "120.1", "30.2", "300").getString("Result"));
		ObjectList list = new ObjectList();
		list.getObjectListReturnJson(1, 10, LoadingActivity.getUserAndPwd(), "");
		assertEquals("浙A66666", ObjectList.mObjects.get(0).mObjectName); // sent percent-encoded
		assertEquals("1", ObjectList.mObjects.get(0).mIsDefences);
		assertEquals("1", ObjectList.CheFang("1001", "101").getString("Result"));
		list.getObjectListReturnJson(1, 10, LoadingActivity.getUserAndPwd(), "");
		assertEquals("0", ObjectList.mObjects.get(0).mIsDefences);
	}

	@Test
	public void followedAndRecentVehicles() {
		// User 101 starts out following only 1002, which is in the alarm state "3".
		Bundle page = ObjectList.getMySheBeiListByObjectID("101", 1, 10);
		ArrayList<ObjectAttentionData> followed = page.getParcelableArrayList("shebeiList");
		assertEquals(1, followed.size());
		assertEquals("1002", followed.get(0).mObjectID);
		assertEquals("3", followed.get(0).mTransType);

		assertEquals("1", ObjectList.addAttentionSheBei("101", "1001", "work").getString("Result"));
		// Adding the same vehicle again with an empty third argument fails, and the count rises
		// from 1 to 2. Deleting 1002 succeeds once and fails the second time.
		assertEquals("0", ObjectList.addAttentionSheBei("101", "1001", "").getString("Result"));
		assertEquals("2", ObjectList.getMySheBeiListByObjectID("101", 1, 10).getString("Records"));
		assertEquals("1", ObjectList.deleteSheBeiByUserId("101", "1002").getString("Result"));
		assertEquals("0", ObjectList.deleteSheBeiByUserId("101", "1002").getString("Result"));
		followed = ObjectList.getMySheBeiListByObjectID("101", 1, 10).getParcelableArrayList("shebeiList");
		assertEquals("1001", followed.get(0).mObjectID);

		// Of the three IDs given, 1003 belongs to another hold, so only two vehicles come back.
		Bundle recent = ObjectList.getZuiJinListByObjectIDS("1002,1001,1003", LoadingActivity.getUserAndPwd());
		ArrayList<ObjectAttentionData> hot = recent.getParcelableArrayList("hostList");
		assertEquals(2, hot.size());
		assertEquals("1002", hot.get(0).mObjectID);
		assertEquals("震动报警", hot.get(0).mAlarmDesc);
	}

	@Test
	public void realTimeAndHistoryAlarms() {
		ArrayList<AlarmParcelable> now = ObjectList.getSSBJList("1001").getParcelableArrayList("alarmlist");
		// There are 12 alarms today. The history holds 14 records, so with 10 per page pCount is 2
		// and page 2 carries the remaining 4.
		assertEquals(12, now.size());
		assertTrue(now.get(0).AlarmTime.startsWith(today));

		Bundle history = ObjectList.getLSBJList("1001", 2, 10);
		assertEquals(14, history.getInt("Records"));
		assertEquals(2, history.getInt("pCount"));
		assertEquals(4, history.getParcelableArrayList("alarmlist").size());

		assertEquals("0", ObjectList.getSSBJList("1003").getString("Result")); // another hold
	}

	@Test
	public void travelRecordsOfTheDayAsked() {
		// Two trips are seeded for today, and the first ends at the same address used by the fence
		// test.
		Bundle trips = ObjectList.getXsjl("1001", today, "1");
		ArrayList<XsjlInfoParecable> list = trips.getParcelableArrayList("xsjlList");
		assertEquals(2, list.size());
		assertEquals(today + " 07:40:00", list.get(0).StartTime);
		assertTrue(list.get(0).StopAddress.startsWith("杭州市上城区延安路"));
		assertEquals("1", list.get(0).Enabled);

		// a device login caches the plain password; ObjectList sends its MD5 form
		signIn("86001003", "000000", "2", "103", "12");
		// The last argument is the login type. For a device login the cached password is plain, so
		// type "2" succeeds and "1" fails with a reason.
		assertEquals("1", ObjectList.getXsjl("1003", today, "2").getString("Result"));
		assertEquals("用户名或密码错误", ObjectList.getXsjl("1003", today, "1").getString("Reason"));
	}

	@Test
	public void fenceCreateEditBindListUnbindDelete() {
		// createFence returns the new fence's areaid, which the later calls edit, bind and delete.
		Bundle created = ObjectList.createFence("1", "学校", 120.15, 30.26, 200);
		assertEquals("1", created.getString("Result"));
		String id = created.getString("areaid");
		assertEquals("1", ObjectList.updateFence("1", id, "新学校", "120.16", "30.25", "300", "2").getString("Result"));
		assertEquals("1", ObjectList.binding("1", "1001", id, "1").getString("Result"));

		Bundle listed = ObjectList.getAreaFenceList("1", "1001");
		// Vehicle 1001 already had one bound fence, so the count is 2 and the new fence sits at
		// index 1.
		assertEquals("2", listed.getString("count"));
		FenceParcelable fence = (FenceParcelable) listed.getParcelableArrayList("fenceList").get(1);
		assertEquals("新学校", fence.areaname);
		assertEquals("300", fence.radius);
		assertEquals("1", fence.alarmtype);
		assertTrue(fence.address.startsWith("杭州市上城区延安路"));

		// Unbinding works once and fails the second time, and the count drops back to 1. Deleting
		// works once, and a second delete gives a reason.
		assertEquals("1", ObjectList.jiechuBinding("1", "1001", id).getString("Result"));
		assertEquals("0", ObjectList.jiechuBinding("1", "1001", id).getString("Result"));
		assertEquals("1", ObjectList.getAreaFenceList("1", "1001").getString("count"));
		assertEquals("1", ObjectList.deleteFence("1", id).getString("Result"));
		assertEquals("围栏不存在", ObjectList.deleteFence("1", id).getString("Reason"));
	}

	@Test
	public void messageBoxCountsPageReadAndDelete() {
		// Unread counts for the month so far: 2 area messages and 5 alarms.
		Bundle unread = ObjectList.getMessageNum("1", "1001", monthStart, today);
		assertEquals("2", unread.getString("AreaMsg"));
		assertEquals("5", unread.getString("AlarmMsg"));

		Bundle page = ObjectList.getMessageByObjectID("1", "1001", monthStart, today, "", 1, 10, "getalarm");
		ArrayList<MessageParcelable> messages = page.getParcelableArrayList("messageList");
		assertEquals(10, messages.size());
		// The 12 alarm messages at 10 per page give PCount 2, with 2 messages left on page 2. The
		// "getarea" kind has 3 records.
		assertEquals("12", page.getString("Records"));
		assertEquals("2", page.getString("PCount"));
		assertEquals(2, ObjectList.getMessageByObjectID("1", "1001", monthStart, today, "", 2, 10, "getalarm")
				.getParcelableArrayList("messageList").size());
		assertEquals("3", ObjectList.getMessageByObjectID("1", "1001", monthStart, today, "", 1, 10, "getarea")
				.getString("Records"));

		// Collects the IDs of unread messages on page 1 with a trailing comma, which is then cut
		// off. Three of the five unread alarms are on page 1, so AlarmMsg falls from 5 to 2.
		String unreadIds = "";
		for (MessageParcelable m : messages) {
			if (m.IsRead.equals("False")) {
				unreadIds += m.AlarmID + ",";
			}
		}
		unreadIds = unreadIds.substring(0, unreadIds.length() - 1);
		assertEquals("1", ObjectList.setMessageRead("1", "1001", unreadIds).getString("Result"));
		// the two oldest unread ones are on page 2
		assertEquals("2", ObjectList.getMessageNum("1", "1001", monthStart, today).getString("AlarmMsg"));

		// Deleting one message drops Records from 12 to 11, and deleting the same ID again fails.
		assertEquals("1", ObjectList.delMessage("1", "1001", messages.get(0).AlarmID).getString("Result"));
		assertEquals("0", ObjectList.delMessage("1", "1001", messages.get(0).AlarmID).getString("Result"));
		assertEquals("11", ObjectList.getMessageByObjectID("1", "1001", monthStart, today, "", 1, 10, "getalarm")
				.getString("Records"));
	}

	@Test
	public void accountPasswordAndOrders() {
		// After the change, the call with the stale cached password fails. The test signs in again
		// with abc123 before making further requests.
		assertEquals("1", ObjectList.updatePwd("abc123", "1").getString("Result"));
		// the cache still holds the old password, which the platform now refuses
		assertEquals("0", ObjectList.updatePwd("x", "1").getString("Result"));
		signIn("demo", "abc123", "1", "101", "11");
		assertTrue(new ObjectList().getShowCountJson(LoadingActivity.getUserAndPwd()));

		// Order AH6 with 45 comes back as SpeedFZ on the next status read. Brand and Num come from
		// the vehicle's seeded settings.
		assertEquals("1", ObjectList.setOrder("1001", "AH6", "45", "1").getString("Result"));
		ObjectData car = new ObjectData();
		car.mObjectID = "1001";
		ObjectList.getOrderStatus("1", car);
		assertEquals("45", car.SpeedFZ);
		assertEquals("雅迪", car.Brand);
		assertEquals("13900000000", car.Num);
	}

	@Test
	public void md5IsUpperCaseHex() {
		// The MD5 is returned as 32 upper-case hex digits.
		assertEquals("E10ADC3949BA59ABBE56E057F20F883E", ObjectList.MD5Encode("123456"));
	}

	@Test
	public void wrongPasswordServerDownAndUnreadableAnswer() throws Exception {
		// With the wrong password, the JSON requests return Result "0" with a reason, and the XML
		// count returns false. The user and device-info calls return null. getObjectList1 still
		// returns true but posts the requesterror toast to the main looper, which is why the
		// looper is idled before the check.
		signIn("demo", "000000", "1", "101", "11");
		Bundle refused = ObjectList.getMessageByObjectID("1", "1001", monthStart, today, "", 1, 10, "getalarm");
		assertEquals("0", refused.getString("Result"));
		assertEquals("用户名或密码错误", refused.getString("Reason"));
		assertFalse(new ObjectList().getObjectListReturnJson(1, 10, LoadingActivity.getUserAndPwd(), ""));
		// the XML pages answer RequestResult 0
		assertFalse(new ObjectList().getShowCount(LoadingActivity.getUserAndPwd()));
		assertNull(new ObjectList(new UserData()).getUserData3("11", 1, 10, "", ""));
		assertNull(new ObjectList(new SheBeiData()).getSheBeiData1("1001"));
		assertTrue(new ObjectList().getObjectList1(1, 10, LoadingActivity.getUserAndPwd(), ""));
		ShadowLooper.idleMainLooper();
		assertEquals(PosOnlineApp.pThis.getString(R.string.requesterror), ShadowToast.getTextOfLatestToast());

		// With the server stopped, the status request fails with a connection reason and the count
		// returns false.
		server.stop();
		assertEquals("连接失败", ObjectList.getOrderStatus("1", new ObjectData()).getString("Reason"));
		assertFalse(new ObjectList().getShowCountJson(LoadingActivity.getUserAndPwd()));

		// A second server on a free loopback port answers every path with status 200 and a JSON
		// body that lacks the expected fields.
		HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		garbage.createContext("/", ex -> {
			byte[] body = "{\"Message\":\"An error has occurred.\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		garbage.start();
		// Requests go through the HTTP proxy that ServerTestBase sets, so moving the proxy port
		// sends them to this server, where parsing fails with a reason.
		System.setProperty("http.proxyPort", String.valueOf(garbage.getAddress().getPort()));
		try {
			assertEquals("解析失败", ObjectList.updatePwd("x", "1").getString("Reason"));
			assertEquals("解析失败", ObjectList.GetSaveSetList("1001").getString("Reason"));
		} finally {
			// Stopping the server in the finally block releases it even if an assert fails;
			// teardown clears the proxy properties.
			garbage.stop(0);
		}
	}
}
