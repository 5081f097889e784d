/*
 * Stand-in for the Facebook SDK's Response: the Graph API's answer to one request, an error or a
 * graph object.
 */
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Response {
	private final FacebookRequestError error;
	private final GraphObject graphObject;

	Response(FacebookRequestError error, final JSONObject json) {
		this.error = error;
		// any graph object can be read as a user, as the SDK's typed views of graph objects allow
		graphObject = json == null ? null : new GraphUser() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}

			@Override
			public String getId() {
				return json.optString("id", null);
			}

			@Override
			public String getName() {
				return json.optString("name", null);
			}
		};
	}

	/** @return null when the request succeeded */
	public final FacebookRequestError getError() {
		return error;
	}

	/** @return null when the request failed */
	public final GraphObject getGraphObject() {
		return graphObject;
	}
}
