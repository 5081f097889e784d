/*
 * Stand-in for the Facebook SDK's Request.Callback under its obfuscated name (am, with a(az) for
 * onCompleted(Response)): one interface under both names.
 */
package com.facebook;

public interface am extends Request.Callback {

	/** onCompleted */
	void a(az response);

	@Override
	default void onCompleted(Response response) {
		a((az) response);
	}
}
