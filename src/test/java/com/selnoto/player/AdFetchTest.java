package com.selnoto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdFetchTest {
	private static final String[] PATHS = { "/lp/getinterstitialads.php", "/appwall/getid.php",
			"/mraid/mraidadcall.php", "/overlayads/overlayadcall.php" };
	private AdTestSupport ads;
	private Main main;

	@Before
	public void setUp() throws Exception {
		ads = new AdTestSupport();
		main = ads.integrate();
	}

	@After
	public void tearDown() {
		ads.stop();
	}

	private void serveAd(String path, String adtype) throws Exception {
		ads.server.put(path, "application/json", ("{\"status\":200,\"message\":\"Success\",\"adtype\":\"" + adtype
				+ "\",\"url\":\"" + ads.server.getUrl() + "/landing\"}").getBytes("UTF-8"));
	}

	@Test
	public void fetchesAndKeepsAnAdOfEachType() throws Exception {
		// With caching on, fetched ads are kept instead of shown at once.
		AdConfig.setCachingEnabled(true);
		for (String path : PATHS) {
			serveAd(path, "DAU");
		}
		ads.server.put("/Vast/vastadcall.php", "text/xml", AdTestSupport.vast(ads.server.getUrl()).getBytes("UTF-8"));
		// Eight bytes, which the kept video file must match in length.
		ads.server.put("/ad.mp4", "video/mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		for (AdConfig.AdType type : AdConfig.AdType.values()) {
			main.fetchAd(type);
			// await counts callbacks in total, so it waits for one more per type, in declaration
			// order.
			ads.await(type.ordinal() + 1);
		}
		assertEquals("[cached smartwall, cached appwall, cached interstitial, cached video, cached overlay]", ads.heard.toString());
		Map<String, String> request = ads.server.requests("/mraid/mraidadcall.php").get(0);
		assertEquals(Arrays.asList("rich_media", "fullpage", "1", "123", "key-1"), Arrays.asList(request.get("banner_type"),
				request.get("placement_type"), request.get("cache"), request.get("appId"), request.get("APIKEY")));
		assertEquals(8, VideoAdLoader.videoFile().length());

		assertTrue(main.showCachedAd(AdConfig.AdType.interstitial));
		// A kept ad is shown once; a second call finds none left.
		assertFalse(main.showCachedAd(AdConfig.AdType.interstitial));
		AdActivity shown = Robolectric.buildActivity(AdActivity.class, AdTestSupport.awaitStarted()).setup().get();
		WebView page = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(ads.server.getUrl() + "/landing", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void handlesEachKindOfAnswer() throws Exception {
		serveAd(PATHS[0], "DAU");
		// Caching is not yet enabled, so the ad starts AdActivity directly.
		main.fetchAd(AdConfig.AdType.smartwall);
		assertEquals(AdActivity.class.getName(), AdTestSupport.awaitStarted().getComponent().getClassName());
		AdConfig.setCachingEnabled(true);
		// An "FP" answer ends in an error rather than a kept ad.
		serveAd(PATHS[1], "FP");
		main.fetchAd(AdConfig.AdType.appwall);
		ads.await(1);
		// No answer is served on the overlay path in this test; the expected callback is "no ad".
		main.fetchAd(AdConfig.AdType.overlay);
		ads.await(2);
		// With this key the server answers 401.
		CacheCleaner.apiKey = "key-2";
		main.fetchAd(AdConfig.AdType.appwall);
		ads.await(3);
		assertEquals(Arrays.asList("error Landing page ad not supported in this version", "no ad",
				"failed 401 Invalid appId or APIKEY"), ads.heard);
	}
}
