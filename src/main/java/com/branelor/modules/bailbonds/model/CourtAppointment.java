/*
 * Represents one court date with the court's name and address, parsed from an XML node or restored
 * from JSON, and ordered by date so CaseInfo can sort its list. fromXml assigns a fresh random id
 * on every parse, so parsing the same court twice yields two different ids, while the JSON form
 * keeps the id. hasNameAndDate is the test CaseInfo uses to keep or drop a parsed court.
 * hasFullAddress tells whether all three address parts are present.
 */
package com.branelor.modules.bailbonds.model;

import android.util.Log;

import com.branelor.util.JsonSerializable;
import com.branelor.util.JsonUtils;
import com.branelor.util.XmlUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;

public class CourtAppointment implements JsonSerializable, Comparable {
	
	private final static String tag = CourtAppointment.class.getSimpleName();
	/**
	 * Parses a date followed by a 12-hour time with the AM/PM marker directly after the minutes,
	 * as in the 09:00AM default used in fromXml.
	 */
	private final static DateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy hh:mmaaa", Locale.US);
	
	private String courtId;
	private Date date;
	private String courtName;
	private String courtAddress;
	private String courtCity;
	private String courtState;
	
	public CourtAppointment() {
	}
	
	public static CourtAppointment fromXml(Node node) {
		CourtAppointment appointment = new CourtAppointment();
		if (node != null) {
			appointment.setCourtId(UUID.randomUUID().toString());
			String sCourtDate = XmlUtils.getString(node, "CourtDate", null);
			// 09:00AM is passed as the default for a missing CourtTime.
			String sCourtTime = XmlUtils.getString(node, "CourtTime", "09:00AM");

			Date courtDate = null;
			if(sCourtDate != null && sCourtTime != null) {
				try {
					// Date and time are joined with one space to match the single space before hh
					// in the pattern.
					courtDate = dateFormat.parse(sCourtDate + " " + sCourtTime);
				} catch (ParseException e) {
					// A failed parse leaves the date null, so hasNameAndDate is false and CaseInfo
					// drops the court.
					Log.e(tag, "Error parsing date: " + sCourtDate + " " + sCourtTime);
				}
			}
			appointment.setDate(courtDate);

			appointment.setCourtName(XmlUtils.getString(node, "CourtName", null));
			appointment.setCourtAddress(XmlUtils.getString(node, "CourtAddress", null));
			appointment.setCourtCity(XmlUtils.getString(node, "CourtCity", null));
			appointment.setCourtState(XmlUtils.getString(node, "CourtState", null));
		}
		return appointment;
	}
	
	
	/**
	 * Both dates must be non-null, or getDate().compareTo throws NullPointerException; earlier
	 * dates order first.
	 */
	public int compareByDate(CourtAppointment otherAppointment) {
		return getDate().compareTo(otherAppointment.getDate());
	}
	

	public CourtAppointment fromJson(JSONObject json) throws JSONException {
		courtId = json.getString("id");
		date = JsonUtils.readDate(json, "date");
		courtName = json.getString("name");
		courtAddress = optString(json, "address");
		courtCity = optString(json, "city");
		courtState = optString(json, "state");
		
		return this;
	}
	
	/**
	 * Returns null for an absent key, which matches toJson, where putting a null address, city or
	 * state removes that key.
	 */
	private String optString(JSONObject json, String key) throws JSONException {
		if (json.has(key))
			return json.getString(key);
		else
			return null;
	}


	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("id", courtId);
		JsonUtils.putDate(json, "date", date);
		json.put("name", courtName);
		json.put("address", courtAddress);
		json.put("city", courtCity);
		json.put("state", courtState);
		
		return json;
	}


	public void setCourtId(String courtId) {
		this.courtId = courtId;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public Object readJson(JSONObject json) throws JSONException {
		return fromJson(json);
	}

	public void setCourtName(String courtName) {
		this.courtName = courtName;
	}
	
	public boolean hasNameAndDate() {
		return courtName != null && date != null;
	}
	
	public void setCourtAddress(String courtAddress) {
		this.courtAddress = courtAddress;
	}
	
	public boolean hasFullAddress() {
		return courtAddress != null && courtCity != null && courtState != null;
	}

	@Override
	public int compareTo(Object o) {
		return compareByDate((CourtAppointment)o);
	}

	public String getCourtId() {
		return courtId;
	}

	public void setCourtCity(String courtCity) {
		this.courtCity = courtCity;
	}

	public String getCourtName() {
		return courtName;
	}

	public void setCourtState(String courtState) {
		this.courtState = courtState;
	}

	public String getCourtAddress() {
		return courtAddress;
	}

	public String getCourtCity() {
		return courtCity;
	}

	public String getCourtState() {
		return courtState;
	}

	public Date getDate() {
		return date;
	}

	@Override
	public String toString() {
		return "CaptiraCourtAppointment [id=" + courtId + ", date=" + date
				+ ", name=" + courtName + ", address=" + courtAddress
				+ ", city=" + courtCity + ", state=" + courtState + "]";
	}

}
