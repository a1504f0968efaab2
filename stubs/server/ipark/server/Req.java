// The small working replacement of the app's parking server, which can't be had: one request (its
// `param` JSON, the user its token names, uploaded files) and the reply envelope
// {"status","code","msg","data","total"} that the app's Logic classes read.
package ipark.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Req {
	final State st;
	final JSONObject param, data;
	final State.User user;
	final Map<String, byte[]> files;

	Req(State st, JSONObject param, State.User user, Map<String, byte[]> files) {
		this.st = st;
		this.param = param;
		this.user = user;
		this.files = files;
		Object d = param.get("data");
		data = d instanceof JSONObject ? (JSONObject) d : new JSONObject();
	}

	/** A key of `data` as trimmed text ("" when absent). */
	String s(String key) {
		String v = data.getString(key);
		return v == null ? "" : v.trim();
	}

	double d(String key) {
		try {
			return Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The ids in a `data` array such as [{"messageId":"5"},…]. */
	List<String> ids(String key) {
		List<String> ids = new ArrayList<>();
		Object d = param.get("data");
		if (d instanceof JSONArray)
			for (Object o : (JSONArray) d) ids.add(o instanceof JSONObject ? ((JSONObject) o).getString(key) : String.valueOf(o));
		return ids;
	}

	private int num(String key, int def) {
		try {
			return Integer.parseInt(String.valueOf(param.get(key)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The page pageNum/pageSize asks for; no (or a zero) pageSize means the whole list. */
	<T> List<T> page(List<T> all) {
		int size = num("pageSize", 0), from = (Math.max(num("pageNum", 1), 1) - 1) * size;
		if (size <= 0) return all;
		return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
	}

	static JSONObject env(boolean status, int code, String msg, JSONObject data, int total) {
		JSONObject o = obj("status", status, "code", String.valueOf(code), "msg", msg);
		if (data != null) o.put("data", data);
		o.put("total", total);
		return o;
	}

	static JSONObject ok(String msg) { return env(true, 0, msg, new JSONObject(), 0); }
	static JSONObject ok(JSONObject data) { return env(true, 0, "操作成功", data, 0); }
	static JSONObject ok(String msg, JSONObject data) { return env(true, 0, msg, data, 0); }
	static JSONObject fail(int code, String msg) { return env(false, code, msg, null, 0); }

	/** A paged list under `key` in data, with `total` the whole list's size. */
	JSONObject list(String key, List<?> all) {
		return env(true, 0, "操作成功", obj(key, new ArrayList<>(page(all))), all.size());
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}
}
