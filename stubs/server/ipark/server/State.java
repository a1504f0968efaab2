// The small working replacement of the app's parking server, which can't be had: its in-memory state
// (users by phone, tokens, passcodes, each user's cars, records, recharges, orders and messages,
// uploaded files), seeded from a small data file. The static accessors are the tests' hooks.
package ipark.server;

import static ipark.server.Req.obj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class State {
	/** One account: its cars, parking records, recharges, park-card orders and messages are JSON objects as the app reads them. */
	public static final class User {
		public final String userId, phone;
		public String password, token, age, photo;
		public Integer sex;
		public BigDecimal balance;
		public int integral, failedLogins;
		public final List<JSONObject> cars = new ArrayList<>(), records = new ArrayList<>(), recharges = new ArrayList<>(),
				orders = new ArrayList<>(), messages = new ArrayList<>();

		User(String userId, String phone) {
			this.userId = userId;
			this.phone = phone;
		}
	}

	static volatile State current;
	public final JSONObject seed;
	public final Map<String, User> users = new LinkedHashMap<>();
	public final List<JSONObject> suggestions = new ArrayList<>(), appeals = new ArrayList<>();
	/** Uploaded files by their /files/ path. */
	public final Map<String, byte[]> files = new HashMap<>();
	final String base;
	private final Map<String, String> tokens = new HashMap<>(), passcodes = new HashMap<>();
	/** When each phone was sent its codes. */
	private final Map<String, List<Long>> sent = new HashMap<>();
	private final Random random = new Random();
	private int nextId = 1000;

	State(String base, String seedPath) throws IOException {
		this.base = base;
		// Paths in the data file that start with /files/ are served by this server itself.
		String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8).replace("\"/files/", "\"" + base + "/files/");
		seed = JSON.parseObject(text, Feature.OrderedField);
	}

	/** The state of the server started last. */
	public static State current() { return current; }

	/** The last SMS code sent to the phone and not yet used (what the user would read on the phone). */
	public static String lastPasscode(String phone) {
		State s = current;
		synchronized (s) {
			return s.passcodes.get(phone);
		}
	}

	/** The account of a phone, or null. */
	public static User user(String phone) {
		State s = current;
		synchronized (s) {
			return s.users.get(phone);
		}
	}

	/** Test hook: the account of a phone (made with this password when new), logged in with a new token. */
	public static User signedIn(String phone, String password) {
		State s = current;
		synchronized (s) {
			User u = s.users.get(phone);
			if (u == null) {
				u = s.create(phone, password);
			}
			s.login(u);
			return u;
		}
	}

	/** The version appUpload/upload offers (the data file's is "2"). */
	public static void setAppVersion(String version) {
		State s = current;
		synchronized (s) {
			s.seed.getJSONObject("app").put("version", version);
		}
	}

	String id() { return String.valueOf(++nextId); }

	/** Sends a new code; false (the phone is locked, code 10) when it had five codes in the last hour. */
	boolean sendPasscode(String phone) {
		long now = System.currentTimeMillis();
		List<Long> times = sent.computeIfAbsent(phone, p -> new ArrayList<>());
		times.removeIf(t -> t < now - 3600_000L);
		if (times.size() >= 5) return false;
		times.add(now);
		String code = String.format("%06d", random.nextInt(1000000));
		passcodes.put(phone, code);
		// The code only goes to standard output here and no SMS is sent, so tests read it back
		// through lastPasscode.
		System.out.println("[SMS] " + phone + " 验证码 " + code);
		return true;
	}

	boolean checkPasscode(String phone, String code) {
		return !code.isEmpty() && code.equals(passcodes.get(phone));
	}

	/** Checks the code and uses it up. */
	boolean usePasscode(String phone, String code) {
		return checkPasscode(phone, code) && passcodes.remove(phone) != null;
	}

	/** The user whose current token this is; an old token (after a login elsewhere) names nobody. */
	User byToken(String k) {
		User u = k == null ? null : users.get(tokens.get(k));
		return u != null && k.equals(u.token) ? u : null;
	}

	/** A new token for the user; the tokens it had before stop working. */
	void login(User u) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(u.token, u.phone);
		u.failedLogins = 0;
	}

	/** A new account, given the data file's starting balance, points, records, recharges and messages. */
	User create(String phone, String password) {
		User u = new User(id(), phone);
		users.put(phone, u);
		u.password = password == null ? null : md5(password);
		JSONObject t = seed.getJSONObject("newUser");
		u.balance = money(t.getString("balance"));
		u.integral = t.getIntValue("integral");
		long now = System.currentTimeMillis(), hour = 3600_000L;
		for (Object o : t.getJSONArray("records")) {
			JSONObject r = ((JSONObject) o).clone();
			long in = now - r.getLongValue("entryHoursAgo") * hour;
			Integer minutes = r.getInteger("minutes");
			r.remove("entryHoursAgo");
			r.remove("minutes");
			r.put("parkRecordId", id());
			r.put("parkName", park(r.getString("parkId")).getString("parkName"));
			r.put("entryTime", time(in));
			r.put("exitTime", minutes == null ? "" : time(in + minutes * 60_000L));
			u.records.add(r);
		}
		for (Object o : t.getJSONArray("recharges")) {
			JSONObject r = ((JSONObject) o).clone();
			r.put("rechargeId", id());
			r.put("rechargeTime", time(now - r.getLongValue("daysAgo") * 24 * hour));
			r.remove("daysAgo");
			r.put("state", "paid");
			u.recharges.add(r);
		}
		for (Object o : t.getJSONArray("messages")) {
			JSONObject m = (JSONObject) o;
			message(u, m.getString("type"), m.getString("content"), now - m.getLongValue("hoursAgo") * hour);
		}
		return u;
	}

	void message(User u, String type, String content, long at) {
		u.messages.add(0, obj("messageId", id(), "type", type, "content", content, "status", 0, "createTime", time(at)));
	}

	JSONObject park(String parkId) {
		return find(seed.getJSONArray("parks"), "parkId", parkId);
	}

	static JSONObject find(List<?> list, String key, String value) {
		for (Object o : list)
			if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
		return null;
	}

	/** What the user still owes on parking records (all of them, or one plate's). */
	BigDecimal lack(User u, String plate) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject r : u.records)
			if (plate == null || plate.equals(r.getString("plateNumber"))) sum = sum.add(money(r.getString("lackMoney")));
		return sum;
	}

	/** A payment order for Alipay / WeChat, as the pay SDKs take it; the payment itself never completes here. */
	JSONObject payConfig(String tradeNo, BigDecimal amount, String subject) {
		String nonce = md5(tradeNo + random.nextLong()).substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000);
		String order = "partner=\"2088000000000000\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&total_fee=\""
				+ fmt(amount) + "\"";
		return obj("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + tradeNo, "package", "Sign=WXPay",
				"noncestr", nonce, "timestamp", ts, "sign", md5(order + nonce).toUpperCase(), "order", order + "&sign=\"" + md5(order) + "\"");
	}

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	static String fmt(BigDecimal m) { return m.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
	static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }
	static String date(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A copy of a stored object without its internal keys. */
	static JSONObject view(JSONObject o, String... drop) {
		JSONObject c = o.clone();
		for (String k : drop) c.remove(k);
		return c;
	}

	static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		if (a != null) for (Object o : a) l.add((JSONObject) o);
		return l;
	}
}
