/*
 * Holds the id and date of the next scheduled check-in, parsed from an XML node or restored from
 * JSON. isValid requires both values, and CaseInfo keeps a check-in from XML only when it passes.
 */
package com.branelor.modules.bailbonds.model;

import android.util.Log;

import com.branelor.util.JsonSerializable;
import com.branelor.util.JsonUtils;
import com.branelor.util.XmlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;

public class CheckIn implements JsonSerializable {
	
	/**
	 * Shared by every fromXml call; it expects an English weekday and month abbreviation, then day
	 * and year, with no time part.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US);
	
	private String checkInId; 
	private Date nextCheckInDate;
	
	
	public CheckIn() {
	}
	
	public static CheckIn fromXml(Node node) {
		CheckIn checkIn = new CheckIn();
		if (node != null) {
			checkIn.checkInId = XmlUtils.getString(node, "ScheduledCheckInId", null);
			String sCheckInDate = XmlUtils.getString(node, "NextCheckInDate", null);
			if(sCheckInDate != null) {
				try {
					checkIn.nextCheckInDate = dateFormat.parse(sCheckInDate);
				} catch (ParseException e) {
					// A date that does not match the pattern is logged and left null, which makes
					// isValid false.
					Log.e("CaptiraCheckIn", "Error parsing date: " + sCheckInDate);
				}
			}
		}
		return checkIn;
	}


	public CheckIn fromJson(JSONObject json) throws JSONException {
		 // getString throws JSONException when id is absent, as it is after toJson of a check-in
		 // whose id was null.
		 checkInId = json.getString("id");
		 nextCheckInDate = JsonUtils.readDate(json, "date");
		
		 return this;
	}


	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		
		json.put("id", checkInId);
		JsonUtils.putDate(json, "date", nextCheckInDate);
		
		return json;
	}


	@Override
	public Object readJson(JSONObject json) throws JSONException {
		return fromJson(json);
	}
	

	public String getCheckInId() {
		return checkInId;
	}

	public Date getNextCheckInDate() {
		return nextCheckInDate;
	}
	

	public boolean isValid() {
		return checkInId != null && nextCheckInDate != null;
	}


	@Override
	public String toString() {
		return "CaptiraCheckIn [id=" + checkInId + ", date=" + nextCheckInDate
				+ "]";
	}
	
}
