/*
 * Holds a scheduled alarm's id, time, group and action, and converts it to JSON for storage and to
 * a broadcast PendingIntent for the system. fromIntent reads the id and group back from the Intent
 * that broadcast delivers. The date travels only through JSON, so an alarm rebuilt from an Intent
 * has no date.
 */
package com.branelor.modules.bailbonds.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.branelor.util.JsonSerializable;
import com.branelor.util.JsonUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BBAlarm implements JsonSerializable {

	private String alarmId;

	/**
	 * Package-private so BBAlarmBuilder in the same package can set it; getTimeMillis requires it
	 * to be non-null.
	 */
	Date date;
	
	private String group;
	
	private String action;

	
	public BBAlarm() {
	}

	public static BBAlarm fromIntent(Intent intent) {
		BBAlarm alarm = null;
		if (intent.getData() != null) {
			List<String> pathSegments = intent.getData().getPathSegments();
			if (pathSegments.size() >= 1) {
				alarm = new BBAlarm();
				alarm.alarmId = pathSegments.get(0);
				alarm.action = intent.getAction();
				Bundle extras = intent.getExtras();
				if (extras != null) {
					alarm.group = extras.getString("group");
				}
			}
		}
		return alarm;
	}

	public PendingIntent toPendingIntent(Context context, Class clazz) {
		Intent intent = new Intent(context, clazz);
		Uri uri = Uri.parse("alarm://alarms/" + getAlarmId());
		intent.setData(uri);
		intent.setAction(getAction());
		intent.putExtra("group", getGroup());

		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}


	public BBAlarm fromJson(JSONObject json) throws JSONException {
		alarmId = json.getString("id");
		date = JsonUtils.readDate(json, "date");
		if (json.has("group")) { group = json.getString("group"); }
		if (json.has("action")) { action = json.getString("action"); }

		return this;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("id", alarmId);
		JsonUtils.putDate(json, "date", date);
		// org.json's put with a null value removes the key, so a null group or action is simply
		// absent, which is why fromJson checks has() for those two.
		json.put("group", group);
		json.put("action", action);

		return json;
	}


	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	@Override
	public Object readJson(JSONObject json) throws JSONException {
		return fromJson(json);
	}



	public String getAlarmId() {
		return alarmId;
	}
	
	public void setGroup(String group) {
		this.group = group;
	}

	public Date getDate() {
		return date;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getTimeMillis() {
		return date.getTime();
	}

	public String getGroup() {
		return group;
	}

	public String getAction() {
		return action;
	}

	@Override
	public String toString() {
		return "BBAlarm [id=" + alarmId + ", date=" + date + ", group=" + group
				+ ", action=" + action + "]";
	}

	
}
