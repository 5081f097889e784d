/*
 * Shows a companion ad in a full-size black WebView bar and turns navigation the user starts
 * inside it into tracked clicks. The constructor picks one content source from the ad config and
 * the parsed companion, or throws when none applies. PageClient then reports the impression when a
 * page finishes, or hides the bar if a load error set failed. A touch-down sets touchActive, and
 * only while it is set are redirects, iframe-mode resource loads and the JsBridge link, dialer and
 * SMS calls routed through openUrl, makeCall or showMessageComposer. Each successful path ends in
 * handleClick, which clears touchActive, fires click trackers, stops video and reschedules the
 * layout's refresh; launch failures fall back to hideAd.
 */
package com.selnoto.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.net.URLEncoder;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class SelnotoLayout$ContentBarView extends WebView {
    final SelnotoLayout layout;
    final XmlParser.CompanionAdParser parser;
    /**
     * Set on each touch-down in dispatchTouchEvent and cleared by handleClick and openUrl, so a
     * fresh touch must come before each click path; page code acting without one is loaded in
     * place or ignored.
     */
    boolean touchActive;
    /**
     * Set by the constructor when no content source applies, or through markFailed on a load
     * error; onPageLoaded reads it to hide the bar instead of counting an impression.
     */
    boolean failed = false;

    @SuppressLint("SetJavaScriptEnabled")
    public SelnotoLayout$ContentBarView(SelnotoLayout selnoto, Context context, XmlParser.CompanionAdParser parser) {
        super(context);
        this.layout = selnoto;

        // The check runs after super(context), which Java requires first, so a null parser fails
        // before any setting is applied or content is loaded.
        if (parser == null) {
            throw new NullPointerException(decodeString(404, encodedStrings[250], encodedStrings[309]));
        }
        this.parser = parser;

        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // jsBridge is a field initializer, which Java runs after super() and before this body, so
        // it is already set here.
        addJavascriptInterface(jsBridge, decodeString(encodedStrings[5], encodedStrings[106], encodedStrings[61]));
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = this.getSettings();
        // Script must run for the bridge and the ad markup, but the next settings keep script from
        // opening windows on its own and skip the cache, so each load goes to the network.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Any Throwable is swallowed, so a platform that rejects or lacks the plugin call still
        // finishes building the view.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                settings.setPluginState(WebSettings.PluginState.ON);
            }
        } catch (Throwable t) {
        }

        setWebViewClient(new PageClient(this, selnoto));

        // Sources are tried in order and the first match wins: iframe URL, then HTML by address
        // for tag type 0, then HTML as inline markup for tag type 1, then a built static image
        // page. For example, iframe enabled but an empty iframe URL with tag type 1 falls through
        // to inline markup.
        if (this.layout.adConfig.getEnableIframe() == 1 && parser.getIframeUrl() != null && !parser.getIframeUrl().isEmpty()) {
            this.loadUrl(parser.getIframeUrl());
        } else if (this.layout.adConfig.getTagTypeContentbar() == 0 && parser.getHtmlUrl() != null && !parser.getHtmlUrl().isEmpty()) {
            this.loadUrl(parser.getHtmlUrl());
        } else if (this.layout.adConfig.getTagTypeContentbar() == 1 && parser.getHtmlUrl() != null && !parser.getHtmlUrl().isEmpty()) {
            // For tag type 1 the value of getHtmlUrl is passed as page data, not as an address.
            this.loadDataWithBaseURL(null, parser.getHtmlUrl(), decodeString(116, encodedStrings[61], encodedStrings[46]), decodeString(encodedStrings[3], encodedStrings[106], encodedStrings[5]), null);
        } else if (parser.getStaticUrl() != null && !parser.getStaticUrl().isEmpty() && parser.getCompanionClickThrough() != null && !parser.getCompanionClickThrough().isEmpty()) {
            // Builds a clickable static image page from the companion's resources
            this.loadDataWithBaseURL(null,
                    decodeString(201, encodedStrings[113], encodedStrings[113] - 5)
                    + decodeString(230, encodedStrings[61], encodedStrings[61] | 0x31) + parser.getCompanionClickThrough() + decodeString(encodedStrings[87], encodedStrings[46], encodedStrings[121] - 1)
                    + decodeString(encodedStrings[50], encodedStrings[50], encodedStrings[50] | 0x30) + parser.getStaticUrl() + decodeString(139, encodedStrings[28], encodedStrings[28] | 0x48) + parser.getAltText() + decodeString(encodedStrings[14], encodedStrings[115], encodedStrings[121] - 1)
                    + decodeString(417, -encodedStrings[29], 57), decodeString(116, encodedStrings[61], encodedStrings[46]), decodeString(95, encodedStrings[106], encodedStrings[210]), null);
        } else {
            // failed is set before throwing, but the throw means the caller never receives this
            // view.
            failed = true;
            throw new NullPointerException(decodeString(290, -encodedStrings[421], encodedStrings[336]));
        }
    }

    /**
     * Adds a tracking pair, stops any load in progress and hides the bar with GONE; exceptions are
     * only logged, so callers use it as the fallback after a failed launch.
     */
    final void hideAd() {
        try {
            layout.trackingParams.add(new BasicNameValuePair(decodeString(91, encodedStrings[35], encodedStrings[67]), decodeString(370, encodedStrings[5], -encodedStrings[251])));
            stopLoading();
            this.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(decodeString(325, encodedStrings[336], encodedStrings[64]) + e.getMessage());
        }
    }

    /**
     * Passes message before number to shareText. handleClick catches its own errors, so only a
     * launch failure reaches the catch, which skips click tracking and hides the bar.
     */
    static void showMessageComposer(SelnotoLayout$ContentBarView view, String number, String message) {
        try {
            IntentLauncher.shareText(view.getContext(), message, number);
            view.handleClick(decodeString(encodedStrings[31], encodedStrings[200], encodedStrings[67]));
        } catch (Exception e) {
            Logger.exception(decodeString(encodedStrings[252], encodedStrings[61], encodedStrings[64]), e);
            view.hideAd();
        }
    }

    // Records the click, fires the click trackers and schedules the next refresh
    final void handleClick(String action) {
        // Cleared first so the touch behind this click cannot start another path before the next
        // touch-down.
        touchActive = false;
        try
        {
            // The action names which path caused the click; its value is decoded from the same
            // arguments used in hideAd and onPageLoaded.
            layout.trackingParams.add(new BasicNameValuePair(action, decodeString(370, encodedStrings[5], -encodedStrings[251])));
            Set<String> companionClickTracking = parser.getCompanionClickTracking();
            if (!(companionClickTracking == null || companionClickTracking.isEmpty())) {
                // The set is copied into an array of its own size for fireBeacons; a null or empty
                // set fires nothing.
                String[] toClickBeacon = new String[companionClickTracking.size()];
                companionClickTracking.toArray(toClickBeacon);
                SelnotoLayout.fireBeacons(layout, toClickBeacon);
            }

            // videoView may be null, in which case only the playback state is changed.
            if (layout.videoView != null) {
                layout.videoView.stopPlayback();
            }

            SelnotoLayout.setPlaybackState(layout, false);
            // Pending refreshRunnable callbacks are removed first, so an earlier scheduled refresh
            // does not run alongside the one scheduled with the click refresh time.
            layout.handler.removeCallbacks(layout.refreshRunnable);
            layout.scheduleRefresh(layout.adConfig.getClickRefreshTime());
            return;
        }
        catch(Exception e)
        {
            Logger.error(decodeString(325, encodedStrings[336], encodedStrings[64]) + e.getMessage());
        }
    }

    /**
     * Sets the view's failed flag whatever value is passed and returns true; the caller shown
     * ignores the result.
     */
    static boolean markFailed(SelnotoLayout$ContentBarView view, boolean failed) {
        view.failed = true;
        return true;
    }

    /**
     * Opens the number through openScheme and records the click under its own action; if launching
     * throws, the click is not recorded and the bar is hidden.
     */
    static void makeCall(SelnotoLayout$ContentBarView view, String number) {
        try {
            IntentLauncher.openScheme(view.getContext(), number);
            view.handleClick(decodeString(430, -encodedStrings[29], encodedStrings[67]));
        } catch (Exception e) {
            Logger.exception(decodeString(encodedStrings[252], encodedStrings[61], encodedStrings[64]), e);
            view.hideAd();
        }
    }

    /**
     * Exposed to page script in the constructor; each bridge method acts only while touchActive is
     * set.
     */
    Object jsBridge = new JsBridge(this);

    /**
     * Byte table read by decodeString. Several entries are also passed as decodeString arguments,
     * so changing any byte changes every string and argument derived from it.
     */
    static final byte[] encodedStrings = { 63, -72, -121, 61, 73, 0, -6, -9, -50, 42, -3, -6, 0, -85, 76, -15, -3, 15, -6, -3, -16, -4, -71, 70, 2, -81, 80, -17, 6, -13, -34, 38, -13, -4, -5, 14, -17, -30, 33, 0, -1, -16, 11, -3, -13, 3, 1, -8, -55, -29, 9, -4, 3, -18, 6, 3, -21, -4, 14, -50, 27, 8, -3, -16, 48, 10, -14, 18, -62, -5, -16, 54, 9, -10, -4, -49, 41, -4, 3, -18, 6, 3, -87, 63, -4, 14, -85, 77, -18, 14, -2, -17, 10, -85, 64, -5, 10, -81, 75, -2, 2, -87, 63, 0, -72, 75, 4, -12, -3, -65, 30, 2, -87, 62, -2, 7, -10, -72, 81, -8, -82, 79, -16, -4, 2, 6, -16, -5, 14, -61, -29, 41, -4, 3, -18, 6, 3, -21, -4, 14, -85, 47, 16, -4, 2, 6, -16, -5, 14, -14, 2, -10, -44, -3, -33, 42, -3, -6, 0, -85, 76, -15, -3, 15, -6, -3, -16, -4, -71, 70, 2, -81, 80, -17, 6, -13, -34, 38, -13, -4, -5, 14, -17, -36, 38, -6, -9, 5, -52, -29, 16, 9, 1, -15, 6, -16, 11, -86, 65, -2, 12, -22, 5, 0, 4, -86, 67, 6, 0, -85, 32, 41, -4, 3, -18, 6, 3, -87, 63, -4, 14, -85, 62, 14, -16, -72, 75, -2, 2, -87, 77, -1, -16, 11, -17, 6, 3, -87, 70, 2, -81, 79, -16, 11, -6, -4, -4, 2, -17, -58, 34, -68, 69, 7, -16, -2, -44, -25, 16, -4, 2, 6, -16, -5, 14, -87, 82, -6, -9, -79, 70, 7, -86, 75, 4, -12, -3, -53, -29, 41, 9, -10, -4, -49, -5, 41, -6, -7, 0, -41, -5, 52, -2, 2, -16, -10, -42, -23, -13, 88, -17, -15, 14, -14, -1, 2, -55, -13, 8, 50, -18, 0, -3, 2, 2, -10, -48, -13, 8, 63, -68, -16, 65, -2, 2, -16, -10, -42, -5, -16, 54, -6, -7, 0, -41, -5, 35, 10, -14, 18, -62, -10, 62, 8, 5, -58, -25, 12, -10, -44, 47, 16, -4, 2, 6, -16, -5, 14, -87, 82, -6, -9, -53, -29, -18, 16, -7, -72, 54, 9, -10, -4, 9, -4, 3, -18, 6, 3, -21, -4, 14, -38, 30, -14, 6, -4, -17, -28, 8, 9, -4, 3, -18, 6, 3, -21, -4, 14, -48, 42, -3, -6, 0, 20, 5, 12, -33, 25, -16, 47, -38, 48, -24, -1, 8, 1, -14, 3, -4, -4, -17, -60, 8, 9, -4, 3, -18, 6, 3, -21, -4, 14, -44, 33, 0, -1, -16, 11, -3, -13, 3, -4, 9, -4, 3, -18, 6, 3, -21, -4, 14, -34, 23, 3, -18, 4, -46, 47, 16, -4, 2, 6, -16, -5, 14, -87, 82, -6, -9, -53, -29, 42, 1, -9, -74, 80, -4, -18, -41, -25, 2, -20, 5, -8 };
    /**
     * Read only in openUrl, where it is masked with 0x3df to form a decodeString offset.
     */
    private static int xorKey = 165;

    // Decodes a string stored in encodedStrings
    static String decodeString(int offset, int length, int seed) {
        // Reading starts at 479 minus offset. The first output byte is 117 minus seed, and each
        // later byte is the previous value plus the next table byte plus 3, truncated to a byte
        // when stored.
        int index = 479 - offset;
        int value = 117 - seed;
        byte[] data = encodedStrings;
        // The output holds length plus one bytes, so length must be zero or more. A negative
        // length fails with an array exception, and offset must keep the bytes read inside the
        // table.
        int size = length + 1;
        byte[] decodedStringBytes = new byte[size];
        int last = size - 1;
        int stringLetterIndex;
        if (data == null) {
            stringLetterIndex = -1;
            value = last + index + 3;
        } else {
            stringLetterIndex = -1;
        }
        while (true) {
            stringLetterIndex++;
            decodedStringBytes[stringLetterIndex] = (byte) value;
            if (stringLetterIndex == last) {
                // The two-argument String constructor with high byte 0 maps each byte to the char
                // of the same unsigned value, and intern makes repeated decodes return one shared
                // instance.
                return (new String(decodedStringBytes, 0)).intern();
            }
            index++;
            value = data[index] + value + 3;
        }
    }

    /**
     * Synchronized because JavascriptInterface calls arrive on a WebView background thread while
     * PageClient calls come on the UI thread.
     */
    final synchronized void openUrl(String url) {
        touchActive = false;
        try
        {
            // A null or empty URL is logged and dropped without tracking, but touchActive has
            // already been cleared.
            if (url == null || url.equals(""))
            {
                Logger.error(decodeString(222, -encodedStrings[56], encodedStrings[336]));
                return;
            }

            Logger.debug(decodeString(349, -encodedStrings[412], encodedStrings[309]));
            // When SDK redirect is on, the target opens unchanged; otherwise it is wrapped in the
            // tracking redirect.
            if (layout.adConfig.isSdkRedirect())
            {
                new StringBuilder().append(decodeString(encodedStrings[60] - 1, -encodedStrings[27], encodedStrings[250])).append(url);
                Logger.trace();
                IntentLauncher.openLink(getContext(), url);
            } else
            {
                // Encoding keeps the target as one parameter value. With trackUrl T and separator
                // S, a target a?b=1 becomes T + S + a%3Fb%3D1.
                String encodedUrl = URLEncoder.encode(url, decodeString(95, encodedStrings[106], encodedStrings[210]));
                String trackUrl = layout.adConfig.getTrackUrl();
                String redirectUrl = trackUrl + decodeString(476, encodedStrings[187], encodedStrings[121]) + encodedUrl;
                // redirectUrl is always built, but it replaces url only when trackUrl is
                // non-empty, so a missing track URL opens the target directly.
                if (trackUrl != null && !trackUrl.isEmpty())
                    url = redirectUrl;
                new StringBuilder().append(decodeString(xorKey & 0x3df, -encodedStrings[27], encodedStrings[291])).append(url);
                Logger.trace();
                IntentLauncher.openLink(getContext(), url);
            }

            // Reached only after the link was handed off; a launch exception skips it and goes to
            // hideAd.
            this.handleClick(decodeString(108, -encodedStrings[29], encodedStrings[67]));
        }
        catch(Exception e)
        {
            Logger.exception(decodeString(370, -encodedStrings[56], encodedStrings[31] + 1), e);
            this.hideAd();
        }
    }

    // Reports the impression once loaded, or hides the bar when loading failed
    static void onPageLoaded(SelnotoLayout$ContentBarView view) {
        try {
            // failed comes from the constructor or from onReceivedError through markFailed.
            if (view.failed) {
                view.hideAd();
            } else {
                view.layout.trackingParams.add(new BasicNameValuePair(decodeString(57, encodedStrings[403] - 1, encodedStrings[67]), decodeString(370, encodedStrings[5], -encodedStrings[251])));
                // Runs on every finished page, including pages loaded in place by
                // shouldOverrideUrlLoading, and each run adds the impression pair and fires every
                // URL in the set.
                Set<String> trackingEventMap = view.parser.getTrackingEventMap();
                if (trackingEventMap != null && !trackingEventMap.isEmpty()) {
                    String[] trackingUrls = new String[trackingEventMap.size()];
                    trackingEventMap.toArray(trackingUrls);
                    SelnotoLayout.fireBeacons(view.layout, trackingUrls);
                }
            }
        } catch (Exception e) {
            Logger.error(decodeString(471, encodedStrings[76], encodedStrings[64]) + e.getMessage());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean retval = true;
        // Only ACTION_DOWN sets touchActive; other actions leave it as is, and both branches
        // return what the WebView's own dispatch returns.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchActive = true;
            retval = super.dispatchTouchEvent(event);
        } else {
            retval = super.dispatchTouchEvent(event);
        }

        return retval;
    }

    /**
     * Connects WebView load events to the content bar: finished pages, load errors, loaded
     * resources and redirects.
     */
    static final class PageClient extends WebViewClient {
        final SelnotoLayout$ContentBarView contentBar;
        final SelnotoLayout layout;

        PageClient(SelnotoLayout$ContentBarView contentBarRef, SelnotoLayout selnotoLayout) {
            contentBar = contentBarRef;
            layout = selnotoLayout;
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            // In iframe mode, a resource other than the ad's own HTML or iframe URL requested
            // after a touch counts as a click. It is stopped here and opened externally instead of
            // loading in the bar.
            if (contentBar.touchActive
                    && contentBar.layout.adConfig.getEnableIframe() == 1
                    && !url.equals(contentBar.parser.getHtmlUrl())
                    && !url.equals(contentBar.parser.getIframeUrl())) {
                contentBar.stopLoading();
                contentBar.openUrl(url);
            } else {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SelnotoLayout$ContentBarView.onPageLoaded(contentBar);
            Logger.noop();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only flags the failure; the bar is hidden when onPageFinished later runs
            // onPageLoaded with failed set.
            SelnotoLayout$ContentBarView.markFailed(contentBar, true);
            StringBuilder logMessage = new StringBuilder("Error in ad content bar loading: url: ")
                    .append(failingUrl)
                    .append(", errorcode: ").append(errorCode)
                    .append(", desc: ").append(description);
            Logger.noop();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            StringBuilder logMessage = new StringBuilder("Clicked: ").append(url);
            Logger.noop();

            // A touched redirect to anything but the ad's HTML URL becomes a click; untouched
            // redirects and the HTML URL itself load inside the bar.
            if (contentBar.touchActive && !url.equals(contentBar.parser.getHtmlUrl())) {
                contentBar.openUrl(url);
            } else {
                view.loadUrl(url);
            }

            // Returning true stops the WebView from loading the URL itself, because both branches
            // have already handled it.
            return true;
        }
    }

    /**
     * Methods page script can call; each one is ignored unless a touch-down has set touchActive
     * and no click path has cleared it since.
     */
    static final class JsBridge {
        final SelnotoLayout$ContentBarView contentBar;

        JsBridge(SelnotoLayout$ContentBarView contentBarRef) {
            contentBar = contentBarRef;
        }

        @JavascriptInterface
        public final void open(String url) {
            if (contentBar.touchActive) {
                contentBar.openUrl(url);
            }
        }

        @JavascriptInterface
        public final void showDialer(String phone) {
            if (contentBar.touchActive) {
                SelnotoLayout$ContentBarView.makeCall(contentBar, phone);
            }
        }

        @JavascriptInterface
        public final void sendSms(String phone, String msg) {
            if (contentBar.touchActive) {
                SelnotoLayout$ContentBarView.showMessageComposer(contentBar, phone, msg);
            }
        }
    }
}
