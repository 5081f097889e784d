package com.branelor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's preferences, with values kept as JSON. The put methods return the editor holding
 * the change: commit it.
 */
public class PreferenceStore {
	private final SharedPreferences preferences;

	private PreferenceStore(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static PreferenceStore getInstance(Context context) {
		return new PreferenceStore(context);
	}

	public SharedPreferences.Editor putBoolean(String key, boolean value) {
		return preferences.edit().putBoolean(key, value);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Keeps the object's JSON; a null object removes the key.
	 */
	public SharedPreferences.Editor putObject(String key, JsonSerializable object) throws JSONException {
		if (object == null) {
			return preferences.edit().remove(key);
		}
		return putJson(key, object.toJson());
	}

	/**
	 * @return the prototype filled from the kept JSON, or null when there is none
	 */
	public Object getObject(String key, JsonSerializable prototype) throws JSONException {
		JSONObject json = getJson(key);
		return json == null ? null : prototype.readJson(json);
	}

	public SharedPreferences.Editor putJson(String key, JSONObject json) {
		return preferences.edit().putString(key, json.toString());
	}

	/**
	 * @return the kept JSON, or null when there is none
	 */
	public JSONObject getJson(String key) throws JSONException {
		String value = preferences.getString(key, null);
		return value == null ? null : new JSONObject(value);
	}
}
