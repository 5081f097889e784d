package com.branelor.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.List;

/**
 * The device's push topic subscriptions: for each topic, the values it is subscribed with.
 */
public class GcmTopicManager {
	private static final String PREFS = "GCM_TOPICS";

	/**
	 * Subscribes the device to the topic with these values; an empty list unsubscribes it.
	 *
	 * @return whether the subscription was saved
	 */
	public static boolean updateTopic(Context context, String topic, List<String> values) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (values.isEmpty()) {
			editor.remove(topic);
		} else {
			editor.putString(topic, new JSONArray(values).toString());
		}
		return editor.commit();
	}
}
