package com.branelor.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.branelor.R;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * The Facebook sign-in and the requests about the signed-in user.
 */
public class FacebookUtils {

	public static boolean isSignedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	public static Session getSession() {
		return Session.getActiveSession();
	}

	/**
	 * Signs in for the page, whose onSignInCompleted() is called when the sign-in has completed.
	 */
	public static void signIn(Fragment fragment) {
		// Each sign-in starts from a new session, which replaces the active one.
		Session session = new Session();
		Session.setActiveSession(session);
		session.openForPublish(fragment);
	}

	public static void signOut() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// This also clears the kept token, so the next sign-in starts afresh.
			session.closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
	}

	/**
	 * Asks for the signed-in user, handed to the callback on the main thread.
	 */
	public static void requestCurrentUser(final GraphUserCallback callback) {
		new Request(getSession(), "/me", null, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// On an error the user is null and the error is passed along.
				callback.onCompleted(response.getError() == null ? (GraphUser) response.getGraphObject() : null, response.getError());
			}
		}).executeAsync();
	}

	/**
	 * Shows the error's message, unless the page is gone.
	 */
	public static void handleError(Activity activity, FacebookRequestError error) {
		if (activity != null) {
			DialogUtils.showAlert(activity, activity.getString(R.string.error), error.getErrorMessage());
		}
	}
}
