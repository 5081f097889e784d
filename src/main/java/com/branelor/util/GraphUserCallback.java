package com.branelor.util;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphUser;

/**
 * Gets the signed-in Facebook user, or the error of the request for it.
 */
public interface GraphUserCallback {

	void onCompleted(GraphUser user, FacebookRequestError error);
}
