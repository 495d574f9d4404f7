/*
 * Reads and writes nested json-lib objects addressed by dot paths. Lookups walk existing objects
 * and give null at the first gap. Writes first build any missing intermediate objects through
 * makeParent, then set or append under the last key. Appending turns that key into a JSONArray and
 * wraps any earlier single value, so repeated appends grow one array.
 */
package com.dranolor.support.utils;

import java.util.Collection;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 按路径操作 JSON 对象，路径为用 "." 连接的属性名，如 "xAxis.categories"
 */
public class JSONOpt {

	/**
	 * 依次按 keys 查找，某个属性不存在或不是对象时返回 null
	 */
	public static JSONObject findJsonObject(JSONObject json, String[] keys) {
		JSONObject obj = json;
		for (String key : keys) {
			// opt gives null for an absent key, which fails the instanceof check just like a
			// non-object value. A path such as "title.text", where text holds a string, therefore
			// yields null.
			Object child = obj.opt(key);
			if (!(child instanceof JSONObject))
				return null;
			obj = (JSONObject) child;
		}
		return obj;
	}

	public static JSONObject findJsonObject(JSONObject json, String path) {
		return findJsonObject(json, path.split("\\."));
	}

	/**
	 * 返回路径最后一个属性所在的对象，沿途缺少的对象会被创建
	 */
	private static JSONObject makeParent(JSONObject json, String[] keys) {
		JSONObject obj = json;
		for (int i = 0; i < keys.length - 1; i++) {
			// A non-object value found on the way, such as a string, is replaced by an empty
			// object, so the write carries on and that value is lost.
			if (!(obj.opt(keys[i]) instanceof JSONObject))
				obj.element(keys[i], new JSONObject());
			obj = obj.getJSONObject(keys[i]);
		}
		return obj;
	}

	/**
	 * 设置路径上的属性值，替换原有的值
	 */
	public static void setAttribute(JSONObject json, String path, Object value) {
		String[] keys = path.split("\\.");
		// The last key is split off. For "a.b.c", makeParent returns the object at "a.b" and "c"
		// is set on it, replacing any earlier value.
		makeParent(json, keys).element(keys[keys.length - 1], value);
	}

	/**
	 * 将 value 作为一个元素加入路径上的数组：没有数组时创建，原有的单个值成为数组的第一个元素；
	 * 路径末尾的 "[]" 只表示数组，会被去掉
	 */
	public static void appendData(JSONObject json, String path, Object value) {
		// "series[]" and "series" address the same key.
		String[] keys = (path.endsWith("[]") ? path.substring(0, path.length() - 2) : path)
				.split("\\.");
		JSONObject parent = makeParent(json, keys);
		String key = keys[keys.length - 1];
		Object old = parent.opt(key);
		JSONArray array;
		if (old instanceof JSONArray) {
			array = (JSONArray) old;
		} else {
			array = new JSONArray();
			if (old != null)
				array.element(old);
		}
		array.element(value);
		// The array is stored back under the key, which attaches a freshly created array; for an
		// existing one it re-stores the same instance.
		parent.element(key, array);
	}

	/**
	 * Each element is appended on its own, so two values add two array entries rather than one
	 * nested array.
	 */
	public static void batchAppendData(JSONObject json, String path, Object[] values) {
		for (Object value : values)
			appendData(json, path, value);
	}

	public static void batchAppendData(JSONObject json, String path, Collection<?> values) {
		for (Object value : values)
			appendData(json, path, value);
	}
}
