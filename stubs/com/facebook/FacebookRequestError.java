/*
 * Stand-in for the Facebook SDK's FacebookRequestError: why a Graph API request failed, from the
 * Graph API's error answer or from the connection.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * Keeps message only; SDK adds codes.
 */
public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/** From the Graph API's {"error": {"message", "type", "code"}} answer. */
	FacebookRequestError(JSONObject error) {
		this(error.optString("message", error.optString("type", "Graph API error")));
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + errorMessage;
	}
}
