/*
 * Extends the platform Location with GPS flags, and converts it to JSON for storage and to a
 * LocationInfo XML element. usedGps is derived from the provider name, both in the copy
 * constructor and in fromJson. gpsTurnedOn must be set by the caller and is not written to JSON,
 * so it does not survive a JSON round trip.
 */
package com.branelor.modules.bailbonds.model;

import android.location.Location;

import com.branelor.util.JsonSerializable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BBLocation extends Location implements JsonSerializable {

	private boolean usedGps = false;
	private boolean hadToTurnGpsOn = false;
	private boolean gpsTurnedOn = false;
	
	public BBLocation() {
		super("Unknown");
	}
	
	public BBLocation(Location location) {
		super(location);
		setUsedGps("gps".equals(location.getProvider()));
	}
	
	/**
	 * Builds a new formatter on each call, uses a 24-hour clock and formats in the device's
	 * default time zone.
	 */
	private String formatTime(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",
				Locale.US);
		return dateFormat.format(date);
	}
	
	/**
	 * Every key written by toJson is required here. A missing one makes its getter throw
	 * JSONException, and the fields read before it stay set.
	 */
	public BBLocation fromJson(JSONObject json) throws JSONException {
		setLatitude(json.getDouble("latitude"));
		setLongitude(json.getDouble("longitude"));
		setTime(json.getLong("time"));
		setAccuracy((float) json.getDouble("accuracy"));
		setSpeed((float) json.getDouble("speed"));
		setProvider(json.getString("provider"));
		setUsedGps("gps".equals(getProvider()));

		return this;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("latitude", getLatitude());
		json.put("longitude", getLongitude());
		json.put("time", getTime());
		json.put("accuracy", getAccuracy());
		json.put("speed", getSpeed());
		json.put("provider", getProvider());

		return json;
	}

	public Element toXml(Document doc) {
		Element locationInfoElem = doc
				.createElement("LocationInfo");

		locationInfoElem.setAttribute("Location",
				getCoordinates());
		locationInfoElem.setAttribute("LocationAccuracy",
				String.valueOf(getAccuracy()));
		locationInfoElem.setAttribute("LocationStamp",
				formatTime(new Date(getTime())));
		locationInfoElem.setAttribute("UsedGPS",
				String.valueOf(usedGps));
		locationInfoElem.setAttribute("HadToTurnGPSOn",
				String.valueOf(gpsTurnedOn));

		return locationInfoElem;
	}

	public void setUsedGps(boolean usedGps) {
		this.usedGps = usedGps;
	}

	@Override
	public Object readJson(JSONObject json) throws JSONException {
		return fromJson(json);
	}


	/**
	 * Latitude and longitude joined by a comma and a space, e.g. 12.5 and -3.25 give 12.5, -3.25.
	 */
	public String getCoordinates () {
		return getLatitude() + ", " + getLongitude();
	}

	public void setGpsTurnedOn(boolean gpsTurnedOn) {
		this.gpsTurnedOn = gpsTurnedOn;
	}

	public boolean getGpsTurnedOn() {
		return gpsTurnedOn;
	}
}
