/*
 * Stand-in for the Facebook SDK's GraphObject: an object of the Graph API, as JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();
}
