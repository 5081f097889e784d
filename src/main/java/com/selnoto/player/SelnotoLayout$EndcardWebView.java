/*
 * Shows a companion endcard in a full-screen WebView after an ad and reports its lifecycle to the
 * owning SelnotoLayout. The constructor picks one content source from the ad config and the
 * companion parser, installs PageClient and JsBridge, and throws if no source is usable. The
 * caller must then call sendEndcardImpressions, which records the impression, fires tracking URLs
 * and schedules ReadyTask and, when configured, AddCloseTask on the layout's handler. Taps reach
 * the page only after ReadyTask sets loaded, and each touch-down sets touchActive, which gates
 * clicks from page navigation and from the bridge's open, SMS and dialer calls. Click and close
 * paths end in layout.closeEndcard with a refresh time from the config, and strings are built at
 * run time by the decode helpers from byte tables.
 */
package com.selnoto.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.net.URLEncoder;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class SelnotoLayout$EndcardWebView extends WebView {
   /**
    * Set on each accepted ACTION_DOWN and cleared by openUrl and trackClick, so every outbound
    * click needs a fresh touch after the previous one.
    */
   boolean touchActive;
   /**
    * Stays false until ReadyTask runs after the configured delay; until then dispatchTouchEvent
    * swallows touch-downs.
    */
   boolean loaded;
   /**
    * Set by the constructor's no-source branch or by PageClient.onReceivedError;
    * sendEndcardImpressions then closes instead of counting an impression.
    */
   boolean failed = false;
   /**
    * Reused on each sendEndcardImpressions call, posted with the close delay to show the close
    * button.
    */
   private Runnable closeTask = new AddCloseTask(this);
   /**
    * Posted with the config delay; when it runs it sets loaded so touches reach the page.
    */
   private Runnable impressionTask = new ReadyTask(this);
   /**
    * Exposed to page scripts under a decoded name; its methods run outside the UI thread, which is
    * why the UI work is posted.
    */
   Object jsInterface = new JsBridge(this);
   final XmlParser.CompanionAdParser companionParser;
   final SelnotoLayout layout;
   /**
    * Read only through decode, which turns a run of bytes into a string; callers choose the run
    * with index arithmetic on the table itself.
    */
   private static final byte[] stringTable = new byte[]{64, -54, 53, -99, -40, 11, 69, -66, 3, -16, 15, 69, -79, 16, -16, 0, 15, -12, 83, -66, 3, -12, 79, -77, 0, -4, 85, -65, -2, 70, -77, -6, 10, 1, 63, -8, 11, 2, 3, -16, 15, 22, -32, 12, -8, -75, -2, 4, 7, 48, -40, 11, 2, 3, -16, 15, 69, -49, -18, 2, -4, -8, 14, 3, -16, 12, -4, 8, 42, 1, 31, -44, 1, 4, -2, 83, -78, 13, 1, -17, 4, 1, 14, 2, 69, -72, -4, 79, -82, 15, -8, 11, 32, -40, 11, 2, 3, -16, 15, 28, -35, -2, -1, 14, -13, 1, 11, -5, -3, 6, 53, 27, 14, -50, -12, 12, -20, 60, 3, 14, -56, -11, 8, 2, 47, -40, 4, 7, -7, 76, -67, 0, -6, 12, -23, 90, -81, -2, 8, 1, 6, -4, 8, -32, -4, 85, -64, 0, -9, 8, 70, -83, 6, 80, -81, 14, 2, -4, -8, 14, 3, -16, 59, 27, -40, 11, 2, 3, -16, 15, 4, -2, 1, 34, -40, -2, -3, 15, -44, 1, 4, -2, 83, -78, 13, 1, -17, 4, 1, 14, 2, 69, -72, -4, 79, -82, 15, -8, 11, 32, -40, 11, 2, 3, -16, 15, 34, -40, 4, 7, -7, 50, 27, -18, -11, -3, 13, -8, 14, -13, 84, -67, 0, -14, 20, -7, -2, -6, 84, -69, -8, -2, 83, -34, -43, 2, -5, 16, -8, -5, 85, -65, 2, -16, 83, -64, -16, 14, 70, -77, 0, -4, 85, -79, -1, 14, -13, 15, -8, -5, 85, -72, -4, 79, -81, 14, -13, 4, 2, 2, -4, 15, 56, -8, 11, 2, 3, -16, 15, 28, -35, -2, -1, 14, -13, 1, 11, -5, 2, -36, 66, -71, -9, 14, 0, 42, 23, -18, 2, -4, -8, 14, 3, -16, 85, -84, 4, 7, 77, -72, -9, 84, -77, -6, 10, 1, 51, 27, -43, -11, 8, 2, 47, 3, -43, 4, 5, -2, 39, 3, -54, 0, -4, 14, 8, 40, 21, 11, -90, 15, 13, -16, 12, -1, -4, 53, 11, -10, -52, 16, -2, 1, -4, -4, 8, 46, 11, -10, -65, 66, 14, -67, 0, -4, 14, 8, 40, 3, 14, -56, 4, 5, -2, 39, 3, -37, -12, 12, -20, 60, 8, -64, -10, -7, 56, 23, -14, 8, 42, -49, -18, 2, -4, -8, 14, 3, -16, 85, -84, 4, 7, 51, 27, 16, -18, 5, 70, -56, -11, 8, 2, 2, 15, 26, -10, -40, 11, 2, 3, -16, 15, 69, -78, 2, 43, -32, -14, 20, -1, -4, 4, 2, 31, -43, 4, 3, 23, -17, -4, 11, -10, -7, 88, -66, 3, -10, 1, 8, 2, 39, 1, -18, -9, 11, -10, -22, -7, -14, 31, -27, 14, -49, 36, 2, 15, 58, -10, -8, 11, 2, 3, -16, 15, 32, -44, 1, 4, -2, 16, -6, 44, -49, -18, 2, -4, -8, 14, 3, -16, 85, -84, 4, 7, 51, 27, -34, 69, -64, -10, -5, 14, 5, -2, -20, 90, -67, 0, -14, 16, 3, -4, 4, 2, 69, -64, -2, 1, -4, -4, 8, 72, -66, -8, -2, -3, 15, 70, -64, 0, -12, -2, -1, 16, 2, 55, -44, -3, 7, 72, -82, 2, 16, 39, 23, -4, 18, -7, 6};
   private static int keySeed = 26;

   /**
    * JavaScript is enabled on purpose because the page talks back through JsBridge.
    */
   @SuppressLint({"SetJavaScriptEnabled"})
   public SelnotoLayout$EndcardWebView(SelnotoLayout layout, Context context, XmlParser.CompanionAdParser companionParser) {
      super(context);
      this.layout = layout;
      this.companionParser = companionParser;
      if (companionParser == null) {
         // Throws before any setup, so a null parser never reaches the source-selection branches
         // that dereference it.
         throw new NullPointerException(decode(stringTable[70], 540, stringTable[49]));
      } else {
         // Starts loading the configured icon through AdResponse as soon as the view is built.
         AdResponse.prefetch(context, layout.adConfig.getCicon());
         this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         this.setBackgroundColor(Color.TRANSPARENT);
         this.setVerticalScrollBarEnabled(false);
         this.setHorizontalScrollBarEnabled(false);
         // Registered before any load call below, so the bridge already exists when the page's
         // scripts run.
         this.addJavascriptInterface(this.jsInterface, decode(stringTable[465], stringTable[15], stringTable[67]));
         this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

         WebSettings settings = this.getSettings();
         settings.setJavaScriptEnabled(true);
         settings.setLoadWithOverviewMode(true);
         settings.setLoadsImagesAutomatically(true);
         settings.setUseWideViewPort(false);
         settings.setJavaScriptCanOpenWindowsAutomatically(false);
         // LOAD_NO_CACHE makes each endcard fetch fresh content instead of replaying a cached
         // page.
         settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

         // Catching Throwable keeps a missing or failing plugin setting from aborting
         // construction; the rest of the setup continues either way.
         try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               settings.setPluginState(WebSettings.PluginState.ON);
            }
         } catch (Throwable ignored) {
            ;
         }

         this.setBackgroundColor(Color.TRANSPARENT);
         // PageClient turns navigations and resource loads after a touch into clicks, and it marks
         // the view failed on load errors.
         this.setWebViewClient(new PageClient(this, layout));
         // Sources are tried in order: iframe URL when iframes are enabled, then the HTML value as
         // an address for tag type 0, then as inline markup for tag type 1, then a static image
         // with a click-through. The first branch that matches wins.
         if (layout.adConfig.getEnableIframe() == 1 && this.companionParser.getIframeUrl() != null && !this.companionParser.getIframeUrl().isEmpty()) {
            this.loadUrl(this.companionParser.getIframeUrl());
         } else if (layout.adConfig.getTagTypeEndcard() == 0 && this.companionParser.getHtmlUrl() != null && !this.companionParser.getHtmlUrl().isEmpty()) {
            this.loadUrl(this.companionParser.getHtmlUrl());
         } else if (layout.adConfig.getTagTypeEndcard() == 1 && this.companionParser.getHtmlUrl() != null && !this.companionParser.getHtmlUrl().isEmpty()) {
            // Here getHtmlUrl's value is handed over as the page content itself with a null base
            // URL, not fetched as an address.
            this.loadDataWithBaseURL(null, this.companionParser.getHtmlUrl(), decode(-stringTable[1], 141, stringTable[33]), decode(stringTable[465], -stringTable[136], stringTable[15]), null);
         } else if (this.companionParser.getStaticUrl() != null && !this.companionParser.getStaticUrl().isEmpty() && this.companionParser.getCompanionClickThrough() != null && !this.companionParser.getCompanionClickThrough().isEmpty()) {
            // Builds a small inline page from decoded fragments around the click-through address,
            // the static image address and the alt text, in that order. A null alt text is
            // concatenated as the text "null".
            StringBuilder sb = new StringBuilder();
            sb.append(decode(stringTable[15], stringTable[15] | 0xE2, stringTable[465] - 1));
            sb.append(decode(-stringTable[1], -stringTable[1] | 0xC9, (-stringTable[1] | 0xC9) & 0x39) + this.companionParser.getCompanionClickThrough() + decode(stringTable[117] + 1, stringTable[135] - 1, -stringTable[76]));
            sb.append(decode(stringTable[2], -stringTable[148], -stringTable[148] | 48) + this.companionParser.getStaticUrl() + decode(stringTable[272], 164, -stringTable[76]) + this.companionParser.getAltText() + decode(stringTable[534], stringTable[442], -stringTable[76]));
            sb.append(decode(-stringTable[57], 432, stringTable[465] - 1));
            this.loadDataWithBaseURL(null, sb.toString(), decode(-stringTable[1], 141, stringTable[33]), decode(stringTable[465], 133, stringTable[92]), null);
         } else {
            // No source qualified, so failed is set and construction ends with an exception; the
            // caller gets no view.
            this.failed = true;
            byte tableValue = stringTable[37];
            throw new NullPointerException(decode(tableValue, tableValue | 0x149, -stringTable[100]));
         }
      }
   }

   // Decodes an entry of the obfuscated string table.
   private static String decode(int offset, int start, int seed) {
      // The table == null branch cannot run because stringTable is a static final array
      // initialized at class load.
      byte[] table = stringTable;
      // The output length is 63 - offset, so offset 60 yields 3 characters. start picks where
      // reading begins: k = 543 - start is incremented before each read, so start 540 makes the
      // first step read table[4].
      int length = 63 - offset;
      int k = 543 - start;
      // The first character code is 117 - seed, and each later code is the previous one plus 1
      // minus the next table byte. Bytes are truncated to 8 bits when stored.
      int seedValue = 117 - seed;
      byte[] work = new byte[length];
      int ix = 0;
      int endIndex = length - 1;
      if (table == null) {
         seedValue = -endIndex + k + 1;
      }

      while(true) {
         ++k;
         work[ix] = (byte)seedValue;
         if (ix == endIndex) {
            // The two-argument String(byte[], int) constructor with hibyte 0 maps each byte to one
            // char. interning makes repeated calls share one instance.
            return (new String(work, 0)).intern();
         }

         seedValue += 1 + -table[k];
         ++ix;
      }
   }

   /**
    * Used as the fallback exit when anything fails. It records a tracking pair, stops the page and
    * closes with the close-refresh time, and any exception is only logged.
    */
   final void closeAndRefresh() {
      try {
         this.layout.trackingParams.add(new BasicNameValuePair(decode(stringTable[316], stringTable[308], stringTable[13]), decode(keySeed | 36, 419, stringTable[6] - 1)));
         this.stopLoading();
         this.layout.closeEndcard(this, this.layout.adConfig.getCloseRefreshTime());
      } catch (Exception e) {
         Logger.errorMessage(decode(stringTable[111], 366, stringTable[49]) + e.getMessage());
      }

   }

   /**
    * When double-click is configured, the callback waits for a tap on a confirm button; otherwise
    * it runs at once with true. SMS and dialer actions both pass through here.
    */
   private void addDoubleClickButton(final ValueCallback callback) {
      if (this.layout.adConfig.getDoubleClick() == 1) {
         float density = this.getResources().getDisplayMetrics().density;
         Button btn = new Button(this.getContext());
         btn.setId(32943252);
         // Size is given in dp and scaled by density, so on a density-2.0 screen the button is
         // 400x100 pixels.
         int width = (int)(density * 200.0F);
         int height = (int)(density * 50.0F);
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
         params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
         params.bottomMargin = 0;
         btn.setLayoutParams(params);
         btn.setText(decode(stringTable[465], 93, stringTable[70]));
         btn.setTextColor(Color.WHITE);
         btn.setBackgroundColor(Color.BLUE);
         btn.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Medium);

         btn.setTypeface(null, Typeface.BOLD);
         // The content frame of the window is captured so ConfirmClickListener can remove the
         // button from it later.
         final FrameLayout parentFrameLayout = (FrameLayout)this.getRootView().findViewById(android.R.id.content);
         btn.setOnClickListener(new ConfirmClickListener(this, callback, parentFrameLayout, btn));
         // Attaching is posted to the layout's handler because this method can be reached from the
         // JavaScript bridge thread.
         this.layout.handler.post(new Runnable() {
            public final void run() {
               // The button goes into the ad container when one exists, otherwise into the
               // window's content frame.
               if (layout.adContainer != null) {
                  layout.adContainer.addView(btn);
               } else {
                  parentFrameLayout.addView(btn);
               }
            }
         });
      } else {
         callback.onReceiveValue(true);
      }

   }

   // Accessors used by the helper classes of this view.
   static void showMessageComposer(SelnotoLayout$EndcardWebView view, String number, String message) {
      // SmsCallback's constructor takes the message before the number, so the arguments are
      // swapped here on purpose to match it.
      view.addDoubleClickButton(new SmsCallback(view, message, number));
   }

   /**
    * Shared by every click path: it ends touchActive, records the click under the given key, fires
    * the companion click-tracking URLs and closes with the click-refresh time.
    */
   private void trackClick(String key) {
      this.touchActive = false;
      try {
         this.layout.trackingParams.add(new BasicNameValuePair(key, decode(keySeed | 36, 419, stringTable[6] - 1)));
         Set companionClickTracking = this.companionParser.getCompanionClickTracking();
         if (companionClickTracking != null && !companionClickTracking.isEmpty()) {
            // The set is copied into an array because fireBeacons takes String[]. An empty or null
            // set skips the beacons but still closes.
            String[] companionUrls = new String[companionClickTracking.size()];
            companionClickTracking.toArray(companionUrls);
            SelnotoLayout.fireBeacons(this.layout, companionUrls);
         }

         this.layout.closeEndcard(this, this.layout.adConfig.getClickRefreshTime());
      } catch (Exception e) {
         Logger.errorMessage(decode(stringTable[111], 366, stringTable[49]) + e.getMessage());
      }

   }

   /**
    * The boolean argument is ignored; this always sets failed to true and returns true.
    */
   static boolean markFailed(SelnotoLayout$EndcardWebView view, boolean failed) {
      view.failed = true;
      return true;
   }

   static void trackClick(SelnotoLayout$EndcardWebView view, String key) {
      view.trackClick(key);
   }

   /**
    * Synchronized because it is called both from the WebView client and from the bridge thread.
    * touchActive is cleared first so a second navigation in the same gesture is not opened again.
    */
   final synchronized void openUrl(String url) {
      this.touchActive = false;

      try {
         // A null or empty URL is only logged; no click is tracked and the endcard stays open.
         if (url != null && !url.equals("")) {
            Logger.info(decode(stringTable[68] - 1, 494, stringTable[49]));
            String logMessage;
            // With SDK redirect on, the raw URL is opened. Otherwise it is URL-encoded and
            // appended to the track URL after a decoded separator, for example trackUrl +
            // separator + "https%3A%2F%2F...".
            if (this.layout.adConfig.isSdkRedirect()) {
               logMessage = decode(stringTable[355] - 1, stringTable[290], stringTable[173]) + url;
               Logger.noop();
               IntentLauncher.openLink(this.getContext(), url);
            } else {
               // URLEncoder.encode with a charset name can throw UnsupportedEncodingException,
               // which falls into the catch below and closes the endcard.
               String encodedUrl = URLEncoder.encode(url, decode(stringTable[465], 133, stringTable[92]));
               String trackUrl = this.layout.adConfig.getTrackUrl();
               String redirectUrl = trackUrl + decode(stringTable[465] - 1, 499, stringTable[22]) + encodedUrl;
               // The redirect URL replaces the original only when a non-empty track URL is
               // configured; otherwise the plain URL is opened.
               if (trackUrl != null && !trackUrl.isEmpty()) {
                  url = redirectUrl;
               }

               logMessage = decode(stringTable[355] - 1, keySeed | 132, -stringTable[348]) + url;
               Logger.noop();
               IntentLauncher.openLink(this.getContext(), url);
            }

            // Tracking runs only after the link was launched. If launching throws, trackClick is
            // skipped and closeAndRefresh runs instead.
            this.trackClick(decode(-stringTable[348], -stringTable[348] | 457, stringTable[13]));
         } else {
            Logger.errorMessage(decode(stringTable[68] - 1, 247, -stringTable[100]));
         }
      } catch (Exception e) {
         Logger.warn(decode(stringTable[68] - 1, 401, stringTable[328]), e);
         this.closeAndRefresh();
      }

   }

   /**
    * Called by ReadyTask; the boolean argument is ignored and loaded always becomes true.
    */
   static boolean onPageReady(SelnotoLayout$EndcardWebView view, boolean value) {
      view.loaded = true;
      return true;
   }

   static void makeCall(SelnotoLayout$EndcardWebView view, String value) {
      view.addDoubleClickButton(new DialCallback(view, value));
   }

   static void requestClose(SelnotoLayout$EndcardWebView view) {
      // With no handler the close request is dropped silently.
      if (view.layout.handler != null) {
         view.layout.handler.post(new CloseEndcardTask(view));
      }
   }

   @SuppressLint({"RtlHardcoded"})
   protected synchronized void addClose() {
      try {
         // With close disabled, nothing is added; the decoded text is built and discarded.
         if (this.layout.closeDisabled) {
            decode(stringTable[41], -stringTable[57], -stringTable[348]);
            Logger.noop();
         } else {
            float density = this.getResources().getDisplayMetrics().density;
            // The button is a 30dp square, which is 90 pixels at density 3.0.
            int width = (int)(density * 30.0F);
            int height = width;
            ImageView btn = new ImageView(this.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            if (this.layout.closeOnTop) {
               params.gravity = Gravity.TOP | Gravity.RIGHT;
               params.rightMargin = (int)(density * 1.0F);
               params.topMargin = (int)(density * 1.0F);
            } else {
               params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
               // At the bottom, the margin equals the ad container's height so the button sits
               // above the banner, or 0 when there is no container.
               params.bottomMargin = this.layout.adContainer != null ? this.layout.adContainer.getAdHeight() : 0;
               params.rightMargin = (int)(density * 1.0F);
            }

            btn.setLayoutParams(params);
            btn.setImageBitmap(AdResponse.getCloseBitmap());
            btn.setPadding(0, 0, 0, 0);
            btn.setOnClickListener(new CloseClickListener(this));
            // Each call adds another ImageView with this id to the content frame; the close task
            // and both bridge methods can each trigger a call.
            btn.setId(439759797);
            FrameLayout parentFrameLayout = (FrameLayout)this.getRootView().findViewById(android.R.id.content);
            parentFrameLayout.addView(btn);
         }
      } catch (Exception e) {
         // Any failure, including a missing content frame, is logged and leaves the endcard
         // without a close button.
         byte tableValue = stringTable[49];
         Logger.warn(decode(tableValue, tableValue | 332, stringTable[49]), e);
      }

   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      boolean retVal = true;
      // Only touch-downs are gated: before loaded they are consumed (true) without reaching the
      // page, so later move and up events have no gesture to act on.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         if (!this.loaded) {
            Logger.warnMessage(decode(stringTable[480], 419, stringTable[211]));
         } else {
            // Marks that a real user touch happened, which the bridge and PageClient require
            // before treating a navigation as a click.
            this.touchActive = true;
            retVal = super.dispatchTouchEvent(event);
         }
      } else {
         retVal = super.dispatchTouchEvent(event);
      }

      return retVal;
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // The decoded value is discarded; detaching triggers no cleanup here.
      decode(keySeed, 129, stringTable[49]);
      Logger.noop();
   }

   /**
    * Meant to be called once after construction. A failed load closes immediately; otherwise it
    * records the impression pair and schedules the close button and ReadyTask before firing
    * beacons.
    */
   protected void sendEndcardImpressions() {
      try {
         if (this.failed) {
            this.closeAndRefresh();
         } else {
            this.layout.trackingParams.add(new BasicNameValuePair(decode(stringTable[355], 271, stringTable[13]), decode(keySeed | 36, 419, stringTable[6] - 1)));
            if (this.layout.adConfig.isAddClose()) {
               // The close button appears only after getCloseDelay milliseconds, and only when the
               // config enables it.
               this.layout.handler.postDelayed(this.closeTask, this.layout.adConfig.getCloseDelay());
            }

            // Touches stay blocked until this delay elapses and ReadyTask sets loaded.
            this.layout.handler.postDelayed(this.impressionTask, this.layout.adConfig.getDelay());
            Set trackingEventMap = this.companionParser.getTrackingEventMap();
            if (trackingEventMap != null && !trackingEventMap.isEmpty()) {
               // Impression URLs are copied to an array for fireBeacons; a null or empty set fires
               // nothing.
               String[] companionUrls = new String[trackingEventMap.size()];
               trackingEventMap.toArray(companionUrls);
               SelnotoLayout.fireBeacons(this.layout, companionUrls);
            }
         }
      } catch (Exception e) {
         Logger.errorMessage(decode(stringTable[336], 473, stringTable[49]) + e.getMessage());
      }

   }

   /**
    * Routes page navigation. After a touch, anything other than the endcard's own HTML URL is
    * treated as an outbound click.
    */
   static final class PageClient extends WebViewClient {
      final SelnotoLayout$EndcardWebView endcard;
      final SelnotoLayout layout;
      PageClient(SelnotoLayout$EndcardWebView view, SelnotoLayout layout){
         this.endcard=view;
         this.layout=layout;
      }
      @Override
      public final void onLoadResource(WebView view, String url) {
         // Only in iframe mode are plain resource loads checked. The page's own HTML URL keeps
         // loading, and any other resource after a touch stops the page and is opened as a click.
         if (this.endcard.touchActive && this.endcard.layout.adConfig.getEnableIframe() == 1) {
            if (url.equals(this.endcard.companionParser.getHtmlUrl())) {
               super.onLoadResource(view, url);
               return;
            }

            this.endcard.stopLoading();
            this.endcard.openUrl(url);
            return;
         }

         super.onLoadResource(view, url);
      }

      @Override
      public final void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
         Logger.trace();
      }

      @Override
      public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         super.onReceivedError(view, errorCode, description, failingUrl);
         // The message is built but not passed to the logger; only the failed flag has an effect.
         new StringBuilder("Error in ad Endcard loading: url: ").append(failingUrl).append(", errorcode: ").append(errorCode)
               .append(", desc: ").append(description);
         Logger.trace();
         // Sets failed; if sendEndcardImpressions has not run yet, it will close the endcard
         // instead of counting an impression.
         SelnotoLayout$EndcardWebView.markFailed(this.endcard, true);
      }

      @Override
      public final boolean shouldOverrideUrlLoading(WebView view, String url) {
         new StringBuilder("Clicked: ").append(url);
         Logger.trace();

         // Always returns true, so the WebView never navigates by itself. Untouched loads, or
         // loads of the HTML URL, are reloaded in place, and the rest become clicks.
         if (this.endcard.touchActive && !url.equals(this.endcard.companionParser.getHtmlUrl())) {
            this.endcard.openUrl(url);
         } else {
            view.loadUrl(url);
         }

         return true;
      }
   }

   /**
    * Runs addClose on the layout handler after the close delay from sendEndcardImpressions.
    */
   static final class AddCloseTask implements Runnable  {
      final SelnotoLayout$EndcardWebView endcard;
      AddCloseTask(SelnotoLayout$EndcardWebView view){
         this.endcard=view;
      }
      @Override
      public final void run() {
         this.endcard.addClose();
      }
   }

   /**
    * Ends the touch-blocking window by marking the page ready.
    */
   static final class ReadyTask implements Runnable {
      final SelnotoLayout$EndcardWebView endcard;
      ReadyTask(SelnotoLayout$EndcardWebView view){
         this.endcard=view;
      }
      @Override
      public final void run() {
         SelnotoLayout$EndcardWebView.onPageReady(this.endcard, true);
      }
   }

   /**
    * Runs after the confirm step: it launches the text share with the stored message and number,
    * then tracks the click. A failure closes the endcard.
    */
   static final class SmsCallback implements ValueCallback {
      private static final byte[] encodedKey = {107, 66, 25, -12, 5, -14, -5, -6, 13, -18, -21, 22, 2};
      private static int seed = 63;
      final SelnotoLayout$EndcardWebView endcard;
      final String message;
      final String number;
      SmsCallback(SelnotoLayout$EndcardWebView view, String message, String number){
         this.endcard=view;
         this.message=message;
         this.number=number;
      }
      @Override
      public final void onReceiveValue(Object result) {
         try {
            IntentLauncher.shareText(this.endcard.getContext(), this.message, this.number);
            SelnotoLayout$EndcardWebView.trackClick(this.endcard, decodeString());
         } catch (Exception e) {
            Logger.exception("Exception", e);
            this.endcard.closeAndRefresh();
         }
      }

      // Decodes the click action name stored in encodedKey
      private static String decodeString() {
         // The key == null branch cannot run because encodedKey is a static final array.
         byte[] key = encodedKey;
         byte[] decoded = new byte[10];
         int index;
         int keyIndex;
         int value;
         if (key == null) {
            index = 0;
            keyIndex = 3;
            value = 9 + 3 + 4;
         } else {
            keyIndex = 3;
            value = 101;
            index = 0;
         }
         // Produces 10 characters. After the first, each one adds 4 and the next key byte to the
         // previous, reading encodedKey[4] through encodedKey[12], so the 13-byte array is exactly
         // long enough.
         while (true) {
            decoded[index] = (byte) value;
            keyIndex++;
            if (index == 9) {
               return (new String(decoded, 0)).intern();
            }
            index++;
            value = key[keyIndex] + value + 4;
         }
      }
   }

   /**
    * Runs after the confirm step to open the stored number through IntentLauncher, then tracks the
    * click, or closes the endcard on failure.
    */
   static final class DialCallback implements ValueCallback {
      private static final byte[] encodedKey = { 8, 23, -106, -7, -10, 9, 0, 1, -18, 13, 32, -31, -12, -1 };
      private static int seed = 132;
      final SelnotoLayout$EndcardWebView endcard;
      final String numberToCall;
      DialCallback(SelnotoLayout$EndcardWebView view, String number){
         this.endcard=view;
         this.numberToCall=number;
      }
      @Override
      public final void onReceiveValue(Object result) {
         try {
            IntentLauncher.openScheme(this.endcard.getContext(), this.numberToCall);
            SelnotoLayout$EndcardWebView.trackClick(this.endcard, decodeString());
         } catch (Exception e) {
            Logger.exception("Exception", e);
            this.endcard.closeAndRefresh();
         }
      }

      // Decodes the click action name stored in encodedKey
      private static String decodeString() {
         int encodedKeyIndex = 0;
         // Both the output size (4 * base + 11) and the first key index (4 * base + 4) derive from
         // encodedKey[6]. The first character code is 101 - 2 * base.
         byte base = encodedKey[6];
         int start = base * 4 + 4;
         byte[] key = encodedKey;
         int size = base * 4 + 11;
         int value = 101 - base * 2;
         byte[] result = new byte[size];
         int last = size - 1;
         int keyIndex;
         if (key == null) {
            keyIndex = start;
            keyIndex++;
            value = -start + value - 1;
         } else {
            keyIndex = start;
         }
         // Each later code is the previous one minus 1 minus the next key byte. The loop makes
         // size - 1 key reads starting at the computed index.
         while (true) {
            result[encodedKeyIndex] = (byte) value;
            if (encodedKeyIndex == last) {
               return (new String(result, 0)).intern();
            }
            encodedKeyIndex++;
            byte step = key[keyIndex];
            keyIndex++;
            value = -step + value - 1;
         }
      }
   }

   /**
    * Handles the confirm button from addDoubleClickButton: it runs the pending action, then
    * removes the button from the content frame.
    */
   static final class ConfirmClickListener implements View.OnClickListener {
      final SelnotoLayout$EndcardWebView endcard;
      final ValueCallback callBack;
      final FrameLayout webParent;
      final Button button;
      ConfirmClickListener(SelnotoLayout$EndcardWebView view, ValueCallback valueCallback, FrameLayout frameLayout, Button button){
         this.endcard=view;
         this.callBack=valueCallback;
         this.webParent=frameLayout;
         this.button=button;
      }
      @Override
      public final void onClick(View v) {
         this.callBack.onReceiveValue(true);
         // While the layout has an overlay, the button is left in place after the tap.
         if (this.endcard.layout.overlay == null) {
            this.webParent.removeView(this.button);
         }
      }
   }

   static final class CloseClickListener implements View.OnClickListener {
      final SelnotoLayout$EndcardWebView endcard;
      CloseClickListener(SelnotoLayout$EndcardWebView view){
         this.endcard=view;
      }
      @Override
      public final void onClick(View v) {
         SelnotoLayout$EndcardWebView.requestClose(this.endcard);
      }
   }

   /**
    * Close path for the close button and page close calls. It runs on the layout handler, records
    * a close pair with the value "1" and closes with the close-refresh time.
    */
   static final class CloseEndcardTask implements Runnable {
      private static final byte[] encodedKey = { 113, -104, -20, -97, -5, 14, 5, 6, -13, 18, 37, -37, 1, 0, 18 };
      private static int seed = 45;
      final SelnotoLayout$EndcardWebView endcard;
      CloseEndcardTask(SelnotoLayout$EndcardWebView endcardwebview){
         this.endcard=endcardwebview;
      }
      @Override
      public final void run() {
         try {
            this.endcard.stopLoading();
            // The same table byte is passed as start, offset and length, so all three parameters
            // come from encodedKey[13].
            byte keyValue = encodedKey[13];
            this.endcard.layout.trackingParams.add(new BasicNameValuePair(decodeString(keyValue, keyValue, keyValue).intern(), "1"));
            this.endcard.layout.closeEndcard(this.endcard, this.endcard.layout.adConfig.getCloseRefreshTime());
         } catch (Exception ex) {
            // The message is built and discarded; a failed close is only traced, and the endcard
            // may stay open.
            new StringBuilder("Close:").append(ex.getMessage());
            Logger.trace();
         }
      }

      // Decodes a string stored in encodedKey
      private static String decodeString(int start, int offset, int length) {
         // The output has 2 * length + 12 characters, and the first code is 4 * start + 101.
         // keyIndex starts at 3 - 3 * offset and is incremented before each use.
         int size = length * 2 + 12;
         int keyIndex = 3 - offset * 3;
         byte[] key = encodedKey;
         int value = start * 4 + 101;
         byte[] decoded = new byte[size];
         int charCodeIndex;
         if (key == null) {
            value = -size + keyIndex + 4;
            charCodeIndex = 0;
         } else {
            charCodeIndex = 0;
         }
         // Each later code is the previous one plus 4 minus the current key byte. The result is
         // not interned here; the caller interns it.
         while (true) {
            keyIndex++;
            int next = charCodeIndex + 1;
            decoded[charCodeIndex] = (byte) value;
            if (next == size) {
               return new String(decoded, 0);
            }
            value = -key[keyIndex] + value + 4;
            charCodeIndex = next;
         }
      }
   }

   /**
    * Methods called from page scripts; they run on a WebView background thread, so view changes
    * are posted to the endcard.
    */
   static final class JsBridge {
      final SelnotoLayout$EndcardWebView endcard;
      JsBridge(SelnotoLayout$EndcardWebView view){
         this.endcard=view;
      }
      @JavascriptInterface
      public final void useCustomClose(boolean enable) {
         // The enable flag is ignored; the call adds the close button just like addCloseButton.
         this.endcard.post(new CustomCloseTask(this));
      }

      @JavascriptInterface
      public final void sendSms(String numberAddress, String message) {
         // Only honored after a user touch, so a script cannot start an SMS action on its own. The
         // confirm button may still be required.
         if (this.endcard.touchActive) {
            SelnotoLayout$EndcardWebView.showMessageComposer(this.endcard, numberAddress, message);
         }
      }

      @JavascriptInterface
      public final void showDialer(String number) {
         if (this.endcard.touchActive) {
            SelnotoLayout$EndcardWebView.makeCall(this.endcard, number);
         }
      }

      @JavascriptInterface
      public final void closeAd() {
         // Close calls need no touch and are ignored if the layout has no handler.
         SelnotoLayout$EndcardWebView.requestClose(this.endcard);
      }

      @JavascriptInterface
      public final void close() {
         SelnotoLayout$EndcardWebView.requestClose(this.endcard);
      }

      @JavascriptInterface
      public final void open(String url) {
         // Runs openUrl directly on the bridge thread; its synchronization serializes it with
         // WebView-thread calls.
         if (this.endcard.touchActive) {
            this.endcard.openUrl(url);
         }
      }

      @JavascriptInterface
      public final void addCloseButton() {
         this.endcard.post(new AddCloseButtonTask(this));
      }

      /**
       * Posts addClose from a bridge call onto the view's UI thread.
       */
      static final class AddCloseButtonTask implements Runnable {
         final JsBridge bridge;

         AddCloseButtonTask(final JsBridge bridge) {
            this.bridge = bridge;
         }

         @Override
         public final void run() {
            bridge.endcard.addClose();
         }

      }

      /**
       * Same effect as AddCloseButtonTask; it exists only for the useCustomClose entry point.
       */
      static final class CustomCloseTask implements Runnable {
         final JsBridge bridge;

         CustomCloseTask(final JsBridge bridge) {
            this.bridge = bridge;
         }

         @Override
         public final void run() {
            bridge.endcard.addClose();
         }
      }
   }
}
