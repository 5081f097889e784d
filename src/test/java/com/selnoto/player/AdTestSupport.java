package com.selnoto.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.branelor.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ad server stand-in, an integrated app and a listener that records what it hears. */
class AdTestSupport implements AdClickListener {
	/**
	 * Written from whichever thread calls the listener and read by the waiting test thread, so the
	 * list must stand concurrent use.
	 */
	final List<String> heard = new CopyOnWriteArrayList<>();
	final AdServer server;
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Each test builds its own instance and must end with stop(). The server comes first because
	 * its URL feeds the property the ad code reads.
	 */
	AdTestSupport() throws Exception {
		server = new AdServer("123", "key-1");
		System.setProperty("selnoto.adserver", server.getUrl());
		AdConfig.setAppId(123);
		AdConfig.setApiKey("key-1");
		AdConfig.setCachingEnabled(false);
		AdConfig.setShowErrorDialog(false);
		// Cleared so that a wait for a non-null context sees this run's integration check, not one
		// left from an earlier test.
		AdState.context = null;
		// These are the permissions the integration check asks for. IntegrationCheckTest denies
		// one of them to see it reported.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Creates Main on the activity and waits for the integration check to pass. */
	Main integrate() throws Exception {
		Main main = new Main(activity, this);
		Host.idleUntil(() -> AdState.context != null);
		return main;
	}

	/** Waits until the listener has heard this many things. */
	void await(int count) throws Exception {
		Host.idleUntil(() -> heard.size() >= count);
	}

	/** Waits for the next activity started. */
	static Intent awaitStarted() throws Exception {
		// A one-slot array, because the lambda cannot assign a local. The intent is taken off the
		// queue, so only one caller sees each start.
		Intent[] next = new Intent[1];
		Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The activities started since the last call, as "action data". */
	static List<String> started() {
		List<String> started = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			// getNextStartedActivity hands out the latest start first, so inserting at the front
			// gives start order. An empty queue gives an empty list.
			started.add(0, intent.getAction() + " " + intent.getDataString());
		}
		return started;
	}

	/** A VAST answer with a video, its icon, an end card and a content bar, served from base. */
	static String vast(String base) {
		return ("<VAST version=\"2.0\"><Ad id=\"ad-1\"><InLine><AdSystem version=\"1.0\">StandIn</AdSystem><AdTitle>T</AdTitle>"
				+ "<Impression id=\"i1\">S/imp</Impression><Creatives><Creative AdID=\"video\"><Linear skipoffset=\"00:00:05\">"
				+ "<Duration>00:00:15</Duration><TrackingEvents><Tracking event=\"start\">S/start</Tracking></TrackingEvents>"
				+ "<AdParameters><![CDATA[{\"crt\":30,\"clkt\":30,\"cdd\":1,\"contentBar\":1}]]></AdParameters>"
				+ "<VideoClicks><ClickThrough>S/landing</ClickThrough><ClickTracking>S/click</ClickTracking></VideoClicks>"
				+ "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\">S/ad.mp4</MediaFile></MediaFiles>"
				+ "<Icons><Icon offset=\"00:00:02\" duration=\"00:00:05\"><StaticResource creativeType=\"image/png\">S/icon.png"
				+ "</StaticResource><IconClicks><IconClickThrough>S/il</IconClickThrough><IconClickTracking>S/ic</IconClickTracking>"
				+ "</IconClicks><IconViewTracking>S/iv</IconViewTracking></Icon></Icons></Linear></Creative>"
				+ "<Creative AdID=\"endcard\"><CompanionAds><Companion width=\"320\" height=\"480\"><StaticResource>S/ec.png"
				+ "</StaticResource><AltText>Install</AltText><CompanionClickThrough>S/ecl</CompanionClickThrough>"
				+ "<TrackingEvents><Tracking event=\"creativeView\">S/ecv</Tracking></TrackingEvents></Companion></CompanionAds></Creative>"
				+ "<Creative AdID=\"contentbar\"><CompanionAds><Companion width=\"320\" height=\"50\"><HTMLResource>S/cb.html"
				+ "</HTMLResource></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>").replace("S/", base + "/");
	}

	/**
	 * AdConfig is not reset here. The next constructor sets it again, which undoes the changes
	 * IntegrationCheckTest makes.
	 */
	void stop() {
		server.stop();
		System.clearProperty("selnoto.adserver");
	}

	/**
	 * Each callback records one line in a fixed format that the tests compare as exact text, e.g.
	 * onAdFailed(303, "No ad") gives "failed 303 No ad".
	 */
	public void onIntegrationError(String message) {
		heard.add("integration: " + message);
	}

	public void onAdCached(AdConfig.AdType type) {
		heard.add("cached " + type);
	}

	public void onAdFailed(int status, String message) {
		heard.add("failed " + status + " " + message);
	}

	public void noAdListener() {
		heard.add("no ad");
	}

	public void onAdError(String message) {
		heard.add("error " + message);
	}

	public void onAdClickedListener() {
		heard.add("clicked");
	}
}
