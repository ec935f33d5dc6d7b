/*
 * Stand-in for the tracking platform's web API and for the reverse geocoder that the playback
 * popup calls. Neither can be had here (the platform commands the trackers), so this is one small
 * in-memory HTTP server on a loopback port. The app reaches it through the JVM's standard
 * http.proxyHost / http.proxyPort settings: Network.PATH and the geocoder URL stay as they are.
 * Its state (users, vehicles, messages, trips, fences) is seeded below, dated from the current day,
 * and every answer is computed from that state and the request, in the shapes ObjectList parses.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlatformServer {

	static class User {
		String name, pwd, type, id, hold, title;
		List<String> follows = new ArrayList<String>();
	}

	static class Vehicle {
		String owner, devPwd = "123456", warnFlag = "1";
		// the fields the list pages return, by their names there
		Map<String, String> info = new LinkedHashMap<String, String>();
		// the settings and command states shared by Setting.aspx, Command.aspx and setParam.aspx
		Map<String, String> params = new LinkedHashMap<String, String>();
	}

	static class Msg {
		String id, objectId, kind, type, typeId, desc, time, lon, lat;
		boolean read;
	}

	static class Trip {
		String objectId, start, stop, startLon, startLat, stopLon, stopLat, mileage;
	}

	static class Fence {
		String id, owner, name, lon, lat, radius, alarmtype = "0", created;
		Set<String> objects = new HashSet<String>();
	}

	private static final String[] PLACES = { "杭州市西湖区文三路", "120.1300", "30.2780", "杭州市上城区延安路", "120.1690",
			"30.2570", "杭州市滨江区江南大道", "120.2100", "30.2080", "上海市黄浦区南京东路", "121.4850", "31.2380" };
	private static final String[] VEHICLE_XML = { "HoldID", "HoldName", "ObjectID", "ObjectCode", "ObjectName",
			"ObjectType", "SIM", "IMEI", "TransType", "GPSTime", "RcvTime", "Lon", "Lat", "Speed", "Direct", "Mileage",
			"GPSFlag", "StatusDes", "isAlarm", "AlarmDesc", "DefenseRadius", "deLon", "deLat", "IsAttention" };

	private final HttpServer server;
	private final List<User> users = new ArrayList<User>();
	private final Map<String, Vehicle> vehicles = new LinkedHashMap<String, Vehicle>();
	private final List<Msg> messages = new ArrayList<Msg>();
	private final List<Trip> trips = new ArrayList<Trip>();
	private final List<Fence> fences = new ArrayList<Fence>();
	private final String today = day(0);
	private int nextId = 100;

	private PlatformServer() throws IOException {
		seed();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server with freshly seeded state on an ephemeral loopback port. */
	public static PlatformServer start() throws IOException {
		PlatformServer s = new PlatformServer();
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// ---- seed ----

	private static String day(int daysBack) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysBack * 86400000L));
	}

	private User user(String name, String pwd, String type, String id, String hold, String title) {
		User u = new User();
		u.name = name;
		u.pwd = pwd;
		u.type = type;
		u.id = id;
		u.hold = hold;
		u.title = title;
		users.add(u);
		return u;
	}

	private Vehicle vehicle(String id, User owner, String name, String lon, String lat, String speed, String trans,
			String alarm, String status) {
		Vehicle v = new Vehicle();
		v.owner = owner.id;
		String[] kv = { "HoldID", owner.hold, "HoldName", owner.title, "ObjectID", id, "ObjectCode", "86" + id,
				"ObjectName", name, "ObjectType", "21", "SIM", "1064" + id, "IMEI", "35" + id, "TransType", trans,
				"GPSTime", today + " 08:00:00", "RcvTime", today + " 08:00:05", "Lon", lon, "Lat", lat, "Speed", speed,
				"Direct", "45", "Mileage", "1234.5", "GPSFlag", "GPS", "StatusDes", status, "isAlarm", alarm,
				"AlarmDesc", "1".equals(alarm) ? "震动报警" : "", "DefenseRadius", "", "deLon", "", "deLat", "" };
		for (int i = 0; i < kv.length; i += 2) {
			v.info.put(kv[i], kv[i + 1]);
		}
		vehicles.put(id, v);
		return v;
	}

	private void message(String objectId, String kind, String type, String typeId, String time, boolean read) {
		Msg m = new Msg();
		m.id = String.valueOf(nextId++);
		m.objectId = objectId;
		m.kind = kind;
		m.type = type;
		m.typeId = typeId;
		m.desc = type;
		m.time = time;
		m.lon = vehicles.get(objectId).info.get("Lon");
		m.lat = vehicles.get(objectId).info.get("Lat");
		m.read = read;
		messages.add(m);
	}

	private void trip(String objectId, String date, String start, String stop, String mileage, int place) {
		Trip t = new Trip();
		t.objectId = objectId;
		t.start = date + " " + start;
		t.stop = date + " " + stop;
		t.startLon = PLACES[1];
		t.startLat = PLACES[2];
		t.stopLon = PLACES[place * 3 + 1];
		t.stopLat = PLACES[place * 3 + 2];
		t.mileage = mileage;
		trips.add(t);
	}

	private void seed() {
		User demo = user("demo", "123456", "1", "101", "11", "演示车队");
		user("fleet", "654321", "1", "102", "11", "演示车队");
		User car = user("86001003", "000000", "2", "103", "12", "个人用户");
		Vehicle v1 = vehicle("1001", demo, "浙A00001", "120.1310", "30.2790", "25", "1", "0", "行驶");
		vehicle("1002", demo, "浙A00002", "120.1700", "30.2560", "0", "1", "1", "静止");
		vehicle("1003", car, "浙A00003", "120.2110", "30.2090", "0", "0", "0", "离线");
		String[] p1 = { "NUM", "13800000001", "SIM", "10641001", "JT", "0", "CLOSE", "1", "DH", "0", "SF", "1", "TC",
				"0", "AS", "0", "AH6", "60", "DD", "0", "ACC", "1", "AA", "13900000000", "T", "1", "IsMG", "0", "Brand",
				"雅迪", "BB", "0" };
		for (int i = 0; i < p1.length; i += 2) {
			v1.params.put(p1[i], p1[i + 1]);
		}
		String[] p2 = { "SF", "0", "JT", "1", "CLOSE", "0", "AH6", "30" };
		for (int i = 0; i < p2.length; i += 2) {
			vehicles.get("1002").params.put(p2[i], p2[i + 1]);
		}
		demo.follows.add("1002");
		for (int i = 0; i < 12; i++) {
			boolean vibration = i % 2 == 0;
			message("1001", "alarm", vibration ? "震动报警" : "断电报警", vibration ? "3" : "5",
					String.format("%s %02d:%02d:00", today, 8 + i / 6, i % 6 * 10), i >= 5);
		}
		for (int i = 0; i < 3; i++) {
			message("1001", "area", "进区域报警", "9", String.format("%s 12:%02d:00", today, i * 10), i >= 2);
		}
		message("1001", "alarm", "震动报警", "3", day(40) + " 09:00:00", true);
		message("1001", "alarm", "断电报警", "5", day(40) + " 10:00:00", true);
		message("1002", "alarm", "震动报警", "3", today + " 07:30:00", false);
		trip("1001", today, "07:40:00", "08:10:00", "6.3", 1);
		trip("1001", today, "17:30:00", "18:05:00", "7.1", 2);
		trip("1001", day(1), "08:00:00", "08:20:00", "4.2", 1);
		Fence f = new Fence();
		f.id = String.valueOf(nextId++);
		f.owner = demo.id;
		f.name = "公司";
		f.lon = PLACES[1];
		f.lat = PLACES[2];
		f.radius = "500";
		f.alarmtype = "1";
		f.created = day(1);
		f.objects.add("1001");
		fences.add(f);
	}

	// ---- helpers ----

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String jsonEscape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** {"k":"v",...} from key, value pairs. */
	private static String json(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":\"").append(jsonEscape(kv[i + 1]))
					.append('"');
		}
		return sb.append('}').toString();
	}

	private static String json(Map<String, String> map) {
		List<String> kv = new ArrayList<String>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			kv.add(e.getKey());
			kv.add(e.getValue());
		}
		return json(kv.toArray(new String[0]));
	}

	/** {"name":[items]} */
	private static String node(String name, List<String> items) {
		return "{\"" + name + "\":[" + String.join(",", items) + "]}";
	}

	private static String mg(String status, String... nodes) {
		StringBuilder sb = new StringBuilder("{\"MG\":[{\"Status\":[").append(status).append("]}");
		for (String n : nodes) {
			sb.append(',').append(n);
		}
		return sb.append("]}").toString();
	}

	private static String ok(String reason, String... nodes) {
		return mg(json("Result", "1", "Reason", reason), nodes);
	}

	private static String fail(String reason) {
		return mg(json("Result", "0", "Reason", reason));
	}

	private static String xml(String... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			sb.append('<').append(kv[i]).append('>').append(xmlEscape(kv[i + 1])).append("</").append(kv[i])
					.append('>');
		}
		return sb.toString();
	}

	private static String xmlResult(String result, String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Result><RequestResult>" + result + "</RequestResult>" + body
				+ "</Result>";
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	private static <T> List<T> page(List<T> all, int p, int psize) {
		int from = Math.min(all.size(), Math.max(0, (p - 1) * psize));
		return all.subList(from, Math.min(all.size(), from + psize));
	}

	private static String pageInfo(int records, int p, int psize) {
		return node("PageInfo", Collections.singletonList(json("Records", String.valueOf(records), "PCount",
				String.valueOf((records + psize - 1) / psize), "PSize", String.valueOf(psize), "P", String.valueOf(p))));
	}

	private static String place(String lon, String lat) {
		double x = Double.parseDouble(lon), y = Double.parseDouble(lat), best = Double.MAX_VALUE;
		String name = "";
		for (int i = 0; i < PLACES.length; i += 3) {
			double dx = (x - Double.parseDouble(PLACES[i + 1])) * Math.cos(Math.toRadians(y)) * 111320;
			double dy = (y - Double.parseDouble(PLACES[i + 2])) * 110540;
			double d = Math.hypot(dx, dy);
			if (d < best) {
				best = d;
				name = String.format("%s(约%d米)", PLACES[i], Math.round(d));
			}
		}
		return name;
	}

	private User login(Map<String, String> q) {
		String name = q.containsKey("UserName") ? q.get("UserName") : q.get("username");
		String pwd = q.containsKey("Pwd") ? q.get("Pwd") : q.get("passwd");
		for (User u : users) {
			if (u.name.equals(name) && md5(u.pwd).equals(pwd)) {
				return u;
			}
		}
		return null;
	}

	private User userById(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** The vehicle, if it belongs to the user with this id. */
	private Vehicle owned(String userId, String objectId) {
		Vehicle v = objectId == null ? null : vehicles.get(objectId);
		return v != null && v.owner.equals(userId) ? v : null;
	}

	private List<Vehicle> vehiclesOf(User u) {
		List<Vehicle> list = new ArrayList<Vehicle>();
		for (Vehicle v : vehicles.values()) {
			if (v.owner.equals(u.id)) {
				list.add(v);
			}
		}
		return list;
	}

	private String vehicleJson(Vehicle v, User u) {
		Map<String, String> m = new LinkedHashMap<String, String>(v.info);
		m.put("IsAttention", u != null && u.follows.contains(v.info.get("ObjectID")) ? "1" : "0");
		m.put("IsDefences", v.info.get("deLon").isEmpty() ? "0" : "1");
		m.put("IsMonitor", "1".equals(v.params.get("JT")) ? "1" : "0");
		return json(m);
	}

	private String[] counts(User u) {
		int online = 0, offline = 0, alarm = 0;
		for (Vehicle v : vehiclesOf(u)) {
			if ("1".equals(v.info.get("TransType"))) {
				online++;
			} else {
				offline++;
			}
			if ("1".equals(v.info.get("isAlarm"))) {
				alarm++;
			}
		}
		return new String[] { "Online", String.valueOf(online), "Offline", String.valueOf(offline), "Alarm",
				String.valueOf(alarm) };
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		Map<String, String> q = new HashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String path = uri.getPath();
		String body;
		synchronized (this) {
			body = answer(path.substring(path.lastIndexOf('/') + 1).toLowerCase(), q);
		}
		byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String page, Map<String, String> q) {
		switch (page) {
		case "geocoderv3":
			String[] pos = String.valueOf(q.get("pos")).split(",");
			return pos.length == 2 ? "<msg>" + place(pos[0], pos[1]) + "</msg>" : null;
		case "statecount.aspx":
			return stateCount(q);
		case "objectlist.aspx":
			return objectList(q);
		case "userlist1.aspx":
			return userList(q);
		case "objectinfo.aspx":
			return objectInfo(q);
		case "setting.aspx":
			return setting(q);
		case "command.aspx":
			return command(q);
		case "login.aspx":
			return device(q);
		case "attentioninfo.aspx":
			return attention(q);
		case "hotobjectlist.aspx":
			return hot(q);
		case "newinfo.aspx":
			return alarms(q);
		case "travellistbyday.aspx":
			return travel(q);
		case "areamanage.aspx":
			return area(q);
		case "getmessagebox.aspx":
			return messageBox(q);
		case "setuserinfo.aspx":
			return setUserInfo(q);
		case "setparam.aspx":
			return setParam(q);
		default:
			return null;
		}
	}

	private String stateCount(Map<String, String> q) {
		User u = login(q);
		boolean asJson = "1".equals(q.get("resulttype"));
		if (u == null) {
			return asJson ? fail("用户名或密码错误") : xmlResult("0", "");
		}
		return asJson ? ok("", node("Info", Collections.singletonList(json(counts(u))))) : xmlResult("1", xml(counts(u)));
	}

	private String objectList(Map<String, String> q) {
		User u = login(q);
		boolean asJson = "1".equals(q.get("resulttype"));
		if (u == null) {
			return asJson ? fail("用户名或密码错误") : xmlResult("0", "");
		}
		String key = q.get("Key");
		int state = num(q.get("State"), 0);
		List<Vehicle> list = new ArrayList<Vehicle>();
		for (Vehicle v : vehiclesOf(u)) {
			boolean online = "1".equals(v.info.get("TransType"));
			if (key != null && !v.info.get("ObjectName").contains(key) && !v.info.get("ObjectCode").contains(key)) {
				continue;
			}
			if (state == 1 && !online || state == 2 && online || state == 3 && !"1".equals(v.info.get("isAlarm"))) {
				continue;
			}
			list.add(v);
		}
		int p = num(q.get("P"), 1), psize = num(q.get("PageSize"), 10);
		List<String> items = new ArrayList<String>();
		StringBuilder xmlItems = new StringBuilder();
		for (Vehicle v : page(list, p, psize)) {
			items.add(vehicleJson(v, u));
			xmlItems.append("<ObjectInfo>");
			for (String name : VEHICLE_XML) {
				xmlItems.append(xml(name, name.equals("IsAttention") ? (u.follows.contains(v.info.get("ObjectID")) ? "1"
						: "0") : v.info.get(name)));
			}
			xmlItems.append("</ObjectInfo>");
		}
		if (asJson) {
			return ok("", node("StateCount", Collections.singletonList(json(counts(u)))), node("Info", items),
					pageInfo(list.size(), p, psize));
		}
		return xmlResult("1", "<PageInfo>" + xml("Records", String.valueOf(list.size()), "PCount",
				String.valueOf((list.size() + psize - 1) / psize), "P", String.valueOf(p)) + "</PageInfo>" + xmlItems);
	}

	private String userList(Map<String, String> q) {
		User me = login(q);
		if (me == null) {
			return xmlResult("0", "");
		}
		String key = q.get("key");
		List<User> list = new ArrayList<User>();
		for (User u : users) {
			if (u.hold.equals(q.get("HoldID")) && (key == null || u.name.contains(key))) {
				list.add(u);
			}
		}
		int p = num(q.get("P"), 1), psize = num(q.get("PageSize"), 10);
		StringBuilder sb = new StringBuilder("<PageInfo>");
		sb.append(xml("Records", String.valueOf(list.size()), "PCount",
				String.valueOf((list.size() + psize - 1) / psize), "PSize", String.valueOf(psize), "P",
				String.valueOf(p)));
		sb.append("</PageInfo><UserInfo>").append(xml("UserTitle", me.title)).append("</UserInfo>");
		for (User u : page(list, p, psize)) {
			sb.append("<UserList>").append(xml("Name", u.title, "UserID", u.id, "UserName", u.name, "Password",
					md5(u.pwd), "ParentName", me.title, "HoldID", u.hold, "Phone", "", "UserType", u.type,
					"CreateTime", day(30))).append("</UserList>");
		}
		return xmlResult("1", sb.toString());
	}

	private String objectInfo(Map<String, String> q) {
		User u = login(q);
		Vehicle v = u == null ? null : owned(u.id, q.get("objectId"));
		if (v == null) {
			return xmlResult("0", "");
		}
		return xmlResult("1", "<ObjectInfo>" + xml("ObjectID", v.info.get("ObjectID"), "ObjectName",
				v.info.get("ObjectName"), "ObjectCode", v.info.get("ObjectCode"), "SIM", v.info.get("SIM"),
				"CreateTime", day(30), "OverTime", "2099-12-31", "ContactMan", u.title, "ContactPhone",
				String.valueOf(v.params.get("NUM")), "LoginPwd", v.devPwd, "ObjectType", v.info.get("ObjectType"),
				"BelongUser", u.name, "Remark", "") + "</ObjectInfo>");
	}

	private static final String[] SETTING_NAMES = { "monitorNumber", "NUM", "simNumber", "SIM", "monitorBoor", "JT",
			"closekey", "CLOSE", "dhkey", "DH", "aCCSetting", "ACC", "tckey", "TC", "askey", "AS", "shockKey", "SF",
			"speedLimit", "AH6", "interrupt", "DD" };

	private String setting(Map<String, String> q) {
		String fun = String.valueOf(q.get("fun"));
		if (fun.equals("5") || fun.equals("6")) {
			Vehicle v = owned(q.get("userid"), q.get("obj"));
			if (v == null) {
				return fail("无此车辆");
			}
			boolean set = fun.equals("5");
			v.info.put("deLon", set ? q.get("lon") : "");
			v.info.put("deLat", set ? q.get("lat") : "");
			v.info.put("DefenseRadius", set ? q.get("r") : "");
			return ok(set ? "设防成功" : "撤防成功");
		}
		// fun=2 reads the settings by the vehicle alone; the others change them for its owner
		Vehicle v = fun.equals("2") ? vehicles.get(q.get("objectId")) : owned(q.get("userId"), q.get("objectId"));
		if (v == null) {
			return fail("无此车辆");
		}
		switch (fun) {
		case "1":
			v.params.put("NUM", q.get("monitorNumber"));
			v.params.put("ACC", q.get("aCCSetting"));
			return ok("设置成功", node("Info", Arrays.asList(json("Result", "1", "Reason", "设置成功", "setName",
					"monitorNumber"), json("Result", "1", "Reason", "设置成功", "setName", "aCCSetting"))));
		case "2":
			return ok("", node("Info", Collections.singletonList(json(v.params))));
		case "3":
			List<String> kv = new ArrayList<String>();
			for (int i = 0; i < SETTING_NAMES.length; i += 2) {
				if (q.get(SETTING_NAMES[i]) != null) {
					v.params.put(SETTING_NAMES[i + 1], q.get(SETTING_NAMES[i]));
				}
				kv.add(SETTING_NAMES[i]);
				kv.add(String.valueOf(v.params.get(SETTING_NAMES[i + 1])));
			}
			return ok("设置成功", node("Info", Collections.singletonList(json(kv.toArray(new String[0])))));
		case "4":
			if (q.get("paramType") == null || q.get("paramValue") == null) {
				return fail("参数错误");
			}
			v.params.put(q.get("paramType"), q.get("paramValue"));
			return ok("设置成功");
		default:
			return null;
		}
	}

	private String command(Map<String, String> q) {
		Vehicle v = owned(q.get("userId"), q.get("objectId"));
		if (v == null) {
			return fail("无此车辆");
		}
		String name = "1".equals(q.get("fun")) ? "monitorBoor" : "defense";
		v.params.put(name.equals("defense") ? "SF" : "JT", q.get(name));
		return ok("指令已发送", node("Info", Collections.singletonList(json(name, q.get(name)))));
	}

	private String device(Map<String, String> q) {
		Vehicle v = vehicles.get(q.get("objectId"));
		if (v == null) {
			return fail("无此车辆");
		}
		switch (String.valueOf(q.get("fun"))) {
		case "4":
			if (!v.devPwd.equals(q.get("oldPwd"))) {
				return fail("原密码错误");
			}
			v.devPwd = q.get("pwd");
			return ok("修改成功");
		case "5":
			v.warnFlag = q.get("pwdWarnFlag");
			return ok("设置成功");
		case "6":
			v.info.put("ObjectName", q.get("vehicleNum"));
			return ok("修改成功");
		default:
			return null;
		}
	}

	private String attention(Map<String, String> q) {
		User u = userById(q.get("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		String id = q.get("objectId");
		switch (String.valueOf(q.get("fun"))) {
		case "1":
			if (!vehicles.containsKey(id) || u.follows.contains(id)) {
				return fail(vehicles.containsKey(id) ? "已关注该车辆" : "无此车辆");
			}
			u.follows.add(id);
			return ok("关注成功");
		case "2":
			int p = num(q.get("p"), 1), psize = num(q.get("psize"), 10);
			List<String> items = new ArrayList<String>();
			for (String followed : page(u.follows, p, psize)) {
				items.add(vehicleJson(vehicles.get(followed), u));
			}
			return ok("", node("Info", items), pageInfo(u.follows.size(), p, psize));
		case "3":
			return u.follows.remove(id) ? ok("已取消关注") : fail("未关注该车辆");
		default:
			return null;
		}
	}

	private String hot(Map<String, String> q) {
		User u = login(q);
		if (u == null) {
			return fail("用户名或密码错误");
		}
		List<String> items = new ArrayList<String>();
		for (String id : String.valueOf(q.get("objs")).split(",")) {
			if (owned(u.id, id) != null) {
				items.add(vehicleJson(vehicles.get(id), u));
			}
		}
		return ok("", node("Info", items));
	}

	private String alarms(Map<String, String> q) {
		Vehicle v = vehicles.get(q.get("objectid"));
		if (v == null || !v.info.get("HoldID").equals(q.get("holdId"))) {
			return fail("无此车辆");
		}
		boolean realTime = "1".equals(q.get("fun"));
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : newestFirst()) {
			if (m.objectId.equals(q.get("objectid")) && m.kind.equals("alarm")
					&& (!realTime || m.time.startsWith(today))) {
				list.add(m);
			}
		}
		int p = num(q.get("p"), 1), psize = realTime ? Math.max(1, list.size()) : num(q.get("psize"), 10);
		List<String> items = new ArrayList<String>();
		for (Msg m : page(list, p, psize)) {
			items.add(json("AlarmID", m.id, "AlarmType", m.type, "ObjectName", v.info.get("ObjectName"), "AlarmDesc",
					m.desc, "AlarmTime", m.time));
		}
		return realTime ? ok("", node("Info", items)) : ok("", node("Info", items), pageInfo(list.size(), p, psize));
	}

	private List<Msg> newestFirst() {
		List<Msg> list = new ArrayList<Msg>(messages);
		list.sort((a, b) -> b.time.compareTo(a.time));
		return list;
	}

	private String travel(Map<String, String> q) {
		User u = login(q);
		if (u == null) {
			return fail("用户名或密码错误");
		}
		if (owned(u.id, q.get("ObjectId")) == null) {
			return fail("无此车辆");
		}
		String date = String.valueOf(q.get("stime"));
		List<String> items = new ArrayList<String>();
		for (Trip t : trips) {
			if (t.objectId.equals(q.get("ObjectId")) && date.length() >= 10 && t.start.startsWith(date.substring(0, 10))) {
				items.add(json("StartTime", t.start, "StartAddress", place(t.startLon, t.startLat), "StartLon",
						t.startLon, "StartLat", t.startLat, "StopTime", t.stop, "StopLon", t.stopLon, "StopLat",
						t.stopLat, "StopAddress", place(t.stopLon, t.stopLat), "TravelMileage", t.mileage, "TravelOil",
						"0", "Distance", t.mileage, "Enabled", "1"));
			}
		}
		return ok("", node("Info", items));
	}

	private Fence fence(User u, String id) {
		for (Fence f : fences) {
			if (f.id.equals(id) && f.owner.equals(u.id)) {
				return f;
			}
		}
		return null;
	}

	private String area(Map<String, String> q) {
		User u = login(q);
		if (u == null) {
			return fail("用户名或密码错误");
		}
		String action = String.valueOf(q.get("action"));
		if (action.equals("add")) {
			Fence f = new Fence();
			f.id = String.valueOf(nextId++);
			f.owner = u.id;
			f.name = q.get("areaname");
			f.lon = q.get("arealon");
			f.lat = q.get("arealat");
			f.radius = q.get("radius");
			f.created = today;
			fences.add(f);
			return mg(json("Result", "1", "Reason", "创建成功", "areaid", f.id));
		}
		if (action.equals("list")) {
			List<String> items = new ArrayList<String>();
			for (Fence f : fences) {
				if (f.owner.equals(u.id) && f.objects.contains(q.get("objectid"))) {
					items.add(json("areaid", f.id, "areaname", f.name, "arealon", f.lon, "arealat", f.lat, "Address",
							place(f.lon, f.lat), "radius", f.radius, "alarmtype", f.alarmtype, "createdate", f.created));
				}
			}
			return mg(json("Result", "1", "Reason", "", "count", String.valueOf(items.size())), node("Info", items));
		}
		Fence f = fence(u, q.get("areaid"));
		if (f == null) {
			return fail("围栏不存在");
		}
		switch (action) {
		case "edit":
			f.name = q.get("areaname");
			f.lon = q.get("arealon");
			f.lat = q.get("arealat");
			f.radius = q.get("radius");
			f.alarmtype = q.get("alarmtype");
			return ok("修改成功");
		case "delete":
			fences.remove(f);
			return ok("删除成功");
		case "bind":
			if (owned(u.id, q.get("objectid")) == null) {
				return fail("无此车辆");
			}
			f.objects.add(q.get("objectid"));
			f.alarmtype = q.get("alarmtype");
			return ok("绑定成功");
		case "unbind":
			return f.objects.remove(q.get("objectid")) ? ok("解除绑定成功") : fail("车辆未绑定该围栏");
		default:
			return null;
		}
	}

	private String messageBox(Map<String, String> q) {
		User u = login(q);
		if (u == null) {
			return fail("用户名或密码错误");
		}
		Vehicle v = owned(u.id, q.get("objectid"));
		if (v == null) {
			return fail("无此车辆");
		}
		String action = String.valueOf(q.get("action"));
		String stime = q.get("stime"), etime = q.get("etime");
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : newestFirst()) {
			String date = m.time.substring(0, 10);
			if (m.objectId.equals(q.get("objectid")) && (stime == null || date.compareTo(stime) >= 0)
					&& (etime == null || date.compareTo(etime) <= 0)) {
				list.add(m);
			}
		}
		switch (action) {
		case "unread":
			int area = 0, alarm = 0;
			for (Msg m : list) {
				if (!m.read) {
					if (m.kind.equals("area")) {
						area++;
					} else {
						alarm++;
					}
				}
			}
			return ok("", node("Info", Collections.singletonList(json("ObjectID", q.get("objectid"), "AreaMsg",
					String.valueOf(area), "AlarmMsg", String.valueOf(alarm), "SysMsg", "0"))));
		case "getarea":
		case "getalarm":
			String kind = action.substring(3);
			list.removeIf(m -> !m.kind.equals(kind));
			int p = num(q.get("p"), 1), psize = num(q.get("psize"), 20);
			List<String> items = new ArrayList<String>();
			for (Msg m : page(list, p, psize)) {
				items.add(json("AlarmID", m.id, "ObjectID", m.objectId, "VehicleNum", v.info.get("ObjectName"),
						"AlarmType", m.type, "AlarmDesc", m.desc, "RcvTime", m.time, "Lon", m.lon, "Lat", m.lat,
						"Speed", "0", "GPSFlag", "GPS", "Direct", "0", "GPSTime", m.time, "AlarmTypeID", m.typeId,
						"IsRead", m.read ? "True" : "False", "StatusDes", "静止", "Addr", place(m.lon, m.lat)));
			}
			return ok("", node("Info", items), pageInfo(list.size(), p, psize));
		case "read":
		case "del":
			List<String> ids = Arrays.asList(String.valueOf(q.get("alarmid")).split(","));
			int done = 0;
			for (Msg m : new ArrayList<Msg>(messages)) {
				if (m.objectId.equals(q.get("objectid")) && ids.contains(m.id)) {
					done++;
					if (action.equals("read")) {
						m.read = true;
					} else {
						messages.remove(m);
					}
				}
			}
			return done == 0 ? fail("记录不存在") : ok(action.equals("read") ? "" : "删除成功");
		default:
			return null;
		}
	}

	private String setUserInfo(Map<String, String> q) {
		User u = login(q);
		if (u == null) {
			return fail("原密码错误");
		}
		String np = q.get("np");
		if (np == null || np.isEmpty()) {
			return fail("新密码不能为空");
		}
		u.pwd = np;
		return ok("修改成功");
	}

	private String setParam(Map<String, String> q) {
		User u = login(q);
		if (u == null) {
			return fail("用户名或密码错误");
		}
		Vehicle v = owned(u.id, q.get("objectid"));
		if (v == null) {
			return fail("无此车辆");
		}
		if ("set".equals(q.get("action")) && q.get("pname") != null && q.get("pvalue") != null) {
			v.params.put(q.get("pname"), q.get("pvalue"));
			return ok("设置成功");
		}
		return "getall".equals(q.get("action")) ? ok("", node("Info", Collections.singletonList(json(v.params))))
				: fail("参数错误");
	}
}
