package com.selnoto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Test
	public void showsTheBannerAndHandlesItsClickAndClose() throws Exception {
		AdTestSupport ads = new AdTestSupport();
		String base = ads.server.getUrl();
		// The test expects the imp_beacon and imp_url14 requests once the banner shows, and the
		// click_beacon and imp_url13 requests after a tap.
		ads.server.put("/banner/banneradcall.php", "application/json", ("{\"status\":200,\"adtype\":\"image\",\"adimage\":\""
				+ base + "/banner.png\",\"url\":\"" + base + "/landing\",\"campaigntype\":\"BAU\",\"click_beacon\":[\"" + base
				+ "/cb\"],\"imp_beacon\":[\"" + base + "/ib\"],\"imp_url14\":\"" + base + "/event14\",\"imp_url13\":\"" + base
				+ "/event13\"}").getBytes("UTF-8"));
		ads.integrate().showBanner();
		ViewGroup content = (ViewGroup) ads.activity.findViewById(android.R.id.content);
		// The activity's content starts empty, so two children means the banner at 0 and its close
		// button at 1.
		Host.idleUntil(() -> content.getChildCount() == 2);
		AbstractAdView banner = (AbstractAdView) content.getChildAt(0);
		AbstractWebView web = (AbstractWebView) banner.getChildAt(0);
		assertEquals("<html><head><style>* {margin:0;padding:0;}</style></head><body><img src=\"" + base
				+ "/banner.png\" height=\"50\" width=\"320\"/></body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		web.onAnimationEnd();
		Host.idleUntil(() -> ads.server.requests("/ib").size() == 1 && ads.server.requests("/event14").size() == 1);
		View close = content.getChildAt(1);
		// The same id finds the video ad's close button in VideoAdViewTest.
		assertEquals(439759797, close.getId());

		// Robolectric's web view loads nothing and calls no client callbacks, so the page is
		// reported finished by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		// One ACTION_DOWN at (10, 10) with no UP is the tap.
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// started() drains the queue, so each check sees only the starts since the previous one.
		assertEquals(Arrays.asList("android.intent.action.VIEW " + base + "/landing"), AdTestSupport.started());
		Host.idleUntil(() -> ads.server.requests("/cb").size() == 1 && ads.server.requests("/event13").size() == 1);
		assertEquals("[clicked]", ads.heard.toString());

		close.performClick();
		Host.idle();
		// Closing hides the banner; it stays in the layout.
		assertEquals(View.GONE, banner.getVisibility());
		ads.stop();
	}

	@Test
	public void theBannersScriptActsOnATapOnlyAndItsConfirmButtonShows() throws Exception {
		AdTestSupport ads = new AdTestSupport();
		String base = ads.server.getUrl();
		ads.server.put("/banner/banneradcall.php", "application/json",
				"{\"status\":200,\"adtype\":\"html\",\"tag\":\"<a>Offer</a>\",\"confirm\":1}".getBytes("UTF-8"));
		ads.integrate().showBanner();
		ViewGroup content = (ViewGroup) ads.activity.findViewById(android.R.id.content);
		Host.idleUntil(() -> content.getChildCount() == 2);
		AbstractAdView banner = (AbstractAdView) content.getChildAt(0);
		AbstractWebView web = (AbstractWebView) banner.getChildAt(0);
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		// getMethod finds only public methods. setAccessible is still needed when the bridge's
		// class itself is not public.
		Method execute = web.jsInterface.getClass().getMethod("execute", String.class, int.class);
		execute.setAccessible(true);
		execute.invoke(web.jsInterface, base + "/landing", 0);   // no tap: nothing happens

		// the page's script runs on the bridge's own thread, after the tap
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread bridge = new Thread(() -> {
			try {
				execute.invoke(web.jsInterface, base + "/landing", 0);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		bridge.start();
		// Joined before idling, so whatever the call posted to the main looper is there for
		// Host.idle to run.
		bridge.join();
		Host.idle();
		// With "confirm":1 the script's open adds a button as the banner's second child, and
		// nothing opens until that button is clicked.
		assertEquals(2, banner.getChildCount());
		assertEquals(Arrays.asList(), AdTestSupport.started());
		banner.getChildAt(1).performClick();
		assertEquals(Arrays.asList("android.intent.action.VIEW " + base + "/landing"), AdTestSupport.started());
		ads.stop();
	}
}
