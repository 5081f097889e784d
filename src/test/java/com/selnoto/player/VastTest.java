package com.selnoto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VastTest {

	@Test
	public void parsesTheCompanionsAndExtensions() throws Exception {
		XmlParser vast = new XmlParser(new StringReader(AdTestSupport.vast("http://s")));
		XmlParser.CompanionAdParser endcard = (XmlParser.CompanionAdParser) vast.getCompanions().get("endcard");
		assertEquals(Arrays.asList("http://s/ec.png", "Install", "http://s/ecl"),
				Arrays.asList(endcard.getStaticUrl(), endcard.getAltText(), endcard.getCompanionClickThrough()));
		// The end card's tracking holds only its creativeView URL.
		assertEquals(Collections.singleton("http://s/ecv"), endcard.getTrackingEventMap());
		assertEquals("http://s/cb.html", ((XmlParser.CompanionAdParser) vast.getCompanions().get("contentbar")).getHtmlUrl());
		assertEquals("http://s/imp", ((Map<?, ?>) vast.getExtensions().get(0)).get("Impression"));
	}

	@Test
	public void errorAndIncompleteVastAreReported() throws Exception {
		AdTestSupport ads = new AdTestSupport();
		VideoAdLoader loader = new VideoAdLoader(ads.activity, null, ads);
		// The asserts come without a wait, so each of these three reports reaches the listener
		// before loadVast returns.
		loader.loadVast("<VAST version=\"2.0\"><Error status=\"303\">No ad</Error></VAST>", true);
		loader.loadVast("<VAST version=\"2.0\"><Ad id=\"a\"><InLine><AdTitle>T</AdTitle></InLine></Ad></VAST>", true);
		loader.loadVast("<VAST version=\"2.0\"><Wrapper/></VAST>", true);
		ads.stop();
		assertEquals("failed 303 No ad", ads.heard.get(0));
		assertTrue(ads.heard.get(1).startsWith("error Video ad not loaded"));
		assertEquals("error Video ad not loaded: Invalid vast XMl", ads.heard.get(2));
		assertEquals(3, ads.heard.size());
	}

	@Test
	public void adParametersAreSanitized() throws Exception {
		// With sanitizing on, the XML entities (&quot; &amp; &apos; &lt; &gt;) are undone before
		// parsing. "cdd":3 then reads as 3000 ms.
		String escaped = "{&quot;track_url&quot;:&quot;http://t/?a=1&amp;b=&apos;&lt;&gt;&apos;&quot;,&quot;cdd&quot;:3}";
		XmlParser.AdParamsParser sanitized = new XmlParser.AdParamsParser(escaped, true);
		assertEquals("http://t/?a=1&b='<>'", sanitized.getTrackUrl());
		assertEquals(3000L, sanitized.getCloseDelay());
		// Without sanitizing, the escaped text is not JSON and must throw JSONException.
		try {
			new XmlParser.AdParamsParser(escaped, false);
			assertFalse("parsed escaped JSON without sanitizing", true);
		} catch (JSONException expected) {
		}
	}
}
