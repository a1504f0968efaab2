/*
 * Joins the first candidate word of each entry in a speech dictation result into one string.
 */
package sjz.zhbc.ipark.app.ui.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音听写结果解析：把识别器返回的 JSON 拼成文字
 */
public class JsonParser {

	/**
	 * 取 ws 数组里每个词的第一个候选 cw[0].w，依次拼接
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			// Expected shape is an object whose ws array holds objects with a cw array of objects
			// with w. A missing key or an empty cw array throws JSONException, which is caught,
			// and the words gathered so far are returned, possibly empty.
			JSONObject joResult = new JSONObject(new JSONTokener(json));
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
