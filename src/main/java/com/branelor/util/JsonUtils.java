package com.branelor.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JsonUtils {

	/**
	 * @return the date that {@link #putDate} wrote under the key, or null
	 */
	public static Date readDate(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : new Date(json.getLong(key));
	}

	/**
	 * Puts the date as milliseconds; a null date puts nothing.
	 */
	public static void putDate(JSONObject json, String key, Date date) throws JSONException {
		if (date != null) {
			json.put(key, date.getTime());
		}
	}

	/**
	 * @return a new list of the objects in the array under the key; empty when there is none
	 */
	public static <T extends JsonSerializable> List<T> readList(JSONObject json, String key, Class<T> cls)
			throws JSONException {
		List<T> list = new ArrayList<T>();
		JSONArray array = json == null ? null : json.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			T item;
			try {
				item = cls.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new JSONException("Cannot create " + cls.getName() + ": " + e);
			}
			item.readJson(array.getJSONObject(i));
			list.add(item);
		}
		return list;
	}

	public static void putList(JSONObject json, String key, List<? extends JsonSerializable> list)
			throws JSONException {
		JSONArray array = new JSONArray();
		for (JsonSerializable item : list) {
			array.put(item.toJson());
		}
		json.put(key, array);
	}
}
