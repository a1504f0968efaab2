/*
 * Holds a flat key-value view of a JSON object, parsed with fastjson, behind typed getters that
 * coerce numbers and text. Values stay as fastjson parsed them, so nested objects and arrays come
 * back unconverted through getObject. getHashMap hands out the live map, so changes made through
 * it or through put are seen by every getter.
 */
package sjz.zhbc.ipark.logic.util;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用数据对象：由 JSON 文本生成的键值表，可序列化（可放入 Intent、写入文件）
 */
public class CommonDataInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> mMap = new HashMap<String, Object>();

	public CommonDataInfo() {
	}

	/**
	 * @param json JSON 对象文本
	 */
	public CommonDataInfo(String json) {
		Map<String, Object> map = JSON.parseObject(json);
		if (map != null) {
			mMap.putAll(map);
		}
	}

	/**
	 * 转成 fastjson 的值保存，保证可序列化
	 */
	public CommonDataInfo(org.json.JSONObject json) {
		this(json.toString());
	}

	/**
	 * 没有该键时返回 null
	 */
	public String getString(String key) {
		Object value = mMap.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * 没有该键时返回 0；数字也可以是字符串
	 */
	public int getInt(String key) {
		Object value = mMap.get(key);
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// Text that is not an integer, such as "12.5" or "abc", throws NumberFormatException,
		// while a Double of 12.7 truncates to 12.
		return Integer.parseInt(value.toString());
	}

	/**
	 * 没有该键时返回 0；数字也可以是字符串
	 */
	public double getDouble(String key) {
		Object value = mMap.get(key);
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		return Double.parseDouble(value.toString());
	}

	/**
	 * 没有该键时返回 false
	 */
	public boolean getBoolean(String key) {
		Object value = mMap.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Any other text is parsed case-insensitively, so "TRUE" gives true while "1" gives false.
		return value != null && Boolean.parseBoolean(value.toString());
	}

	public Object getObject(String key) {
		return mMap.get(key);
	}

	public HashMap<String, Object> getHashMap() {
		return mMap;
	}

	public void put(String key, Object value) {
		mMap.put(key, value);
	}
}
