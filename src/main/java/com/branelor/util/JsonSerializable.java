package com.branelor.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object kept as JSON.
 */
public interface JsonSerializable {

	JSONObject toJson() throws JSONException;

	/**
	 * Fills this object from the JSON that {@link #toJson()} wrote.
	 *
	 * @return this object
	 */
	Object readJson(JSONObject json) throws JSONException;
}
