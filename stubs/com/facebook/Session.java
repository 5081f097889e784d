/*
 * Stand-in for the Facebook SDK's Session, with a stand-in sign-in (a sign-in service is not
 * rebuilt): there is no login screen and no real authentication. Opening a session for a fragment
 * signs in at once: the fragment gets the login's activity result, as it would from the SDK's
 * login screen, holding a made-up access token, which the Graph API stand-in takes for its user.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.UUID;

public class Session {
	private static final int LOGIN_REQUEST_CODE = 64206;
	private static final String EXTRA_ACCESS_TOKEN = "access_token";

	private static Session activeSession;

	private String accessToken;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Signs in for the fragment, which then gets the login's activity result on the main thread.
	 */
	public void openForPublish(final Fragment fragment) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent result = new Intent().putExtra(EXTRA_ACCESS_TOKEN, UUID.randomUUID().toString());
				fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, result);
			}
		});
	}

	/**
	 * Takes the login's activity result.
	 *
	 * @return whether the result was the login's
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			accessToken = data.getStringExtra(EXTRA_ACCESS_TOKEN);
		}
		return true;
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
	}
}
