/*
 * Stand-in for the Facebook SDK's Response under its obfuscated name (az): the answers a Request
 * hands to its callback are of this class, so both names reach them.
 */
package com.facebook;

import org.json.JSONObject;

public class az extends Response {

	az(FacebookRequestError error, JSONObject json) {
		super(error, json);
	}
}
