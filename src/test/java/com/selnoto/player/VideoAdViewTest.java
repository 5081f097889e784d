package com.selnoto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.branelor.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {

	@Test
	public void playsTheVideoAdWithItsIconContentBarAndEndCard() throws Exception {
		AdTestSupport ads = new AdTestSupport();
		String base = ads.server.getUrl();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 PNG, so the icon has something to decode.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ads.server.put("/icon.png", "image/png", png.toByteArray());
		// Only the start of an MP4 header. The test checks the path of the saved file, not
		// playback.
		ads.server.put("/ad.mp4", "video/mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		ads.server.put("/Vast/vastadcall.php", "text/xml", AdTestSupport.vast(base).getBytes("UTF-8"));
		ads.integrate().fetchAd(AdConfig.AdType.video);
		// fetchAd starts the ad activity; the test builds it from the intent that was started.
		AdActivity activity = Robolectric.buildActivity(AdActivity.class, AdTestSupport.awaitStarted()).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		SelnotoLayout layout = (SelnotoLayout) content.getChildAt(0);
		assertEquals(VideoAdLoader.videoFile().getPath(), shadowOf(layout.videoView).getVideoPath());

		// the icon shows at its offset (2 s), reports its view and hides after its duration (5 s)
		Host.idleUntil(() -> layout.iconView.getDrawable() != null);
		// The icon loads ahead of its offset and stays hidden until then.
		assertEquals(View.GONE, layout.iconView.getVisibility());
		// Seek to 2000 ms and run 2 s of main-looper time to reach the 00:00:02 icon offset.
		layout.videoView.seekTo(2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, layout.iconView.getVisibility());
		// This is the "/il" start at the head of the list asserted below.
		layout.iconView.performClick();
		// After the icon's 5 s duration it is hidden again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, layout.iconView.getVisibility());

		// the content bar loads its page; on a tap, its bridge opens, calls or texts, and never without one
		SelnotoLayout$ContentBarView bar = (SelnotoLayout$ContentBarView) layout.bottomBar;
		assertEquals(base + "/cb.html", shadowOf(bar).getLastLoadedUrl());
		shadowOf(bar).getWebViewClient().onPageFinished(bar, base + "/cb.html");
		SelnotoLayout$ContentBarView.JsBridge barBridge = (SelnotoLayout$ContentBarView.JsBridge) bar.jsBridge;
		// Each tap allows one bridge action. "000" comes before any tap and the second action
		// after one tap is dropped, so neither appears among the starts.
		barBridge.showDialer("000");
		tap(bar);
		barBridge.open(base + "/offer");
		tap(bar);
		barBridge.showDialer("555");
		barBridge.sendSms("555", "no second action on one tap");
		tap(bar);
		barBridge.sendSms("555", "hi");

		// the end card follows the video, with its close button after 1 s
		shadowOf(layout.videoView).getOnCompletionListener().onCompletion(null);
		// After completion the end card is the layout's last child.
		SelnotoLayout$EndcardWebView endcard = (SelnotoLayout$EndcardWebView) layout.getChildAt(layout.getChildCount() - 1);
		assertTrue(shadowOf(endcard).getLastLoadDataWithBaseURL().data.contains("<a href='" + base + "/ecl'><img src='" + base + "/ec.png' alt='Install'/>"));
		// "cdd":1 in vast() puts the close button 1 s after the end card.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SelnotoLayout$EndcardWebView.JsBridge endcardBridge = (SelnotoLayout$EndcardWebView.JsBridge) endcard.jsInterface;
		// The end card bridge follows the same rule: "001" comes before a tap and is dropped.
		endcardBridge.showDialer("001");
		tap(endcard);
		endcardBridge.showDialer("556");
		tap(endcard);
		endcardBridge.sendSms("556", "hello");
		tap(endcard);
		endcardBridge.open(base + "/ecl");
		// Starts in order: icon click, content bar open, dial and text, then the end card's dial,
		// text and open.
		assertEquals(Arrays.asList("android.intent.action.VIEW " + base + "/il", "android.intent.action.VIEW " + base + "/offer",
				"android.intent.action.DIAL tel:555", "android.intent.action.SENDTO smsto:555",
				"android.intent.action.DIAL tel:556", "android.intent.action.SENDTO smsto:556",
				"android.intent.action.VIEW " + base + "/ecl"), AdTestSupport.started());

		// closing removes the end card and the close button, then sends the events collected
		content.findViewById(439759797).performClick();
		Host.idle();
		// The same close-button id as in BannerTest.
		assertNull(content.findViewById(439759797));
		assertFalse(endcard.isAttachedToWindow());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Host.idleUntil(() -> ads.server.requests("/Vast/handle_events.php").size() == 1);
		// One events request carries all collected events as parameters. The keys are sorted to
		// compare.
		Map<String, String> events = ads.server.requests("/Vast/handle_events.php").get(0);
		assertEquals("[contentbarCall, contentbarImpression, contentbarOpen, contentbarSms, endcardCall, endcardClose, "
				+ "endcardImpression, endcardOpen, endcardSms, iconClick, iconView]", new TreeSet<>(events.keySet()).toString());
		assertTrue(activity.isFinishing());
		// Each tracker is requested exactly once, however many actions were taken.
		for (String tracker : new String[] { "/imp", "/start", "/iv", "/ic", "/ecv" }) {
			assertEquals(tracker, 1, ads.server.requests(tracker).size());
		}
		// The saved video file is deleted once the ad has closed.
		Host.idleUntil(() -> !VideoAdLoader.videoFile().exists());
		ads.stop();
	}

	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void theEndCardReadsItsOwnTagType() throws Exception {
		// istagEndcard 1 loads the HTMLResource as data; 0 loads it as a URL. istagContentbar
		// always takes the other value, so the result follows the end card's own flag.
		assertEquals("<b>Install</b>", endcard(1, "<![CDATA[<b>Install</b>]]>").getLastLoadDataWithBaseURL().data);
		assertEquals("http://s/ec.html", endcard(0, "http://s/ec.html").getLastLoadedUrl());
	}

	/** Plays a video ad whose end card holds this HTMLResource, to its end, and gives its end card. */
	private static ShadowWebView endcard(int tag, String html) throws Exception {
		AdTestSupport ads = new AdTestSupport();
		ads.server.put("/ad.mp4", "video/mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// The HTMLResource goes into the end card companion, ahead of its AltText.
		ads.server.put("/Vast/vastadcall.php", "text/xml", AdTestSupport.vast(ads.server.getUrl())
				.replace("\"contentBar\":1", "\"contentBar\":1,\"istagEndcard\":" + tag + ",\"istagContentbar\":" + (1 - tag))
				.replace("<AltText>", "<HTMLResource>" + html + "</HTMLResource><AltText>").getBytes("UTF-8"));
		ads.integrate().fetchAd(AdConfig.AdType.video);
		AdActivity activity = Robolectric.buildActivity(AdActivity.class, AdTestSupport.awaitStarted()).setup().get();
		SelnotoLayout layout = (SelnotoLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(layout.videoView).getOnCompletionListener().onCompletion(null);
		// Stopped before returning. The shadow still holds what the end card loaded.
		ads.stop();
		return shadowOf((WebView) layout.getChildAt(layout.getChildCount() - 1));
	}
}
