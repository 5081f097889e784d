/*
 * Aggregates a case's next check-in and its court appointments with the time they were last
 * refreshed, built either from a server XML tree or from stored JSON. fromXml drops incomplete
 * entries and sorts courts by date. fromJson restores the list as stored, so that filter and order
 * hold only if the JSON came from an object that was already filtered. A null node yields an
 * object with only the refresh time set.
 */
package com.branelor.modules.bailbonds.model;

import android.util.Log;

import com.branelor.util.JsonSerializable;
import com.branelor.util.JsonUtils;
import com.branelor.util.XmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CaseInfo implements JsonSerializable {
	
	private Date lastUpdateDate;
	private CheckIn checkIn;
	/**
	 * Raw list of CourtAppointment; fromXml sorts it by appointment date.
	 */
	private List courts = new ArrayList();
	
	
	public CaseInfo() {
	}
	
	
	public static CaseInfo fromXml(Node node) throws XPathExpressionException {
		CaseInfo caseInfo = new CaseInfo();
		
		// Stamped with the time of parsing, not with a value from the XML.
		caseInfo.lastUpdateDate = new Date();

		if (node != null) {
			CheckIn checkIn = CheckIn.fromXml(XmlUtils.selectNode(node, "/AllInfo/CheckIn"));
			// An absent or unparseable check-in leaves checkIn null instead of holding an invalid
			// object.
			if(checkIn != null && checkIn.isValid())
				caseInfo.checkIn = checkIn;
			
			NodeList nlCourts = XmlUtils.selectNodes(node, "/AllInfo/Court");
			for(int i = 0; i < nlCourts.getLength(); ++i) {
				CourtAppointment appointment = CourtAppointment.fromXml(nlCourts.item(i));
				if(appointment.hasNameAndDate())
					caseInfo.courts.add(appointment); 
				else
					Log.w("CaptiraInfo", "Court is invalid: " + appointment.getCourtName());
			}
			// Sorting relies on the filter above, because compareTo reads both dates and only
			// appointments with a date are kept.
			Collections.sort(caseInfo.courts);
		}
		return caseInfo;
	}


	public CaseInfo fromJson(JSONObject json) throws JSONException {
		if (json.has("lastUpdateDate"))
			lastUpdateDate = JsonUtils.readDate(json, "lastUpdateDate");
		else
			lastUpdateDate = new Date();
		
		// Without the key, checkIn keeps the value this object already held; toJson leaves the key
		// out when checkIn is null, since put removes a key given null.
		if (json.has("checkIn")) {
			checkIn = new CheckIn().fromJson(json.getJSONObject("checkIn"));
		}
		
		courts = JsonUtils.readList(json, "courts", CourtAppointment.class);
		
		return this;
	}
	

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();

		JsonUtils.putDate(json, "lastUpdateDate", lastUpdateDate);
		json.put("checkIn", checkIn != null ? checkIn.toJson() : null);
		JsonUtils.putList(json, "courts", courts);

		return json;
	}
	
	public void setCheckIn(CheckIn checkIn) {
		this.checkIn = checkIn;
	}
	
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	@Override
	public Object readJson(JSONObject json) throws JSONException {
		return fromJson(json);
	}


	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}


	public CheckIn getCheckIn() {
		return checkIn;
	}


	public List getCourts() {
		return courts;
	}


	@Override
	public String toString() {
		return "CaptiraInfo [lastUpdateDate=" + lastUpdateDate + ", checkIn=" + checkIn + ", courts=" + courts + "]";
	}
}
