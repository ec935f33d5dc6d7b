/*
 * Fetches data from a tracking web service and sends commands to it. Each method builds a request
 * URL from Network.PATH, an endpoint name and query values, opens it with Network.getResponse, and
 * turns the XML or JSON reply into one of three things: the shared static lists and page counters,
 * fields on this object, or an Android Bundle. The object-list methods read the filter fields
 * mKey, mFilter, mOrderState and sort through getUrl, and they need the lists that the no-argument
 * constructor creates. The user and device lookups need the constructor that creates the list they
 * append to. The static Bundle helpers each make one request and report a "Result" string and a
 * "Reason". Many of them first rewrite the credential fragment from LoadingActivity with
 * MD5Encode.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import com.prilalio.electrombileonline.LoadingActivity;
import com.prilalio.electrombileonline.MainActivity;
import com.prilalio.electrombileonline.R;
import com.prilalio.electrombileonline.ShouYe;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.AlarmParcelable;
import com.prilalio.posonline.baidu.parcelable.FenceParcelable;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.prilalio.posonline.baidu.parcelable.ObjectAttentionData;
import com.prilalio.posonline.baidu.parcelable.SetParcelable;
import com.prilalio.posonline.baidu.parcelable.XsjlInfoParecable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds per-instance query settings next to static result lists. Each constructor sets up only the
 * fields used by its group of methods, so which constructor was used decides which methods can
 * run.
 */
public class ObjectList {

	/**
	 * Shared page of objects filled by getObjectList, getObjectList1 and getObjectListReturnJson.
	 * It stays null until the no-argument constructor runs. Each such construction replaces it
	 * with a new empty list, so code still holding the old reference will not see later pages.
	 */
	public static ArrayList<ObjectData> mObjects;
	/**
	 * Both XML loaders add every parsed object here as well as to mObjects. The JSON loader fills
	 * it only when Isobd is non-empty.
	 */
	public static ArrayList<ObjectData> obdObjects; // OBD设备
	/**
	 * Page count from the last PageInfo that was read. It is static, so every instance sees the
	 * latest value, while mRecords below belongs to one instance.
	 */
	public static int mPageCount;
	public int mRecords;
	/**
	 * getUrl puts the credential fragment straight after this trailing '?', so the fragment
	 * becomes the first query parameters and all later ones begin with '&'.
	 */
	private static final String POS = "ObjectList.aspx?";
	/**
	 * Endpoint shared by getShowCount and getShowCountJson; the JSON variant adds resulttype=1.
	 */
	private static final String STATUSCOUNT = "StateCount.aspx?";
	/**
	 * Sent as Sort only when mOrderState is non-null. Only the no-argument constructor sets it to
	 * 2; the other constructors leave it at 0. It is formatted through %s, giving for example
	 * "&Sort=2".
	 */
	private int sort;

	/**
	 * Set only by the UserData constructor. getUserData3 overwrites it with each record it parses.
	 */
	private UserData userInfo;
	/**
	 * Set by the SheBeiData constructor, then replaced by a new object on every start tag that
	 * getSheBeiData or getSheBeiData1 sees.
	 */
	private SheBeiData sheBeiData;

	/**
	 * Created only by the UserData constructor. getUserData2 and getUserData3 clear it and then
	 * return this same list object, so a later call empties a list that an earlier caller may
	 * still hold.
	 */
	private ArrayList<UserData> arrayUserData;

	/**
	 * Requests one page of users from UserList1.aspx and parses the XML reply into arrayUserData.
	 * It returns null after a toast when no stream arrives or when RequestResult starts with '0',
	 * and returns null without a toast when parsing or reading throws.
	 */
	public ArrayList<UserData> getUserData2(String holdId, int p, int pageSize,
			String holdType, String key) {
		// Throws NullPointerException unless this object was built with the UserData constructor,
		// because that is the only place arrayUserData is created.
		arrayUserData.clear();
		String str = "";
		// The fragment from LoadingActivity is placed straight after the '?', so every parameter
		// after it is joined with '&'.
		String userpwd = LoadingActivity.getUserAndPwd();
		str = "UserList1.aspx?";
		String url = "";

		// One of four URLs is chosen by which of key and holdType are non-empty. "".equals(null)
		// is false, so a null argument counts as non-empty and would be formatted as the text
		// null. Example: key "" and holdType "2" with p 1 and pageSize 20 give
		// "...&HoldID=<id>&P=1&PageSize=20&holdType=2".
		if (!"".equals(key) && "".equals(holdType))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, str, userpwd, holdId, p, pageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, str, userpwd, holdId, p, pageSize, holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
					Network.PATH, str, userpwd, holdId, p, pageSize, key,
					holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, str, userpwd, holdId, p, pageSize);

		// This return comes before the try block, so the finally that calls Network.clean does not
		// run on this path.
		InputStream stream = Network.getResponse(url);
		if (stream == null) {
			MainActivity.showToast(R.string.networkerror);
			return null;
		}
		// The outer loop walks events and acts only on START_TAG. A recognised section is consumed
		// in place with nextTag and nextText, and any other tag is passed over by the
		// parser.next() at the bottom of the loop.
		XmlPullParser parser = Xml.newPullParser();

		try {

			parser.setInput(stream, "UTF-8");
			UserData userInfo = null;
			// The first event is START_DOCUMENT, which no case handles, so the first next() moves
			// on to the root element.
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {

				case XmlPullParser.START_TAG:
					String tagparser = parser.getName();
					if (tagparser.equals("RequestResult")) {
						// Only the first byte of the element text is checked: '0' ends the parse
						// with null, and any other first character lets it continue. The text must
						// be non-empty, because element [0] of the byte array is read directly.
						byte result = parser.nextText().getBytes()[0];
						if (result == '0') {
							MainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagparser.equals("PageInfo")) {
						// PageInfo children are taken by position: the record count, the page
						// count, a value that is read and dropped, then the current page. Two
						// nextTag calls separate each value, so this reader expects exactly that
						// many tag events between children. getUserData3 reads the same layout
						// with one step each.
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					} else if (tagparser.equals("UserInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();
						parser.nextTag();
					} else if (tagparser.equals("UserList")) {
						event = parser.next();
						while (event != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							userInfo.uRecords = countRecord;
							userInfo.uUserTitle = userTitle;
							userInfo.uPageCount = countPage;
							userInfo.uCurrectt = currentPage;
							if (!parser.isEmptyElementTag())
								userInfo.uName = parser.nextText();
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserID = parser.nextText();
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserName = parser.nextText();
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uPassword = parser.nextText();
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uParentName = parser.nextText();
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uHoldID = parser.nextText();
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserType = parser.nextText();
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uCreateTime = parser.nextText();
							parser.nextTag();
							// The record is added only after all nine fields have been read. An
							// exception partway through makes the method return null, though
							// records added earlier stay in arrayUserData.
							arrayUserData.add(userInfo);
							// next() either reaches the start of the next record or returns
							// END_TAG, which ends the record loop.
							event = parser.next();

						}
					}
					break;
				}
				// Continues the outer walk from wherever the inner reads stopped after a handled
				// section.
				event = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit from the try block, including the early null return when
			// RequestResult starts with '0'.
			Network.clean();
		}
		return arrayUserData;

	}

	/**
	 * These are instance fields, not locals, so their values persist between calls. A PageInfo or
	 * UserInfo child that arrives empty leaves the previous call's value in place, and that value
	 * is then copied into the new records.
	 */
	private String userTitle;
	private String countRecord;
	private String countPage;
	private String currentPage;

	/**
	 * Same URL choice, failure handling and returned list as getUserData2. The reply is read with
	 * a single nextTag between consecutive values, so it expects a document with fewer tag events
	 * between fields.
	 */
	public ArrayList<UserData> getUserData3(String holdId, int p, int pageSize,
			String holdType, String key) {
		arrayUserData.clear();
		String str = "";
		String userpwd = LoadingActivity.getUserAndPwd();
		str = "UserList1.aspx?";
		String url = "";
		if (!"".equals(key) && "".equals(holdType))

			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, str, userpwd, holdId, p, pageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, str, userpwd, holdId, p, pageSize, holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
					Network.PATH, str, userpwd, holdId, p, pageSize, key,
					holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, str, userpwd, holdId, p, pageSize);

		InputStream stream = Network.getResponse(url);

		if (stream == null) {
			MainActivity.showToast(R.string.networkerror);
			return null;
		}
		XmlPullParser parser = Xml.newPullParser();

		try {

			parser.setInput(stream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {

				case XmlPullParser.START_TAG:
					String tagparser = parser.getName();
					if (tagparser.equals("RequestResult")) {
						byte result = parser.nextText().getBytes()[0];
						if (result == '0') {
							MainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagparser.equals("PageInfo")) {
						// The four PageInfo children are read with one step each: record count,
						// page count, an ignored value, current page.
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					} else if (tagparser.equals("UserInfo")) {
						// The title is taken from the first child of UserInfo, with one nextTag
						// after it.
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();
					} else if (tagparser.equals("UserList")) {
						event = parser.next();
						while (event != XmlPullParser.END_TAG) {
							// Assigns the userInfo field, not a local, so after the call that
							// field refers to the last parsed user instead of the object given to
							// the constructor.
							userInfo = new UserData();
							userInfo.uRecords = countRecord;
							userInfo.uUserTitle = userTitle;
							userInfo.uPageCount = countPage;
							userInfo.uCurrectt = currentPage;
							if (!parser.isEmptyElementTag())
								userInfo.uName = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserID = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserName = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uPassword = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uParentName = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uHoldID = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserType = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uCreateTime = parser.nextText();
							// No nextTag follows the last field before the add, unlike
							// getUserData2. The next() below moves to the following record or
							// returns the END_TAG that ends the loop.
							arrayUserData.add(userInfo);
							event = parser.next();

						}
					}
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}

		return arrayUserData;
	}

	/**
	 * Created only by the SheBeiData constructor. getSheBeiData and getSheBeiData1 append to it
	 * without clearing it, so repeated calls on one instance add to the earlier results.
	 */
	private ArrayList<SheBeiData> arraySheBeiData;

	/**
	 * Fetches one device's details from ObjectInfo.aspx with fun=1 and appends the parsed record
	 * to arraySheBeiData. It returns null with no toast when no stream arrives, null with a toast
	 * when RequestResult starts with '0', and null on a parser or I/O error.
	 */
	public ArrayList<SheBeiData> getSheBeiData(String objectID) {

		String userpwd = LoadingActivity.getUserAndPwd();
		String str = "ObjectInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&objectId=%s", Network.PATH,
				str, userpwd, objectID);
		InputStream stream = Network.getResponse(url);
		if (stream == null)
			return null;
		XmlPullParser parser = Xml.newPullParser();

		try {

			parser.setInput(stream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {

				case XmlPullParser.START_TAG:
					String tagparser = parser.getName();
					// Runs on every start tag, including tags this method ignores. The SheBeiData
					// handed to the constructor is therefore replaced as soon as the first tag is
					// seen.
					sheBeiData = new SheBeiData();
					if (tagparser.equals("RequestResult")) {
						byte result = parser.nextText().getBytes()[0];
						if (result == '0') {
							MainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagparser.equals("ObjectInfo")) {
						// Created once per ObjectInfo section, before the loop. Every pass of the
						// loop writes into this same instance and adds it to the list again.
						sheBeiData = new SheBeiData();
						event = parser.next();
						// Twelve children are taken by position: id, name, number, phone, create
						// time, over time, contact, contact phone, login password, type, owner and
						// remark. Two nextTag calls separate each value.
						while (event != XmlPullParser.END_TAG) {

							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiID = parser.nextText();
							}

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiName = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiNumber = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiPhone = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.createTime = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.overTime = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.contactMan = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.contactPhone = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.loginPwd = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiType = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.belongUser = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.remark = parser.nextText();
							}
							// The record is added before the trailing nextTag. If that step
							// throws, the list keeps the record even though the method returns
							// null.
							arraySheBeiData.add(sheBeiData);
							parser.nextTag();
							event = parser.next();

						}
					}

					break;
				}
				// Continues the outer walk. A second ObjectInfo section would append another
				// entry.
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}
		return arraySheBeiData;
	}

	/**
	 * Same request and fields as getSheBeiData, but with one nextTag between values and none after
	 * the remark. This matches a document with fewer tag events between fields.
	 */
	public ArrayList<SheBeiData> getSheBeiData1(String objectID) {

		String userpwd = LoadingActivity.getUserAndPwd();
		String str = "ObjectInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&objectId=%s", Network.PATH,
				str, userpwd, objectID);
		InputStream stream = Network.getResponse(url);
		if (stream == null)
			return null;
		XmlPullParser parser = Xml.newPullParser();

		try {

			parser.setInput(stream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {

				case XmlPullParser.START_TAG:
					String tagparser = parser.getName();
					sheBeiData = new SheBeiData();
					if (tagparser.equals("RequestResult")) {
						byte result = parser.nextText().getBytes()[0];
						if (result == '0') {
							MainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagparser.equals("ObjectInfo")) {
						sheBeiData = new SheBeiData();
						event = parser.next();
						// The loop ends when next() returns END_TAG after the remark has been
						// read.
						while (event != XmlPullParser.END_TAG) {

							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiID = parser.nextText();
							}

							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiName = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiNumber = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiPhone = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.createTime = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.overTime = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.contactMan = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.contactPhone = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.loginPwd = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.shebeiType = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.belongUser = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								sheBeiData.remark = parser.nextText();
							}
							arraySheBeiData.add(sheBeiData);
							event = parser.next();

						}
					}

					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}

		return arraySheBeiData;
	}

	/**
	 * Used for the object-list and status-count calls. It gives both static lists new empty
	 * instances and clears the filter, key and order so getUrl produces the plain paged URL. It
	 * also sets sort to 2.
	 */
	public ObjectList() {
		mObjects = new ArrayList<ObjectData>();
		obdObjects = new ArrayList<ObjectData>();
		mFilter = 0;
		mKey = null;
		mOrderState = null;
		sort = 2;
	}

	/**
	 * Used for the user-list calls. It is the only constructor that creates arrayUserData, and it
	 * leaves the static lists and sort untouched.
	 */
	public ObjectList(UserData userInfo) {
		this.userInfo = userInfo;
		arrayUserData = new ArrayList<UserData>();
	}

	/**
	 * Used for the device-detail calls. It is the only constructor that creates arraySheBeiData,
	 * and it resets the same query fields as the no-argument constructor except sort.
	 */
	public ObjectList(SheBeiData sheBeiData) {
		this.sheBeiData = sheBeiData;
		mFilter = 0;
		mKey = null;
		mOrderState = null;
		arraySheBeiData = new ArrayList<SheBeiData>();
	}

	/**
	 * Status filter for getUrl. 0 leaves State out of the URL. Any other value is sent as
	 * State=<n>, but only while mKey is null.
	 */
	public int mFilter;
	/**
	 * Search text. When it is non-null it is sent as Key=<value> in place of any State. It is
	 * inserted without URL encoding.
	 */
	public String mKey;
	/**
	 * When null, Order and Sort are left out of the URL; otherwise both are added, with sort as
	 * the Sort value.
	 */
	public String mOrderState;
	/**
	 * Summary text built by the status-count methods from the online, offline and alarm values,
	 * joined with ", ".
	 */
	public String mShowCount;

	/**
	 * inputStream转为String
	 */
	public static String inputStreamTOString(InputStream in, String encoding)
			throws Exception {
		// Collects the whole stream in 1024-byte chunks and decodes it only once at the end. A
		// multi-byte UTF-8 character split across two reads therefore still decodes correctly. The
		// stream is not closed here, and the result is a String, possibly empty, never null.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1) {
			// count is the number of bytes actually read, which can be less than 1024, so only
			// that prefix of the buffer is copied.
			outStream.write(data, 0, count);
		}
		return new String(outStream.toByteArray(), encoding);
	}

	/**
	 * Fetches the status counts as XML and rebuilds mShowCount from the Online, Offline and Alarm
	 * elements. It returns true once the document has been read to the end. It returns false when
	 * there is no stream, when RequestResult starts with '0', or on any exception, including an
	 * Online value that is not an integer.
	 */
	public boolean getShowCount(String mUserAndPwd) {
		String url = String.format("%s%s%s", Network.PATH, STATUSCOUNT,
				mUserAndPwd);
		InputStream stream = Network.getResponse(url);
		if (stream != null) {
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(stream, "UTF-8");
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						mShowCount = "";// 在解析第一行的<?xml version="1.0"
										// encoding="utf-8"?>后，进入到这里
						break;
					case XmlPullParser.START_TAG:
						String tagparser = parser.getName();
						// A first byte of '0' returns false before mShowCount is complete; the
						// finally still calls Network.clean.
						if (tagparser.equals("RequestResult")) {
							byte result = parser.nextText().getBytes()[0];
							if (result == '0') {
								return false;
							}
						} else if (tagparser.equals("Online")) {
							if (!parser.isEmptyElementTag()) {
								String online = parser.nextText();
								// The pieces are appended in document order, so the separators
								// assume Online, Offline, Alarm in that order. Example: values 5,
								// 3 and 1 give "在线5, 离线3, 报警1".
								mShowCount += "在线" + online + ", ";
								// ShouYe.onlineCount is set before parseInt runs, so it keeps the
								// new text even if the parse below throws and the method returns
								// false.
								ShouYe.onlineCount = online;
								onlineCount = Integer.parseInt(online);
							} else {
								// An empty Online element counts as zero and updates ShouYe and
								// onlineCount in the same way.
								mShowCount += "在线" + "0" + ", ";
								ShouYe.onlineCount = "0";
								onlineCount = 0;
							}
						} else if (tagparser.equals("Offline")) {
							// The Offline value goes only into mShowCount; no counter field
							// receives it.
							if (!parser.isEmptyElementTag())
								mShowCount += "离线" + parser.nextText() + ", ";
							else
								mShowCount += "离线" + "0" + ", ";
						} else if (tagparser.equals("Alarm")) {
							if (!parser.isEmptyElementTag()) {
								String alarm_str = parser.nextText();
								mShowCount += "报警" + alarm_str;
								// The alarm text is shared through ShouYe.alarmCount as a string;
								// no integer is parsed from it.
								ShouYe.alarmCount = alarm_str;
							} else
								mShowCount += "报警" + "0";
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
				// Reaching END_DOCUMENT counts as success even when some of the three elements
				// were absent. mShowCount then holds only the parts that were found.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		}
		return false;
	}

	/**
	 * JSON form of getShowCount, requested with resulttype=1. The expected reply is
	 * {"MG":[{"Status":[{"Result":...}]},{"Info":[{"Online":...,"Offline":...,"Alarm":...}]}]}. A
	 * Result of "0" returns false; otherwise the first Info entry rebuilds mShowCount.
	 */
	public boolean getShowCountJson(String mUserAndPwd) {
		String url = String.format("%s%s%s&%s", Network.PATH, STATUSCOUNT,
				mUserAndPwd, "resulttype=1");
		InputStream stream = Network.getResponse(url);
		if (stream == null) {
			// Called here because the finally block below only covers the try block.
			Network.clean();
			return false;

		} else {

			try {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");

				if (json == null) {
					return false;
				}
				try

				{

					// nextValue must produce a JSONObject. A reply that is an array or a bare
					// string makes the cast throw ClassCastException, which the outer catch turns
					// into false.
					JSONObject rootArray = (JSONObject) new JSONTokener(
							json.toString()).nextValue();
					// opt returns null for an index that is not there, and casting null succeeds.
					// A short MG array therefore shows up as a NullPointerException on the next
					// call, which the outer catch also turns into false.
					JSONArray array = rootArray.getJSONArray("MG");
					JSONObject firstChild = (JSONObject) array.opt(0);
					// Getting JSON Array node
					JSONArray childArray = firstChild.getJSONArray("Status");
					firstChild = (JSONObject) childArray.opt(0);
					// 返回结果
					String result = firstChild.getString("Result");
					if (result.equals("0")) {
						return false;

					}
					// Counts are read from MG[1], the element after the status block.
					firstChild = (JSONObject) array.opt(1);
					childArray = firstChild.getJSONArray("Info");
					// An empty Info array leaves mShowCount and onlineCount as the previous call
					// left them, and the method still returns true.
					if (childArray.length() > 0) {
						firstChild = (JSONObject) childArray.opt(0);
						mShowCount = "";

						// get(...).toString() accepts numbers as well as strings, so 5 and "5"
						// both give "5". A missing key throws JSONException and returns false.
						String online = firstChild.get("Online").toString();
						if (!online.equals("")) {
							mShowCount += "在线" + online + ", ";
							ShouYe.onlineCount = online;
							// A value such as 5.0 becomes "5.0", which parseInt rejects. The
							// resulting NumberFormatException is not a JSONException, so the outer
							// catch returns false after ShouYe.onlineCount has already been set.
							onlineCount = Integer.parseInt(online);
						} else {
							mShowCount += "在线" + "0" + ", ";
							ShouYe.onlineCount = "0";
							onlineCount = 0;
						}
						String lixian = firstChild.get("Offline").toString();
						if (!lixian.equals("")) {
							mShowCount += "离线" + lixian + ", ";
						} else
							mShowCount += "离线" + "0" + ", ";

						String Alarm = firstChild.get("Alarm").toString();
						if (!Alarm.equals("")) {
							mShowCount += "报警" + Alarm;
							ShouYe.alarmCount = Alarm;
						} else
							mShowCount += "报警" + "0";
					}

				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		}
		return false;
	}

	public int alarmCount = 0;
	/**
	 * Integer online count from the last Online value that parsed successfully in either
	 * status-count method.
	 */
	public int onlineCount = 0;

	/**
	 * Loads one page of objects as XML into both static lists, reading each field with a single
	 * nextTag step. It returns true when the document is read to the end, and false after a toast
	 * when there is no stream, or when any exception occurs.
	 */
	public boolean getObjectList1(final int curPage, final int mPageSize,
			final String mUserAndPwd, final String Isobd) {
		// Both lists are emptied before the request is made, so a failed request leaves them empty
		// instead of holding the previous page.
		mObjects.clear();
		obdObjects.clear();
		// getUrl reads mKey, mFilter, mOrderState and sort, so those fields must be set before
		// this call.
		String url = getUrl(curPage, mPageSize, mUserAndPwd, Isobd);
		InputStream stream = Network.getResponse(url);
		if (stream == null) {
			MainActivity.showToast(R.string.networkerror);
		} else {

			XmlPullParser parser = Xml.newPullParser();

			try {
				parser.setInput(stream, "UTF-8");

				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:

						String tagparser = parser.getName();
						// A first byte of '0' only shows a toast here and parsing carries on;
						// getUserData2 returns null in the same case.
						if (tagparser.equals("RequestResult")) {
							byte result = parser.nextText().getBytes()[0];
							if (result == '0') {
								MainActivity.showToast(R.string.requesterror);
							}
						} else if (tagparser.equals("PageInfo")) {

							parser.nextTag();
							// Record count and page count are read with no empty-element check. A
							// missing or non-integer value makes parseInt throw, and the method
							// returns false.
							mRecords = Integer.parseInt(parser.nextText());
							parser.nextTag();
							mPageCount = Integer.parseInt(parser.nextText());
							parser.nextTag();
						} else if (tagparser.equals("ObjectInfo")) {

							// Each record is 24 children taken by position, so adding, removing or
							// reordering a field in the reply shifts every later assignment.
							event = parser.next();
							while (event != XmlPullParser.END_TAG) {

								ObjectData obj = new ObjectData();

								if (!parser.isEmptyElementTag()) {
									obj.mHoldID = parser.nextText();
								}

								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mHoldName = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mObjectID = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mObjectCode = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mObjectName = parser.nextText();
								parser.nextTag();

								// Server type codes are mapped to local codes: "1"→"0", "3" or
								// "21"→"1", "7"→"2", "9" or "19"→"3", "23"→"5", "18"→"6", "17" or
								// "20"→"7", "15"→"8", "16"→"9", "22"→"10", and any other code→"4".
								// An empty ObjectType element skips the mapping and leaves the
								// field as it was.
								if (!parser.isEmptyElementTag()) {
									obj.mObjectType = parser.nextText();
									if (obj.mObjectType.equals("1")) {
										obj.mObjectType = "0";
									} else if (obj.mObjectType.equals("3")
											|| obj.mObjectType.equals("21")) {
										obj.mObjectType = "1";
									} else if (obj.mObjectType.equals("7")) {
										obj.mObjectType = "2";
									} else if (obj.mObjectType.equals("9")
											|| obj.mObjectType.equals("19")) {
										obj.mObjectType = "3";
									} else if (obj.mObjectType.equals("15")) {
										obj.mObjectType = "8";
									} else if (obj.mObjectType.equals("16")) {
										obj.mObjectType = "9";
									} else if (obj.mObjectType.equals("17")
											|| obj.mObjectType.equals("20")) {
										obj.mObjectType = "7";
									} else if (obj.mObjectType.equals("18")) {
										obj.mObjectType = "6";
									} else if (obj.mObjectType.equals("23")) {
										obj.mObjectType = "5";
									} else if (obj.mObjectType.equals("22")) {
										obj.mObjectType = "10";
									} else {
										obj.mObjectType = "4";
									}
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mSIM = parser.nextText();
								parser.nextTag();
								// The eighth child is read and discarded so that the later
								// positions stay aligned.
								if (!parser.isEmptyElementTag())
									parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mTransType = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mGPSTime = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mRcvTime = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mLon = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mLat = parser.nextText();
								parser.nextTag();
								// When TransType is "1" and the speed text starts with '0', as in
								// "0" or "0.5", TransType becomes "2". The equals call needs
								// mTransType to have been set from a non-empty TransType element.
								if (!parser.isEmptyElementTag()) {
									obj.mSpeed = parser.nextText();
									if (obj.mTransType.equals("1")
											&& obj.mSpeed.startsWith("0"))
										obj.mTransType = "2";
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mDirect = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mMileage = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mGPSFlag = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mStatusDes = parser.nextText();
								parser.nextTag();
								// An isAlarm of "1" also sets TransType to "2", whatever it was
								// before.
								if (!parser.isEmptyElementTag()) {
									obj.misAlarm = parser.nextText();
									if (obj.misAlarm.equals("1"))
										obj.mTransType = "2";
								}
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mAlarmDesc = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mDefenseRadius = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mDeLon = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mDeLat = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mIsAttention = parser.nextText();

								// The same object goes into both lists, so a change made through
								// one list is visible through the other.
								mObjects.add(obj);
								obdObjects.add(obj);
								event = parser.next();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
				// A RequestResult of '0' still ends here with true, possibly with empty lists.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		}
		return false;
	}

	/**
	 * Builds the list URL from the arguments and the instance filters. Isobd decides whether
	 * Isobd= is appended, mOrderState decides whether Order and Sort are added, and a non-null
	 * mKey is used in place of mFilter. Example: page 1, size 20, mKey null, mFilter 3,
	 * mOrderState null and Isobd "" give PATH + "ObjectList.aspx?" + credentials +
	 * "&lbsNew=1&P=1&PageSize=20&State=3".
	 */
	private String getUrl(final int curPage, final int mPageSize,
			final String mUserAndPwd, final String Isobd) {
		String url = "";
		// Only the empty string selects the branch without Isobd. A null Isobd takes the other
		// branch and would be formatted as Isobd=null.
		if ("".equals(Isobd)) {
			if (mOrderState == null) {
				if (mKey != null) {
					url = String.format(
							"%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s",
							Network.PATH, POS, mUserAndPwd, curPage,
							mPageSize, mKey);

				} else {
					if (mFilter == 0) {
						url = String
								.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d",
										Network.PATH, POS, mUserAndPwd,
										curPage, mPageSize);
					} else {
						url = String
								.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d",
										Network.PATH, POS, mUserAndPwd,
										curPage, mPageSize, mFilter);
					}
				}

			} else {
				// With an order and a key both set, State is left out even when mFilter is
				// non-zero.
				if (mKey != null) {
					url = String
							.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s&Order=%s&Sort=%s",
									Network.PATH, POS, mUserAndPwd, curPage,
									mPageSize, mKey, mOrderState, sort);
				} else {
					if (mFilter == 0) {
						url = String
								.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Order=%s&Sort=%s",
										Network.PATH, POS, mUserAndPwd,
										curPage, mPageSize, mOrderState, sort);
					} else {
						url = String
								.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d&Order=%s&Sort=%s",
										Network.PATH, POS, mUserAndPwd,
										curPage, mPageSize, mFilter,
										mOrderState, sort);
					}
				}
			}
		} else {
			// Mirrors the branches above, with Isobd always appended as the last parameter.
			if (mOrderState == null) {
				if (mKey != null) {
					url = String.format(
							"%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s&Isobd=%s",
							Network.PATH, POS, mUserAndPwd, curPage,
							mPageSize, mKey, Isobd);

				} else {
					if (mFilter == 0) {
						url = String
								.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Isobd=%s",
										Network.PATH, POS, mUserAndPwd,
										curPage, mPageSize, Isobd);
					} else {
						url = String
								.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d&Isobd=%s",
										Network.PATH, POS, mUserAndPwd,
										curPage, mPageSize, mFilter, Isobd);
					}
				}

			} else {
				if (mKey != null) {
					url = String
							.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Key=%s&Order=%s&Sort=%s&Isobd=%s",
									Network.PATH, POS, mUserAndPwd, curPage,
									mPageSize, mKey, mOrderState, sort, Isobd);
				} else {
					if (mFilter == 0) {
						url = String
								.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&Order=%s&Sort=%s&Isobd=%s",
										Network.PATH, POS, mUserAndPwd,
										curPage, mPageSize, mOrderState, sort,
										Isobd);
					} else {
						url = String
								.format("%s%s%s&lbsNew=1&P=%d&PageSize=%d&State=%d&Order=%s&Sort=%s&Isobd=%s",
										Network.PATH, POS, mUserAndPwd,
										curPage, mPageSize, mFilter,
										mOrderState, sort, Isobd);
					}
				}
			}
		}

		return url;
	}

	/**
	 * 获取设备列表（json）
	 * 
	 * @param curPage
	 *            当前页码
	 * @param mPageSize
	 *            每次请求的数据量
	 * @param mUserAndPwd
	 *            用户名及密码
	 * @param Isobd
	 *            设备类型：OBD 非OBD
	 * @return
	 */
	public boolean getObjectListReturnJson(final int curPage,
			final int mPageSize, final String mUserAndPwd, final String Isobd) {
		// Only the list for the requested kind is cleared and filled: an empty Isobd means
		// mObjects, anything else means obdObjects. The other list keeps what it held before.
		if ("".equals(Isobd)) {
			mObjects.clear();
		} else {
			obdObjects.clear();
		}
		String url = getUrl(curPage, mPageSize, mUserAndPwd, Isobd);
		// resulttype=1 requests JSON instead of XML from the same endpoint. It is appended last,
		// after any Isobd parameter.
		url = url + "&resulttype=1";
		InputStream stream = Network.getResponse(url);
		if (stream == null) {
			MainActivity.showToast(R.string.networkerror);
			// Called here because this return happens outside the try block whose finally calls
			// Network.clean.
			Network.clean();
			return false;

		} else {

			try {

				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");

				if (json == null) {
					return false;
				}

				try

				{

					JSONObject rootArray = (JSONObject) new JSONTokener(
							json.toString()).nextValue();
					// The expected layout has Status at MG[0], the object records as Info at MG[2]
					// and paging as PageInfo at MG[3]; MG[1] is not read by this method.
					JSONArray array = rootArray.getJSONArray("MG");
					JSONObject firstChild = (JSONObject) array.opt(0);
					// Getting JSON Array node
					JSONArray childArray = firstChild.getJSONArray("Status");
					firstChild = (JSONObject) childArray.opt(0);
					// 返回结果
					String result = firstChild.getString("Result");
					if (result.equals("0")) {
						return false;

					}

					// Each section is skipped when MG is too short. A reply holding only Status
					// therefore returns true with an empty list and unchanged page counters.
					if (array.length() > 2) {
						firstChild = (JSONObject) array.opt(2);
						childArray = firstChild.getJSONArray("Info");
						final int count = childArray.length();

						for (int i = 0; i < count; i++) {

							firstChild = (JSONObject) childArray.opt(i);

							ObjectData obj = new ObjectData();

							// getString throws JSONException for any missing key, which abandons
							// the page and returns false. Records added before the failing one
							// stay in the list.
							obj.mHoldID = firstChild.getString("HoldID");
							obj.mHoldName = firstChild.getString("HoldName");
							obj.mObjectID = firstChild.getString("ObjectID");
							obj.mObjectName = firstChild
									.getString("ObjectName");

							// Applies the same code table as the XML loaders. Here a missing
							// ObjectType throws instead of leaving the field unset.
							obj.mObjectType = firstChild
									.getString("ObjectType");
							if (obj.mObjectType.equals("1")) {
								obj.mObjectType = "0";
							} else if (obj.mObjectType.equals("3")
									|| obj.mObjectType.equals("21")) {
								obj.mObjectType = "1";
							} else if (obj.mObjectType.equals("7")) {
								obj.mObjectType = "2";
							} else if (obj.mObjectType.equals("9")
									|| obj.mObjectType.equals("19")) {
								obj.mObjectType = "3";
							} else if (obj.mObjectType.equals("15")) {
								obj.mObjectType = "8";
							} else if (obj.mObjectType.equals("16")) {
								obj.mObjectType = "9";
							} else if (obj.mObjectType.equals("17")
									|| obj.mObjectType.equals("20")) {
								obj.mObjectType = "7";
							} else if (obj.mObjectType.equals("18")) {
								obj.mObjectType = "6";
							} else if (obj.mObjectType.equals("23")) {
								obj.mObjectType = "5";
							} else if (obj.mObjectType.equals("22")) {
								obj.mObjectType = "10";
							} else {
								obj.mObjectType = "4";
							}

							// TransType is recomputed below into four values: anything other than
							// "1" becomes "0"; "1" with isAlarm "1" becomes "3"; "1" with a speed
							// starting with '0' becomes "2"; otherwise it stays "1". Example:
							// TransType "1", isAlarm "0" and Speed "0.00" give "2", while Speed
							// "36" gives "1".
							obj.mTransType = firstChild.getString("TransType");
							obj.mGPSTime = firstChild.getString("GPSTime");
							obj.mRcvTime = firstChild.getString("RcvTime");
							obj.mLon = firstChild.getString("Lon");
							obj.mLat = firstChild.getString("Lat");
							obj.mSpeed = firstChild.getString("Speed");

							// 是否报警
							obj.misAlarm = firstChild.getString("isAlarm");

							// 判断报警

							if (obj.mTransType.equals("1")) {

								if (obj.misAlarm.equals("1")) {
									obj.mTransType = "3";
								}

								else if (obj.mSpeed.equals(null)
										|| obj.mSpeed.startsWith("0")) {
									obj.mTransType = "2";
								} else {
									obj.mTransType = "1";
								}
							} else {
								obj.mTransType = "0";
							}

							obj.mDirect = firstChild.getString("Direct");
							obj.mGPSFlag = firstChild.getString("GPSFlag");
							obj.mStatusDes = firstChild.getString("StatusDes");
							obj.mAlarmDesc = firstChild.getString("AlarmDesc");
							obj.mIsAttention = firstChild
									.getString("IsAttention");
							// IsDefences and IsMonitor are set only by this JSON loader. The XML
							// loaders instead fill mObjectCode, mSIM, mMileage and the defence
							// radius and position, which this loader does not set.
							obj.mIsDefences = firstChild.getString("IsDefences");
							obj.mIsMonitor = firstChild.getString("IsMonitor");
							// Uses the same Isobd test as the clearing step, so objects always go
							// into the list that was just emptied.
							if ("".equals(Isobd)) {
								mObjects.add(obj);
							} else {
								obdObjects.add(obj);
							}

						}

					}
					// Records and PCount are parsed in separate try blocks, so a bad Records value
					// does not stop PCount from updating. A value that fails to parse keeps its
					// previous number.
					if (array.length() > 3) {
						firstChild = (JSONObject) array.opt(3);
						childArray = firstChild.getJSONArray("PageInfo");
						if (childArray.length() > 0) {
							firstChild = (JSONObject) childArray.opt(0);
							try {
								mRecords = Integer.parseInt(firstChild
										.getString("Records"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								mPageCount = Integer.parseInt(firstChild
										.getString("PCount"));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				// Any Result other than "0" reaches here, including replies that carry no object
				// section.
				return true;
			}

			catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		}
		return false;
	}

	/**
	 * 获取设备列表（Xml）
	 * 
	 * @param curPage
	 *            当前页码
	 * @param mPageSize
	 *            每次请求的数据量
	 * @param mUserAndPwd
	 *            用户名及密码
	 * @param Isobd
	 *            设备类型：OBD 非OBD
	 * @return
	 */
	public boolean getObjectList(final int curPage, final int mPageSize,
			final String mUserAndPwd, final String Isobd) {

		// Same flow as getObjectList1, except for the gaps between reads. Two nextTag steps
		// separate each value, and one more follows the last field, so it matches a document with
		// more tag events between fields.
		mObjects.clear();
		obdObjects.clear();
		String url = getUrl(curPage, mPageSize, mUserAndPwd, Isobd);
		InputStream stream = Network.getResponse(url);
		if (stream == null) {
			MainActivity.showToast(R.string.networkerror);
		} else {

			XmlPullParser parser = Xml.newPullParser();

			try {
				parser.setInput(stream, "UTF-8");

				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:

						String tagparser = parser.getName();
						if (tagparser.equals("RequestResult")) {
							byte result = parser.nextText().getBytes()[0];
							if (result == '0') {
								MainActivity.showToast(R.string.requesterror);
							}
						} else if (tagparser.equals("PageInfo")) {

							// Record count and page count are separated by two nextTag calls. An
							// empty or non-integer value makes parseInt throw, and the method
							// returns false.
							parser.nextTag();
							mRecords = Integer.parseInt(parser.nextText());
							parser.nextTag();
							parser.nextTag();
							mPageCount = Integer.parseInt(parser.nextText());
							parser.nextTag();
						} else if (tagparser.equals("ObjectInfo")) {

							event = parser.next();
							// Each pass reads the same 24 fields as getObjectList1, with the
							// eighth discarded.
							while (event != XmlPullParser.END_TAG) {

								ObjectData obj = new ObjectData();

								if (!parser.isEmptyElementTag()) {
									obj.mHoldID = parser.nextText();
								}

								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mHoldName = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mObjectID = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mObjectCode = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mObjectName = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								// Applies the same type-code table as getObjectList1, skipped when
								// the element is empty.
								if (!parser.isEmptyElementTag()) {
									obj.mObjectType = parser.nextText();
									if (obj.mObjectType.equals("1")) {
										obj.mObjectType = "0";
									} else if (obj.mObjectType.equals("3")
											|| obj.mObjectType.equals("21")) {
										obj.mObjectType = "1";
									} else if (obj.mObjectType.equals("7")) {
										obj.mObjectType = "2";
									} else if (obj.mObjectType.equals("9")
											|| obj.mObjectType.equals("19")) {
										obj.mObjectType = "3";
									} else if (obj.mObjectType.equals("15")) {
										obj.mObjectType = "8";
									} else if (obj.mObjectType.equals("16")) {
										obj.mObjectType = "9";
									} else if (obj.mObjectType.equals("17")
											|| obj.mObjectType.equals("20")) {
										obj.mObjectType = "7";
									} else if (obj.mObjectType.equals("18")) {
										obj.mObjectType = "6";
									} else if (obj.mObjectType.equals("23")) {
										obj.mObjectType = "5";
									} else if (obj.mObjectType.equals("22")) {
										obj.mObjectType = "10";
									} else {
										obj.mObjectType = "4";
									}
								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mSIM = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mTransType = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mGPSTime = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mRcvTime = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mLon = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mLat = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								// Same speed rule as getObjectList1: TransType "1" with a speed
								// starting with '0' becomes "2".
								if (!parser.isEmptyElementTag()) {
									obj.mSpeed = parser.nextText();
									if (obj.mTransType.equals("1")
											&& obj.mSpeed.startsWith("0"))
										obj.mTransType = "2";
								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mDirect = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mMileage = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mGPSFlag = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mStatusDes = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								// An alarm flag of "1" forces TransType to "2" here too.
								if (!parser.isEmptyElementTag()) {
									obj.misAlarm = parser.nextText();
									if (obj.misAlarm.equals("1"))
										obj.mTransType = "2";
								}
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mAlarmDesc = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mDefenseRadius = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mDeLon = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mDeLat = parser.nextText();
								parser.nextTag();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									obj.mIsAttention = parser.nextText();
								// Unlike getObjectList1, one more nextTag runs after IsAttention
								// before the object is stored.
								parser.nextTag();
								// The same object is shared by both lists.
								mObjects.add(obj);
								obdObjects.add(obj);
								event = parser.next();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		}
		return false;
	}

	/**
	 * Sends Setting.aspx fun=1 with the monitor number and aCCSetting for one object and the
	 * current user id. On success, every Info entry becomes a SetParcelable stored under
	 * "setlist". On a Result of "0", the server's Reason is copied instead.
	 */
	public static Bundle setJianHuRenNume(String objectId, Context mContext,
			String monitorNumber, String aCCSetting) {
		Bundle result = new Bundle();

		String strServer = String
				.format("%sSetting.aspx?fun=1&objectId=%s&userId=%s&monitorNumber=%s&aCCSetting=%s",
						Network.PATH,
					objectId,
					LoadingActivity.getUserID(), monitorNumber, aCCSetting);
		InputStream stream = Network.getResponse(strServer);

		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {

					try {
						ArrayList<SetParcelable> arrayList = new ArrayList<SetParcelable>();

						// Replies share one layout: MG[0].Status[0] carries Result and Reason, and
						// MG[1].Info carries the data. Failures set Result to "0" with one of
						// three Reason texts: 解析失败 for a JSON error or a null body, 连接失败 for no
						// stream, and 转换失败 for any other exception.
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						// Result is stored before anything else is read, so a later JSONException
						// overwrites it with "0".
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {

							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							// Every Info entry is kept, not only the first. Each entry needs
							// Result, Reason and setName, or the whole call reports 解析失败.
							for (int i = 0; i < childArray.length(); i++) {
								firstChild = (JSONObject) childArray.opt(i);
								SetParcelable setParcelable = new SetParcelable();
								setParcelable.mResult = firstChild
										.getString("Result");
								setParcelable.mReason = firstChild
										.getString("Reason");
								setParcelable.mSetName = firstChild
										.getString("setName");
								arrayList.add(setParcelable);
							}
							result.putParcelableArrayList("setlist", arrayList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				// With no response stream, inputStreamTOString is never called and the
				// connection-failure text is used.
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			// Any other exception ends up here, such as a ClassCastException from a reply that is
			// not an object, or a NullPointerException when opt finds no MG[1].
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;
	}

	/**
	 * Sends Command.aspx fun=1 with monitorBoor. On success the monitorBoor echoed in the first
	 * Info entry is stored under the same key. An empty Info array leaves that key out of the
	 * Bundle while Result still reports success.
	 */
	public static Bundle setJianTing(String objectId, Context mContext,
			String monitorBoor) {
		Bundle result = new Bundle();

		String strServer = String.format(
						"%sCommand.aspx?fun=1&objectId=%s&userId=%s&monitorBoor=%s",
						Network.PATH, 
					objectId,
					LoadingActivity.getUserID(), monitorBoor);
		InputStream stream = Network.getResponse(strServer);

		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {

					try {

						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {

							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							if (childArray.length() > 0) {
								firstChild = (JSONObject) childArray.opt(0);
								result.putString("monitorBoor",
										firstChild.getString("monitorBoor"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;
	}

	/**
	 * Sends Command.aspx fun=2 with the defense value and, on success, copies the defense value
	 * from the first Info entry into the Bundle. Failures are handled as in setJianTing.
	 */
	public static Bundle setSheFang(String objectId, Context mContext,
			String defense) {

		Bundle result = new Bundle();

		String strServer = String.format(
						"%sCommand.aspx?fun=2&objectId=%s&userId=%s&defense=%s",
						Network.PATH, 
					objectId,
					LoadingActivity.getUserID(), defense);
		InputStream stream = Network.getResponse(strServer);

		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {

					try {

						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {

							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							if (childArray.length() > 0) {
								firstChild = (JSONObject) childArray.opt(0);
								result.putString("defense",
										firstChild.getString("defense"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;
	}

	/**
	 * Sends all eleven setting values in one Setting.aspx fun=3 request. On success it copies the
	 * same eleven keys from the first Info entry into the Bundle, which is the key set
	 * GetSaveSetList produces, so both calls return the same Bundle layout.
	 */
	public static Bundle setAnQuan(String objectId, String monitorNumber,
			String simNumber, String monitorBoor, String closekey,
			String dhkey, String aCCSetting, String tckey, String askey,
			String shockKey, String speedLimit, String interrupt) {
		Bundle result = new Bundle();
		String strServer = String
				.format("%sSetting.aspx?fun=3&objectId=%s&userId=%s&monitorNumber=%s&simNumber=%s&monitorBoor=%s"
						+ "&closekey=%s&dhkey=%s&aCCSetting=%s&tckey=%s&askey=%s&shockKey=%s&speedLimit=%s&interrupt=%s",
						Network.PATH, 
					objectId,
					LoadingActivity.getUserID(), monitorNumber, simNumber,
					monitorBoor, closekey, dhkey, aCCSetting, tckey, askey,
					shockKey, speedLimit, interrupt);
		InputStream stream = Network.getResponse(strServer);
		// Keeps the raw reply text so the outer catch can show it as the Reason when a non-JSON
		// exception happens after the read, for example when MG[1] is missing.
		String temp = null;
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					temp = json;
					try {

						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {

							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							if (childArray.length() > 0) {
								firstChild = (JSONObject) childArray.opt(0);
								// get(...).toString() turns a JSON null into the text "null"; a
								// missing key throws JSONException.
								result.putString("monitorNumber", firstChild
										.get("monitorNumber").toString());
								result.putString("simNumber", firstChild.get(
										"simNumber").toString());
								result.putString("monitorBoor", firstChild.get(
										"monitorBoor").toString());
								result.putString("closekey", firstChild.get(
										"closekey").toString());
								result.putString("dhkey", firstChild.get("dhkey")
										.toString());
								result.putString("shockKey", firstChild.get(
										"shockKey").toString());
								result.putString("tckey", firstChild.get("tckey")
										.toString());
								result.putString("askey", firstChild.get("askey")
										.toString());
								result.putString("speedLimit", firstChild.get(
										"speedLimit").toString());
								result.putString("interrupt", firstChild.get(
										"interrupt").toString());
								result.putString("aCCSetting", firstChild.get(
										"aCCSetting").toString());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");

						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {

			e.printStackTrace();
			result.putString("Result", "0");
			// If the failure happened before the reply was read, temp is still null and the fixed
			// text 设置失败 is used.
			if (temp != null)
				result.putString("Reason", temp);

			else
				result.putString("Reason", "设置失败");

		}

		return result;
	}

	/**
	 * Reads the saved settings with Setting.aspx fun=2, sending only the object id with no user id
	 * or credentials. The server's short keys are mapped to setAnQuan's Bundle keys:
	 * NUM→monitorNumber, SIM→simNumber, JT→monitorBoor, CLOSE→closekey, DH→dhkey, SF→shockKey,
	 * TC→tckey, AS→askey, AH6→speedLimit, DD→interrupt, ACC→aCCSetting.
	 */
	public static Bundle GetSaveSetList(String objectid) {

		Bundle result = new Bundle();
		String strServer = String.format("%sSetting.aspx?fun=2&objectId=%s",
				Network.PATH, objectid);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {

					try {

						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {

							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							// An empty Info array returns only Result and no setting keys.
							if (childArray.length() > 0) {
								firstChild = (JSONObject) childArray.opt(0);
								// isNull is true for both a missing key and a JSON null, so either
								// case gets the default: "" for the number and SIM keys, "0" for
								// all the others.
								result.putString("monitorNumber", firstChild
										.isNull("NUM") ? "" : firstChild.get(
										"NUM").toString());
								result.putString("simNumber",
										firstChild.isNull("SIM") ? "" : firstChild
												.get("SIM").toString());
								result.putString("monitorBoor",
										firstChild.isNull("JT") ? "0" : firstChild
												.get("JT").toString());
								result.putString("closekey",
										firstChild.isNull("CLOSE") ? "0" : firstChild
												.get("CLOSE").toString());
								result.putString("dhkey",
										firstChild.isNull("DH") ? "0" : firstChild
												.get("DH").toString());
								result.putString("shockKey",
										firstChild.isNull("SF") ? "0" : firstChild
												.get("SF").toString());
								result.putString("tckey",
										firstChild.isNull("TC") ? "0" : firstChild
												.get("TC").toString());
								result.putString("askey",
										firstChild.isNull("AS") ? "0" : firstChild
												.get("AS").toString());
								result.putString("speedLimit", firstChild
										.isNull("AH6") ? "0" : firstChild.get(
										"AH6").toString());
								result.putString("interrupt",
										firstChild.isNull("DD") ? "0" : firstChild
												.get("DD").toString());
								result.putString("aCCSetting",
										firstChild.isNull("ACC") ? "0" : firstChild
												.get("ACC").toString());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");

						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {

			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");

		}

		return result;
	}

	/**
	 * Changes an object's password through Login.aspx fun=4. Both passwords are URL-encoded first,
	 * so characters such as '&' or '=' cannot split the query; for example "a&b" goes out as
	 * "a%26b". If encoding throws, the raw value is sent.
	 */
	public static Bundle setPassword(String objectId, String oldpwd, String newpwd) {
		Bundle result = new Bundle();
		try {
			// Charset lookup ignores case, and "utf8" is an alias of UTF-8.
			oldpwd = URLEncoder.encode(oldpwd, "utf8");
			newpwd = URLEncoder.encode(newpwd, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strServer = String
				.format("%sLogin.aspx?fun=4&objectId=%s&oldPwd=%s&pwd=%s",
						Network.PATH,
					objectId, oldpwd, newpwd);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						// Both branches copy Reason, so even a successful reply must include
						// Reason, or the result becomes "0" with 解析失败.
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));
						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;
	}

	/**
	 * Sends the pwdWarnFlag for an object through Login.aspx fun=5 and returns only Result and
	 * Reason, copied the same way as in setPassword.
	 */
	public static Bundle setNOTixing(String objectId, String pwdWarnFlag) {

		Bundle result = new Bundle();
		String strServer = String.format(
				"%sLogin.aspx?fun=5&objectId=%s&pwdWarnFlag=%s", Network.PATH,
				objectId, pwdWarnFlag);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));
						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	/**
	 * AttentionInfo.aspx with fun=1, which is passed as the int 1 through %s. The userId, objectId
	 * and remark are inserted as given, unlike the URL-encoded names in setPassword and
	 * UpdateSBMValue, so callers must pass text that is safe in a query.
	 */
	public static Bundle addAttentionSheBei(String userId, String objectId,
			String remark) {
		Bundle result = new Bundle();
		String strServer = String.format(
				"%sAttentionInfo.aspx?fun=%s&userId=%s&objectId=%s&remark=%s",
				Network.PATH, 1, userId, objectId, remark);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;
	}

	/**
	 * Pages through the user's attention list with AttentionInfo.aspx fun=2. Info entries become
	 * ObjectAttentionData under "shebeiList", and MG[2].PageInfo[0] supplies Records, PCount,
	 * PSize and P as strings. A missing stream gives Result "2" instead of "0", which separates a
	 * connection failure from a parse failure.
	 */
	public static Bundle getMySheBeiListByObjectID(String userId, int p,
			int psize) {

		Bundle result = new Bundle();
		String strServer = String.format(
				"%sAttentionInfo.aspx?fun=%s&userId=%s&p=%d&psize=%d",
				Network.PATH, 2, userId, p, psize);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						ArrayList<ObjectAttentionData> arrayList = new ArrayList<ObjectAttentionData>();
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {

							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							final int count = childArray.length();
							for (int i = 0; i < count; i++) {

								firstChild = (JSONObject) childArray.opt(i);

								ObjectAttentionData obj = new ObjectAttentionData();

								obj.mHoldID = firstChild.getString("HoldID");
								obj.mHoldName = firstChild
										.getString("HoldName");
								obj.mObjectID = firstChild
										.getString("ObjectID");
								obj.mObjectCode = firstChild
										.getString("ObjectCode");
								obj.mObjectName = firstChild
										.getString("ObjectName");

								// Applies the same type-code table as the object list, fetching
								// ObjectType again for each comparison. Any code not listed maps
								// to "4".
								if (firstChild.getString("ObjectType").equals(
										"1")) {
									obj.mObjectType = "0";
								} else if (firstChild.getString("ObjectType")
										.equals("3")
										|| firstChild.getString("ObjectType")
												.equals("21")) {
									obj.mObjectType = "1";
								} else if (firstChild.getString("ObjectType")
										.equals("7")) {
									obj.mObjectType = "2";
								} else if (firstChild.getString("ObjectType")
										.equals("9")
										|| firstChild.getString("ObjectType")
												.equals("19")) {
									obj.mObjectType = "3";
								} else if (firstChild.getString("ObjectType")
										.equals("15")) {
									obj.mObjectType = "8";
								} else if (firstChild.getString("ObjectType")
										.equals("16")) {
									obj.mObjectType = "9";
								} else if (firstChild.getString("ObjectType")
										.equals("17")
										|| firstChild.getString("ObjectType")
												.equals("20")) {
									obj.mObjectType = "7";
								} else if (firstChild.getString("ObjectType")
										.equals("18")) {
									obj.mObjectType = "6";
								} else if (firstChild.getString("ObjectType")
										.equals("23")) {
									obj.mObjectType = "5";
								} else if (firstChild.getString("ObjectType")
										.equals("22")) {
									obj.mObjectType = "10";
								} else {
									obj.mObjectType = "4";
								}

								obj.mSIM = firstChild.getString("SIM");

								// TransType "1" becomes "3" when isAlarm is "1", "2" when Speed
								// starts with '0', and stays "1" otherwise. Any other TransType is
								// kept as sent, whereas getObjectListReturnJson turns it into "0".
								if (firstChild.getString("TransType")
										.equals("1")) {

									if (firstChild.getString("isAlarm")
											.equals("1")) {
										obj.mTransType = "3";
									}

									else if (firstChild.getString("Speed")
											.startsWith("0")) {
										obj.mTransType = "2";
									} else {
										obj.mTransType = "1";
									}
								} else {
									obj.mTransType = firstChild
											.getString("TransType");
								}

								obj.mGPSTime = firstChild.getString("GPSTime");
								obj.mRcvTime = firstChild.getString("RcvTime");
								obj.mLon = firstChild.getString("Lon");
								obj.mLat = firstChild.getString("Lat");
								obj.mSpeed = firstChild.getString("Speed");
								obj.mDirect = firstChild.getString("Direct");
								obj.mMileage = firstChild.getString("Mileage");
								obj.mGPSFlag = firstChild.getString("GPSFlag");
								obj.mStatusDes = firstChild
										.getString("StatusDes");
								obj.misAlarm = firstChild.getString("isAlarm");
								obj.mDefenseRadius = firstChild
										.getString("DefenseRadius");
								obj.mDeLon = firstChild.getString("deLon");
								obj.mDeLat = firstChild.getString("deLat");
								arrayList.add(obj);
							}
							// The list is stored before PageInfo is read. A failure while reading
							// PageInfo therefore leaves shebeiList in the Bundle while Result is
							// overwritten with "0".
							result.putParcelableArrayList("shebeiList",
									arrayList);
							firstChild = (JSONObject) array.opt(2);
							childArray = firstChild.getJSONArray("PageInfo");
							firstChild = (JSONObject) childArray.opt(0);
							result.putString("Records",
									firstChild.getString("Records"));
							result.putString("PCount",
									firstChild.getString("PCount"));
							result.putString("PSize",
									firstChild.getString("PSize"));
							result.putString("P",
									firstChild.getString("P"));

						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "2");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {

			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;
	}

	/**
	 * Fetches current data for the objects in objectids from HotObjectList.aspx, using a
	 * credential fragment supplied by the caller rather than one taken from LoadingActivity.
	 * Entries are parsed as in getMySheBeiListByObjectID, but without HoldID and with AlarmDesc,
	 * and are stored under "hostList".
	 */
	public static Bundle getZuiJinListByObjectIDS(String objectids,
			String usernamepwd) {

		Bundle result = new Bundle();
		String strServer = String.format(
				"%sHotObjectList.aspx?%s&objs=%s", Network.PATH,
				usernamepwd, objectids);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						ArrayList<ObjectAttentionData> arrayList = new ArrayList<ObjectAttentionData>();
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));
						} else {
							// No PageInfo is read here, so the Bundle has no paging keys.
							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							final int count = childArray.length();
							for (int i = 0; i < count; i++) {

								firstChild = (JSONObject) childArray.opt(i);

								ObjectAttentionData obj = new ObjectAttentionData();
								obj.mHoldName = firstChild
										.getString("HoldName");
								obj.mObjectID = firstChild
										.getString("ObjectID");
								obj.mObjectCode = firstChild
										.getString("ObjectCode");
								obj.mObjectName = firstChild
										.getString("ObjectName");

								if (firstChild.getString("ObjectType").equals(
										"1")) {
									obj.mObjectType = "0";
								} else if (firstChild.getString("ObjectType")
										.equals("3")
										|| firstChild.getString("ObjectType")
												.equals("21")) {
									obj.mObjectType = "1";
								} else if (firstChild.getString("ObjectType")
										.equals("7")) {
									obj.mObjectType = "2";
								} else if (firstChild.getString("ObjectType")
										.equals("9")
										|| firstChild.getString("ObjectType")
												.equals("19")) {
									obj.mObjectType = "3";
								} else if (firstChild.getString("ObjectType")
										.equals("15")) {
									obj.mObjectType = "8";
								} else if (firstChild.getString("ObjectType")
										.equals("16")) {
									obj.mObjectType = "9";
								} else if (firstChild.getString("ObjectType")
										.equals("17")
										|| firstChild.getString("ObjectType")
												.equals("20")) {
									obj.mObjectType = "7";
								} else if (firstChild.getString("ObjectType")
										.equals("18")) {
									obj.mObjectType = "6";
								} else if (firstChild.getString("ObjectType")
										.equals("23")) {
									obj.mObjectType = "5";
								} else if (firstChild.getString("ObjectType")
										.equals("22")) {
									obj.mObjectType = "10";
								} else {
									obj.mObjectType = "4";
								}
								obj.mSIM = firstChild.getString("SIM");

								// Same TransType rule as the attention list, so TransType values
								// other than "1" pass through unchanged.
								if (firstChild.getString("TransType")
										.equals("1")) {

									if (firstChild.getString("isAlarm")
											.equals("1")) {
										obj.mTransType = "3";
									}

									else if (firstChild.getString("Speed")
											.startsWith("0")) {
										obj.mTransType = "2";
									} else {
										obj.mTransType = "1";
									}
								} else {
									obj.mTransType = firstChild
											.getString("TransType");
								}

								obj.mGPSTime = firstChild.getString("GPSTime");
								obj.mRcvTime = firstChild.getString("RcvTime");
								obj.mLon = firstChild.getString("Lon");
								obj.mLat = firstChild.getString("Lat");
								obj.mSpeed = firstChild.getString("Speed");
								obj.mDirect = firstChild.getString("Direct");
								obj.mMileage = firstChild.getString("Mileage");
								obj.mGPSFlag = firstChild.getString("GPSFlag");
								obj.mStatusDes = firstChild
										.getString("StatusDes");
								obj.misAlarm = firstChild.getString("isAlarm");
								obj.mDefenseRadius = firstChild
										.getString("DefenseRadius");
								obj.mDeLon = firstChild.getString("deLon");
								obj.mDeLat = firstChild.getString("deLat");
								obj.mAlarmDesc = firstChild
										.getString("AlarmDesc");
								arrayList.add(obj);
							}
							result.putParcelableArrayList("hostList", arrayList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {

			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 取消关注设备
	public static Bundle deleteSheBeiByUserId(String userId, String objectId) {
		// Uses fun=3 on AttentionInfo.aspx. The Bundle carries only Result and the server's
		// Reason, which is read in both branches.
		Bundle result = new Bundle();
		String strServer = String.format(
				"%sAttentionInfo.aspx?fun=%s&userId=%s&objectId=%s",
				Network.PATH, 3, userId, objectId);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;
	}

	// 实时报警的列表Bundle
	public static Bundle getSSBJList(String ObjectID) {
		// Uses NewInfo.aspx fun=1 with the hold id from LoadingActivity. Each Info entry becomes
		// an AlarmParcelable in "alarmlist". Values go through get().toString(), so numeric JSON
		// values are accepted and a JSON null becomes the text "null".
		Bundle bundle = new Bundle();
		String strServer = String.format(
				"%sNewInfo.aspx?fun=1&objectid=%s&holdId=%s", Network.PATH,
				ObjectID, LoadingActivity.getUserHoldId());
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						ArrayList<AlarmParcelable> arrayList = new ArrayList<AlarmParcelable>();
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						bundle.putString("Result", Result);
						if (Result.equals("0")) {
							bundle.putString("Reason",
									firstChild.getString("Reason"));

						} else {

							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							AlarmParcelable AlarmInfo;
							// All Info entries are kept, with no paging, unlike getLSBJList.
							for (int i = 0; i < childArray.length(); i++) {
								AlarmInfo = new AlarmParcelable();
								firstChild = (JSONObject) childArray.opt(i);
								AlarmInfo.AlarmID = firstChild.get("AlarmID")
										.toString();
								AlarmInfo.AlarmType = firstChild.get(
										"AlarmType").toString();
								AlarmInfo.ObjectName = firstChild.get(
										"ObjectName").toString();
								AlarmInfo.AlarmDesc = firstChild.get(
										"AlarmDesc").toString();
								AlarmInfo.AlarmTime = firstChild.get(
										"AlarmTime").toString();
								arrayList.add(AlarmInfo);
							}
							bundle.putParcelableArrayList("alarmlist",
									arrayList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	// 历史报警的列表Bundle--分页
	public static Bundle getLSBJList(String ObjectID, int p, int pagesize) {
		// Paged version using fun=2 with p and psize. Records and PCount from MG[2].PageInfo[0]
		// are parsed to int and stored as "Records" and "pCount" with a lower-case p. A value that
		// is not an integer throws NumberFormatException; the outer catch then sets Result "0" and
		// 转换失败, but alarmlist stays in the Bundle.
		Bundle bundle = new Bundle();
		String strServer = String
				.format("%sNewInfo.aspx?fun=2&objectid=%s&holdId=%s&p=%d&psize=%d",
						Network.PATH, ObjectID, LoadingActivity.getUserHoldId(), p,
						pagesize);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						ArrayList<AlarmParcelable> arrayList = new ArrayList<AlarmParcelable>();
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						bundle.putString("Result", Result);
						if (Result.equals("0")) {
							bundle.putString("Reason",
									firstChild.getString("Reason"));

						} else {

							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							AlarmParcelable AlarmInfo;
							for (int i = 0; i < childArray.length(); i++) {
								AlarmInfo = new AlarmParcelable();
								firstChild = (JSONObject) childArray.opt(i);
								AlarmInfo.AlarmID = firstChild.get("AlarmID")
										.toString();
								AlarmInfo.AlarmType = firstChild.get(
										"AlarmType").toString();
								AlarmInfo.ObjectName = firstChild.get(
										"ObjectName").toString();
								AlarmInfo.AlarmDesc = firstChild.get(
										"AlarmDesc").toString();
								AlarmInfo.AlarmTime = firstChild.get(
										"AlarmTime").toString();
								arrayList.add(AlarmInfo);
							}
							bundle.putParcelableArrayList("alarmlist",
									arrayList);
							firstChild = (JSONObject) array.opt(2);
							childArray = firstChild.getJSONArray("PageInfo");

							firstChild = (JSONObject) childArray.opt(0);
							int Records = Integer.parseInt(firstChild
									.getString("Records"));
							int PCount = Integer.parseInt(firstChild
									.getString("PCount"));
							bundle.putInt("Records", Records);
							bundle.putInt("pCount", PCount);

						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	// 设置值类
	public static Bundle setZhiLingValue(String objectId, String ParamType,
			String ParamValue) {
		// Sets one parameter through Setting.aspx fun=4 with a type and a value, both inserted as
		// given. Reason is copied from the reply whatever the Result.
		Bundle result = new Bundle();

		String strServer = String.format(
				"%sSetting.aspx?fun=4&objectId=%s&userId=%s&paramType=%s&paramValue=%s",
				Network.PATH, objectId,

				LoadingActivity.getUserID(), ParamType, ParamValue);
		InputStream stream = Network.getResponse(strServer);

		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {

					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String isSuccess = firstChild.getString("Result");
						result.putString("Result", isSuccess);

						if (isSuccess.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;

	}

	// 修改设备码
	public static Bundle UpdateSBMValue(String objectId, String ObjectName) {
		// Sends ObjectName as vehicleNum on Login.aspx fun=6. The name is URL-encoded first, so a
		// space goes out as '+' and non-ASCII text as percent-escaped UTF-8 bytes.
		Bundle result = new Bundle();
		try {
			ObjectName = URLEncoder.encode(ObjectName, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String strServer = String.format(
				"%sLogin.aspx?fun=6&objectId=%s&vehicleNum=%s", Network.PATH, 
				objectId, ObjectName);
		InputStream stream = Network.getResponse(strServer);

		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {

					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String isSuccess = firstChild.getString("Result");
						result.putString("Result", isSuccess);

						if (isSuccess.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;

	}

	/**
	 * Sends a centre point lon, lat and a value r for one object to setting.aspx fun=5, which uses
	 * the parameter names obj and userid. All values are inserted as given, and Reason is copied
	 * in both branches.
	 */
	public static Bundle SetFang(String objectId, String userid, String lon,
			String lat, String r) {
		Bundle result = new Bundle();

		String strServer = String.format(
				"%ssetting.aspx?fun=5&obj=%s&userid=%s&lon=%s&lat=%s&r=%s",
				Network.PATH, 
				objectId, userid, lon, lat, r);
		InputStream stream = Network.getResponse(strServer);

		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {

					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String isSuccess = firstChild.getString("Result");
						result.putString("Result", isSuccess);

						if (isSuccess.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;

	}

	/**
	 * Calls setting.aspx fun=6 with only the object and user ids and returns Result and Reason.
	 */
	public static Bundle CheFang(String objectId, String userid) {

		Bundle result = new Bundle();

		String strServer = String.format(
				"%ssetting.aspx?fun=6&obj=%s&userid=%s", Network.PATH,
				objectId, userid);
		InputStream stream = Network.getResponse(strServer);

		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {

					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String isSuccess = firstChild.getString("Result");
						result.putString("Result", isSuccess);

						if (isSuccess.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}

		return result;

	}

	// 按天查询行驶记录，登录类型为2时密码以MD5形式提交
	public static Bundle getXsjl(String ObjectId, String time, String logintype) {
		// Example of the credential rewrite: a fragment "UserName=u&Pwd=p" splits on '=' into
		// "UserName", "u&Pwd" and "p". Only the third part is replaced, giving "UserName=u&Pwd="
		// followed by MD5Encode(p). Text after a third '=' is not carried over. A null logintype
		// throws NullPointerException before the try block.
		Bundle result = new Bundle();
		String userpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}

		// TravelListByDay.aspx takes stime as given, so the caller supplies the day in the form
		// the server expects.
		String strServer = String.format(
				"%sTravelListByDay.aspx?%s&ObjectId=%s&stime=%s", Network.PATH,
				userpwd, ObjectId, time);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						ArrayList<XsjlInfoParecable> arrayList = new ArrayList<XsjlInfoParecable>();
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {
							// Each Info entry fills an XsjlInfoParecable with its start and stop
							// times, coordinates and addresses, plus TravelMileage, TravelOil and
							// Distance, all read as strings.
							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							final int count = childArray.length();
							for (int i = 0; i < count; i++) {
								XsjlInfoParecable obj = new XsjlInfoParecable();
								firstChild = (JSONObject) childArray.opt(i);

								obj.StartTime = firstChild
										.getString("StartTime");
								obj.StartAddress = firstChild
										.getString("StartAddress");
								obj.StartLon = firstChild.getString("StartLon");
								obj.StartLat = firstChild.getString("StartLat");
								obj.StopTime = firstChild
										.getString("StopTime");
								obj.StopLon = firstChild.getString("StopLon");
								obj.StopLat = firstChild.getString("StopLat");
								obj.StopAddress = firstChild
										.getString("StopAddress");
								obj.TravelMileage = firstChild
										.getString("TravelMileage");
								obj.TravelOil = firstChild
										.getString("TravelOil");
								obj.Distance = firstChild
										.getString("Distance");
								// Enabled defaults to "1" when it is missing or null. Every other
								// field is required, and a missing one fails the whole list with
								// 解析失败.
								obj.Enabled = firstChild.isNull("Enabled") ? "1"
										: firstChild.getString("Enabled");
								arrayList.add(obj);
							}
							result.putParcelableArrayList("xsjlList", arrayList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 获取电子围栏列表
	public static Bundle getAreaFenceList(String logintype, String objectid) {
		// Lists the fences for an object through AreaManage.aspx action=list. After the optional
		// MD5 step, the credential keys are renamed for this endpoint. On success the reply's
		// count and each Info entry, as a FenceParcelable under "fenceList", are returned.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		// replace acts on the whole fragment, so the letters UserName or Pwd anywhere in it,
		// including inside a plaintext value, are rewritten. The rename runs after hashing, and
		// uppercase hex output cannot contain either word. A null fragment throws
		// NullPointerException here, outside the try block.
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");

		String strServer = String.format(
				"%sAreaManage.aspx?%s&logintype=%s&action=list&objectid=%s",
				Network.PATH, userpwd, logintype, objectid);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						ArrayList<FenceParcelable> arrayList = new ArrayList<FenceParcelable>();
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));
						} else {
							// count comes from the Status entry, not from Info, and must be
							// present whenever Result is not "0".
							result.putString("count",
									firstChild.getString("count"));
							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							final int count = childArray.length();
							for (int i = 0; i < count; i++) {
								FenceParcelable obj = new FenceParcelable();
								firstChild = (JSONObject) childArray.opt(i);

								obj.areaid = firstChild.getString("areaid");
								obj.areaname = firstChild.getString("areaname");
								obj.arealon = firstChild.getString("arealon");
								obj.arealat = firstChild.getString("arealat");
								// This key is read as "Address" with a capital A, while the other
								// fence keys are all lower case.
								obj.address = firstChild.getString("Address");
								obj.radius = firstChild.getString("radius");
								obj.alarmtype = firstChild
										.getString("alarmtype");
								obj.createdate = firstChild
										.getString("createdate");
								arrayList.add(obj);
							}
							result.putParcelableArrayList("fenceList",
									arrayList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 绑定围栏
	public static Bundle binding(String logintype, String objectid,
			String areaid, String alarmtype) {

		// Binds a fence to an object with an alarm type. Result and Reason are always copied
		// together, so a reply without Reason fails as 解析失败 even after Result was set.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");
		String strServer = String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=bind&objectid=%s&areaid=%s&alarmtype=%s",
						Network.PATH, userpwd, logintype, objectid,
						areaid, alarmtype);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						result.putString("Reason",
								firstChild.getString("Reason"));

					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 解除围栏绑定
	public static Bundle jiechuBinding(String logintype, String objectid,
			String areaid) {

		// Unbinds a fence from an object. The credential rewrite and reply handling are the same
		// as in binding.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");
		String strServer = String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=unbind&objectid=%s&areaid=%s",
						Network.PATH, userpwd, logintype, objectid,
						areaid);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						result.putString("Reason",
								firstChild.getString("Reason"));

					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 创建围栏，成功时返回围栏ID areaid
	public static Bundle createFence(String logintype, String name, double lon,
			double lat, int radius) {

		// Creates a circular fence. On Result "1" the new areaid is stored, and Reason is read in
		// every case.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");
		try {
			// Only the name is URL-encoded. If encoding throws, the raw name is sent.
			name = URLEncoder.encode(name, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// lon + "" uses Double's string form: 116.4 gives "116.4" but 0.00001 gives "1.0E-5".
		// radius goes out as a plain integer through %d.
		String strServer = String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=add&areaname=%s&arealon=%s&arealat=%s&radius=%d",
						Network.PATH, userpwd, logintype, name, lon
								+ "", lat + "", radius);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("1")) { // 成功
							result.putString("areaid",
									firstChild.getString("areaid"));
						}
						result.putString("Reason",
								firstChild.getString("Reason"));

					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 删除围栏
	public static Bundle deleteFence(String logintype, String areaid) {

		// Deletes a fence by areaid only; no object id is sent, unlike binding and unbinding.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");

		String strServer = String.format(
				"%sAreaManage.aspx?%s&logintype=%s&action=delete&areaid=%s",
				Network.PATH, userpwd, logintype, areaid);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						result.putString("Reason",
								firstChild.getString("Reason"));

					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 更新围栏
	public static Bundle updateFence(String logintype, String areaid,
			String areaname, String arealon, String arealat, String radius,
			String alarmtype) {

		// Edits every fence attribute in one request. Only areaname is URL-encoded; the
		// coordinates, radius and alarm type are sent exactly as passed.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");

		try {
			areaname = URLEncoder.encode(areaname, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String strServer = String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=edit&areaid=%s&areaname=%s&arealon=%s&arealat=%s&radius=%s&alarmtype=%s",
						Network.PATH, userpwd, logintype, areaid,
						areaname, arealon, arealat, radius, alarmtype);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						result.putString("Reason",
								firstChild.getString("Reason"));

					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 消息盒子
	// 获取未读的消息数
	public static Bundle getMessageNum(String logintype, String objectid,
			String stime, String etime) {

		// Gets unread counts from getMessageBox.aspx action=unread for one object and time range.
		// On success the first Info entry supplies ObjectID, AreaMsg, AlarmMsg and SysMsg. An
		// empty Info array makes opt(0) return null, and the resulting NullPointerException is
		// reported as 转换失败.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");

		String strServer = String
				.format("%sgetMessageBox.aspx?%s&logintype=%s&action=unread&objectid=%s&stime=%s&etime=%s",
						Network.PATH, userpwd, logintype, objectid,
						stime, etime);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							// A failure reply whose Reason is missing or null gets the text NO
							// DATA instead of throwing a JSONException, which keeps it apart from
							// 解析失败.
							result.putString("Reason", firstChild.isNull("Reason")?"NO DATA":firstChild.getString("Reason"));
						} else {
							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");

							firstChild = (JSONObject) childArray.opt(0);
							result.putString("ObjectID",
									firstChild.getString("ObjectID"));
							result.putString("AreaMsg",
									firstChild.getString("AreaMsg"));
							result.putString("AlarmMsg",
									firstChild.getString("AlarmMsg"));
							result.putString("SysMsg", firstChild
									.getString("SysMsg"));

						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 根据设备Id分页获取消息列表
	public static Bundle getMessageByObjectID(String logintype,
			String objectid, String stime, String etime, String filter, int p,
			int psize, String action) {

		// Fetches one page of messages for an object. The action value is passed through as given.
		// Each Info entry becomes a MessageParcelable under "messageList", and the page values
		// from MG[2].PageInfo[0] are stored as strings under Records, PCount, PSize and P.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");

		String strServer = String
				.format("%sgetMessageBox.aspx?%s&logintype=%s&action=%s&objectid=%s&stime=%s&etime=%s&filter=%s&p=%d&psize=%d",
						Network.PATH, userpwd, logintype, action,
						objectid, stime, etime, filter, p, psize);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						ArrayList<MessageParcelable> arrayList = new ArrayList<MessageParcelable>();
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));
						} else {
							// 获取到消息数据列表
							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");
							final int count = childArray.length();
							// All 16 message fields are required; one missing key in any entry
							// fails the whole page with 解析失败.
							for (int i = 0; i < count; i++) {
								firstChild = (JSONObject) childArray.opt(i);
								MessageParcelable msg = new MessageParcelable();
								msg.AlarmID = firstChild.getString("AlarmID");
								msg.ObjectID = firstChild.getString("ObjectID");
								msg.VehicleNum = firstChild
										.getString("VehicleNum");
								msg.AlarmType = firstChild
										.getString("AlarmType");
								msg.AlarmDesc = firstChild
										.getString("AlarmDesc");
								msg.RcvTime = firstChild.getString("RcvTime");
								msg.Lon = firstChild.getString("Lon");
								msg.Lat = firstChild.getString("Lat");
								msg.Speed = firstChild.getString("Speed");
								msg.GPSFlag = firstChild.getString("GPSFlag");
								msg.Direct = firstChild.getString("Direct");
								msg.GPSTime = firstChild.getString("GPSTime");
								msg.AlarmTypeID = firstChild
										.getString("AlarmTypeID");
								msg.IsRead = firstChild.getString("IsRead");
								msg.StatusDes = firstChild.getString("StatusDes");
								msg.Addr = firstChild.getString("Addr");
								arrayList.add(msg);
							}
							result.putParcelableArrayList("messageList",
									arrayList);

							firstChild = (JSONObject) array.opt(2);
							childArray = firstChild.getJSONArray("PageInfo");
							firstChild = (JSONObject) childArray.opt(0);
							result.putString("Records",
									firstChild.getString("Records"));
							result.putString("PCount",
									firstChild.getString("PCount"));
							result.putString("PSize",
									firstChild.getString("PSize"));
							result.putString("P",
									firstChild.getString("P"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 将消息设置为已读
	public static Bundle setMessageRead(String logintype, String objectid,
			String alarmid) {

		// Marks one message as read with action=read. Result and Reason are copied as in binding.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");

		String strServer = String
				.format("%sgetMessageBox.aspx?%s&logintype=%s&action=read&objectid=%s&alarmid=%s",
						Network.PATH, userpwd, logintype, objectid,
						alarmid);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						result.putString("Reason",
								firstChild.getString("Reason"));

					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 删除消息
	public static Bundle delMessage(String logintype, String objectid,
			String alarmid) {

		// Deletes one message with action=del. The request shape and reply handling are otherwise
		// identical to setMessageRead.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		userpwd = userpwd.replace("UserName", "username");
		userpwd = userpwd.replace("Pwd", "passwd");

		String strServer = String
				.format("%sgetMessageBox.aspx?%s&logintype=%s&action=del&objectid=%s&alarmid=%s",
						Network.PATH, userpwd, logintype, objectid,
						alarmid);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						result.putString("Reason",
								firstChild.getString("Reason"));

					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}

				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 返回大写十六进制的MD5摘要，算法不可用时返回null
	public static String MD5Encode(String pwd) {
		// The password bytes come from getBytes() with the platform default charset, and a null
		// pwd throws NullPointerException, which is not caught here.
		String md5Str = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd.getBytes());
			byte b[] = md.digest();
			String key = "";
			for (int i = 0; i < b.length; i++) {
				// The & 0xff mask turns the signed byte into 0 to 255 before it is converted to
				// hex.
				key = Integer.toHexString(b[i] & 0xff);

				// Single-digit values are padded so each byte always takes two characters and 16
				// digest bytes give 32. Example: byte -1 gives "ff", byte 10 gives "a", padded to
				// "0a".
				if (key.length() == 1) {
					md5Str += "0" + key;
				} else {
					md5Str += key;
				}

			}
			md5Str = md5Str.toUpperCase();
		} catch (NoSuchAlgorithmException p) {
			p.printStackTrace();
			md5Str = null;
		}
		return md5Str;
	}

	// 修改密码
	public static Bundle updatePwd(String np, String usertype) {

		// Changes the logged-in user's password through setUserInfo.aspx. With usertype "2", the
		// current password inside the credential fragment is MD5-hashed as in getXsjl. The new
		// password np is only URL-encoded, and the credential keys keep their original names.
		Bundle result = new Bundle();
		String userpwd = LoadingActivity.getUserAndPwd();
		if (usertype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}
		try {
			np = URLEncoder.encode(np, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String strServer = String.format(
				"%ssetUserInfo.aspx?%s&np=%s", Network.PATH, userpwd,
				np);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	// 设置指令
	public static Bundle setOrder(String objectId, String pname,
			String pvalue, String usertype) {

		// Sets parameter pname to pvalue through setParam.aspx. Here objectid comes first in the
		// query and the credential fragment follows after '&'. pname and pvalue are inserted as
		// given.
		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();
		if (usertype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}

		String strServer = String
				.format("%ssetParam.aspx?objectid=%s&%s&action=set&pname=%s&pvalue=%s",
						Network.PATH, objectId, userpwd, pname,
						pvalue);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {
							result.putString("Reason",
									firstChild.getString("Reason"));

						} else {
							result.putString("Reason",
									firstChild.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	/**
	 * Reads all parameters with action=getall and writes them into the ObjectData passed in rather
	 * than into the Bundle, which reports only Result and Reason.
	 */
	public static Bundle getOrderStatus(String logintype, ObjectData mObject) {

		Bundle result = new Bundle();

		String userpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")) {
			if (userpwd != null && !userpwd.equals("")) {
				String[] strings = userpwd.split("=");
				if (strings != null && strings.length > 2) {
					userpwd = strings[0] + "=" + strings[1] + "="
							+ MD5Encode(strings[2]);
				}
			}
		}

		// mObject.mObjectID is read before the try block, so a null mObject throws
		// NullPointerException to the caller.
		String strServer = String.format(
				"%ssetParam.aspx?objectid=%s&%s&action=getall", Network.PATH,
				mObject.mObjectID, userpwd);
		InputStream stream = Network.getResponse(strServer);
		try {
			if (stream != null) {
				// 读取到的json数据流字符串
				String json = inputStreamTOString(stream, "UTF-8");
				if (json != null) {
					try {
						JSONObject rootArray = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
						JSONArray array = rootArray.getJSONArray("MG");
						JSONObject firstChild = (JSONObject) array.opt(0);
						// Getting JSON Array node
						JSONArray childArray = firstChild.getJSONArray("Status");
						firstChild = (JSONObject) childArray.opt(0);
						// 返回结果
						String Result = firstChild.getString("Result");
						result.putString("Result", Result);
						if (Result.equals("0")) {

							result.putString("Reason",
									firstChild.getString("Reason"));
						} else {
							// mObject中的值
							firstChild = (JSONObject) array.opt(1);
							childArray = firstChild.getJSONArray("Info");

							// An empty Info array leaves mObject unchanged while Result still
							// reports success.
							if (childArray.length() > 0) {
								firstChild = (JSONObject) childArray.opt(0);
								// Keys that are missing or JSON null get defaults: "" for AA, T,
								// IsMG and Brand, and "-1" for every other key read here. Present
								// values go through toString, so numbers are stored as their text.
								mObject.SF = firstChild.isNull("SF") ? "-1"
										: firstChild.get("SF").toString();
								mObject.JT = firstChild.isNull("JT") ? "-1"
										: firstChild.get("JT").toString();
								mObject.close = firstChild.isNull("CLOSE") ? "-1"
										: firstChild.get("CLOSE").toString();
								mObject.Num = firstChild.isNull("AA") ? ""
										: firstChild.get("AA").toString();
								mObject.SpeedFZ = firstChild.isNull("AH6") ? "-1"
										: firstChild.get("AH6").toString();
								mObject.T = firstChild.isNull("T") ? ""
										: firstChild.get("T").toString();
								mObject.isMG = firstChild.isNull("IsMG") ? ""
										: firstChild.get("IsMG").toString();
								mObject.Brand = firstChild.isNull("Brand") ? ""
										: firstChild.get("Brand").toString();
								mObject.BB = firstChild.isNull("BB") ? "-1"
										: firstChild.get("BB").toString();
								mObject.ACC = firstChild.isNull("ACC") ? "-1"
										: firstChild.get("ACC").toString();
								mObject.dh = firstChild.isNull("DH") ? "-1"
										: firstChild.get("DH").toString();
								mObject.tc = firstChild.isNull("TC") ? "-1"
										: firstChild.get("TC").toString();
								mObject.as = firstChild.isNull("AS") ? "-1"
										: firstChild.get("AS").toString();
								mObject.tc = firstChild.isNull("TC") ? "-1"
										: firstChild.get("TC").toString();
								mObject.DD = firstChild.isNull("DD") ? "-1"
										: firstChild.get("DD").toString();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			} else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

}
