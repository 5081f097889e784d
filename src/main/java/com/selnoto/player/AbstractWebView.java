/*
 * Shows one ad inside a WebView and turns taps on it into native actions and tracking calls. The
 * constructor picks what to load from the AdResponse: inline HTML it assembles, a remote URL, or
 * the response's tag. onPageFinished then sets ready, and only after that does dispatchTouchEvent
 * react to touches. A down touch either arms the clicked flag and hands the event to the page,
 * whose script may then call the bridge's execute, or runs the campaign action natively; both
 * routes meet in handleAction and dispatch. Clicks, closes, impressions and errors are reported
 * through trackEvent, and most view changes are posted through the handler given to the
 * constructor.
 */
package com.selnoto.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.net.URLEncoder;

final class AbstractWebView extends WebView
{
	/**
	 * Action codes read by dispatch; the page passes one as the mode argument of execute, and any
	 * other value is handled like actionClick.
	 */
	private final int actionClick = 0;
	private final int actionShare = 1;
	private final int actionScheme = 2;
	/**
	 * Kept by onAttachedToWindow and onDetachedFromWindow; isWindowAttached reads it only on
	 * platforms older than KitKat.
	 */
	private boolean attached = false;
	AdClickListener clickListener;
	AbstractAdView adView;
	AdResponse adResponse;
	final Handler handler;
	final int adHeight;
	boolean ready = false;
	/**
	 * Set when a down touch is forwarded to the page and cleared by execute or handleClick, so
	 * each forwarded down touch lets the page trigger at most one action through the bridge.
	 */
	boolean clicked;
	
	/**
	 * Object exposed to page script by addJavascriptInterface; WebView calls its execute method on
	 * a background bridge thread, not on the UI thread.
	 */
	Object jsInterface = new Object()
	{
		@JavascriptInterface
		public final void execute(String url, int mode)
		{
			try
			{
				// Calls that arrive without an armed touch are ignored.
				if (clicked)
				{
					clicked = false;
					handleAction(mode, url);
				}
			}
			catch (Exception e)
			{
				Logger.warn("AWV Err OnExec", e);
				// Error id 89 is sent like any other event unless the response turns error
				// tracking off; see trackEvent.
				trackEvent(89, getContext(), adResponse);
			}
		}
	};
	
	Activity activity;
	/**
	 * Pauses the WebView and queues pendingTask one second later on the view's own message queue;
	 * that task resumes the view and stops any load in progress.
	 */
	Runnable retryTask = new Runnable()
	{
		public final void run()
		{
			try
			{
				onPause();
				postDelayed(pendingTask, 1000L);
			}
			catch (Exception e)
			{
			}
		}
	};
	Runnable pendingTask = new Runnable()
	{
		public final void run()
		{
			onResume();
			stopLoading();
		}
	};
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	public AbstractWebView(final Activity activity, int adWidth,
			int adHeight, final Handler handler, final AdResponse adResponse, final AbstractAdView adView)
	{
		super(activity);
		this.activity = activity;
		ready = false;
		this.adHeight = adHeight;
		this.handler = handler;
		try
		{
			this.adView = adView;
			this.adResponse = adResponse;
			// The click listener is read once here, so a listener set on adView later is not seen
			// by this view.
			clickListener = adView.getListener();
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);
	
			// Registers the bridge object under a name built from the string table; page script
			// must use that exact name to reach execute.
			addJavascriptInterface(jsInterface, decodeString(encodedData[316], encodedData[137], encodedData[195]));
			setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings settings = this.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setUseWideViewPort(false);
			settings.setJavaScriptCanOpenWindowsAutomatically(false);
			// Ignores the HTTP cache, so every resource of the ad is fetched from the network.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Any Throwable from setting the plugin state is swallowed, so the rest of the setup
			// still runs.
			try
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					settings.setPluginState(WebSettings.PluginState.ON);
				}
			}
			catch (Throwable ignored) { }
			setBackgroundColor(Color.TRANSPARENT);
			setWebViewClient(new WebViewClient()
			{
				@Override
				public final void onPageFinished(final WebView webView, final String url)
				{
					// Until this runs, dispatchTouchEvent consumes down touches. Once content
					// exists, both this view and its container are asked to lay out again on the
					// handler's thread.
					ready = true;
					handler.post(new Runnable()
					{
						@Override
						public final void run()
						{
							requestLayout();
							adView.requestLayout();
						}
					});
				}
			});
			// The default size is the ad view's width and height; the two ad types tested next
			// fill the parent in both directions instead.
			android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
					this.adView.getAdWidth(), this.adView.getAdHeight());
			String adType = this.adResponse.getAdType();
			if (adType.equals(decodeString(encodedData[22], encodedData[146], -encodedData[75]))
					|| adType.equals(decodeString(keyOffset | 0x101, encodedData[146], -encodedData[75])))
			{
				layoutParams = new android.widget.FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			}
			setLayoutParams(layoutParams);
			// Without a tag, the ad type picks the content. One type gets a full page assembled
			// from background, size, image, colours and text; another gets a page around the image
			// at the given height and width; any other type loads the response URL. With a tag,
			// tag type 4 treats the tag as a URL and every other tag type as markup.
			String tag = adResponse.getTag();
			if ((tag == null) || tag.isEmpty())
			{
				if (adType.equals(decodeString(645, encodedData[20], -encodedData[197])))
				{
					// The page is built by plain concatenation, so the response fields go into the
					// markup exactly as received.
					String page = decodeString(423, encodedData[56], encodedData[231])
							+ decodeString(encodedData[108], encodedData[56], encodedData[96])
							+ this.adResponse.getBackground()
							+ decodeString(570, encodedData[38], encodedData[38] + 5);
					page = page
							+ adWidth
							+ decodeString(149, encodedData[38], encodedData[38] + 4);
					page = page
							+ adHeight
							+ decodeString(345, encodedData[38], encodedData[38])
							+ decodeString(219, encodedData[56], encodedData[20])
							+ this.adResponse.getAdImage()
							+ decodeString(617, encodedData[138], -encodedData[217])
							+ decodeString(673, encodedData[56], encodedData[104])
							+ this.adResponse.getTextColor()
							+ decodeString(encodedData[96], encodedData[138], encodedData[195])
							+ this.adResponse.getTitle()
							+ decodeString(818, encodedData[56], encodedData[56])
							+ decodeString(850, encodedData[56], encodedData[77] - 1)
							+ this.adResponse.getTextColor()
							+ decodeString(562, encodedData[138], encodedData[17])
							+ this.adResponse.getText()
							+ decodeString(308, encodedData[56], encodedData[104])
							+ decodeString(encodedData[20], encodedData[56], encodedData[38])
							+ decodeString(583, encodedData[56], encodedData[38]);
					// Base URL and history URL are null; the MIME type and encoding come from the
					// table, and every inline load in this class uses the same pair.
					loadDataWithBaseURL(null, page,
							decodeString(657, encodedData[20], encodedData[20] | 0x3e),
							decodeString(649, encodedData[644], encodedData[195]), null);
				}
				else if (adType.equals(decodeString(621, encodedData[61], encodedData[195])))
				{
					StringBuilder html = new StringBuilder();
					html.append(decodeString(770, encodedData[56], encodedData[22]));
					html.append(decodeString(encodedData[715], encodedData[56], encodedData[56] + 5));
					html.append(this.adResponse.getAdImage());
					html.append(decodeString(encodedData[226], -encodedData[92], encodedData[215] + 1));
					html.append(adHeight);
					html.append(decodeString(611, -encodedData[92], keyOffset | 0x28));
					html.append(adWidth);
					html.append(decodeString(371, -encodedData[92], -encodedData[75]));
					html.append(decodeString(583, encodedData[56], encodedData[38]));
					loadDataWithBaseURL(null, html.toString(),
							decodeString(657, encodedData[20], encodedData[20] | 0x3e),
							decodeString(649, encodedData[644], encodedData[195]), null);
				}
				else
				{
					loadUrl(this.adResponse.getUrl());
				}
			}
			else if (this.adResponse.getTagType() == 4)
			{
				loadUrl(this.adResponse.getTag());
			}
			else
			{
				loadDataWithBaseURL(null, this.adResponse.getTag(),
						decodeString(657, encodedData[20], encodedData[20] | 0x3e),
						decodeString(649, encodedData[644], encodedData[195]), null);
			}
		}
		catch (Exception e)
		{
			// Any failure during setup or loading is logged and reported as error event 89; the
			// view is still constructed but may show nothing.
			Logger.warn(decodeString(920, encodedData[158], encodedData[246]), e);
			trackEvent(89, getContext(), this.adResponse);
		}
	}
	
	/**
	 * For responses that ask for a close button, the button is rebuilt on the handler after a
	 * configuration change; addCloseButton removes any earlier copy by its fixed id.
	 */
	final protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (handler != null && adResponse != null && adResponse.isAddClose())
		{
			handler.post(new Runnable()
			{
				public final void run()
				{
					addCloseButton();
				}
			});
		}
	}

	final protected void onDetachedFromWindow()
	{
		// The flag is cleared before the super call, so isWindowAttached on older platforms
		// already reports false during detach. stopLoading is posted to the handler rather than
		// run here.
		attached = false;
		super.onDetachedFromWindow();
		if (handler != null)
		{
			handler.post(new Runnable()
			{
				public final void run()
				{
					stopLoading();
				}
			});
		}
	}
	
	/**
	 * KitKat and later ask the platform; older versions depend on the attached flag kept by the
	 * two window callbacks in this class.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	final boolean isWindowAttached()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			return isAttachedToWindow();
		}
		return attached;
	}
	
	protected final void onAttachedToWindow()
	{
		attached = true;
		super.onAttachedToWindow();
	}
	
	@Override
	protected final void onAnimationEnd()
	{
		super.onAnimationEnd();
		// Starts the container's timer once an animation of this view ends.
		adView.timer.start();
	}
	
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event)
	{
		// Starts as true, so a down event that is consumed here is still reported as handled.
		boolean rv = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Before the first page finishes loading, down touches are consumed and nothing
			// reaches the page.
			if (!ready)
			{
				decodeString(561, 49, -encodedData[184]);
				Logger.noop();
			}
			else
			{
				String tag = this.adResponse.getTag();
				if ((tag == null) || tag.isEmpty())
				{
					String requestUrl = this.adResponse.getUrl();
					// Untagged ads that have a non-empty URL and one of three ad types pass the
					// touch to the page, armed so that the page's execute call is honoured.
					if ((requestUrl != null)
							&& (!requestUrl.isEmpty())
							&& ((this.adResponse.getAdType().equals(decodeString(encodedData[22], encodedData[146], -encodedData[75])))
									|| (this.adResponse.getAdType().equals(decodeString(keyOffset | 0x101, encodedData[146], -encodedData[75]))) || (this.adResponse
									.getAdType().equals(decodeString(771, keyOffset | 8, encodedData[17])))))
					{
						clicked = true;
						rv = super.dispatchTouchEvent(event);
					}
					else
					{
						// Otherwise the campaign type picks a native action, and the event is not
						// passed to the page. If the campaign type matches none of the three
						// values, the down touch is consumed and dropped.
						if (this.adResponse.getCampaignType().equals(decodeString(encodedData[0], encodedData[715], -encodedData[75]))
								|| this.adResponse.getCampaignType().equals(decodeString(696, encodedData[715], -encodedData[197]))
								|| this.adResponse.getCampaignType().equals(decodeString(586, encodedData[715], -encodedData[197])))
						{
							try
							{
								requestUrl = this.adResponse.getCampaignType();
								if (requestUrl.equalsIgnoreCase(decodeString(encodedData[0], encodedData[715], -encodedData[75])))
								{
									Logger.info(decodeString(437, 33, encodedData[56]));
									// Click passes the response URL; the scheme and share actions
									// pass null, because dispatch reads their number and message
									// from the response.
									handleAction(actionClick, adResponse.getUrl());
								}
								else if (requestUrl.equalsIgnoreCase(decodeString(696, encodedData[715], -encodedData[197])))
								{
									Logger.info(decodeString(693, 33, encodedData[38]));
									handleAction(actionScheme, null);
								}
								else if (requestUrl.equalsIgnoreCase(decodeString(586, encodedData[715], -encodedData[197])))
								{
									Logger.info(decodeString(332, encodedData[246] - 1, encodedData[38]));
									handleAction(actionShare, null);
								}
								else
								{
									Logger.warnMessage(decodeString(530, encodedData[704], encodedData[96]) + requestUrl);
									rv = super.dispatchTouchEvent(event);
								}
							}
							catch (Exception e)
							{
								Logger.warn(decodeString(93, encodedData[158], encodedData[235]), e);
								trackEvent(89, getContext(), adResponse);
							}
						}
					}
				}
				else
				{
					// Tagged ads always receive the touch, armed for one bridge call.
					clicked = true;
					rv = super.dispatchTouchEvent(event);
				}
			}
		}
		else
		{
			// Moves, ups and every other action pass straight through, so only the down event
			// decides what happens.
			rv = super.dispatchTouchEvent(event);
		}
		return rv;
	}

	/**
	 * When confirm is 1, the action waits for a tap on a button added to the ad view; any other
	 * value runs it at once. Example: at density 2.0 the button is 200*2 = 400 by 50*2 = 100
	 * pixels, centred at the bottom.
	 */
	private void handleAction(final int action, String nextUrl)
	{
		if (adResponse.getConfirm() == 1)
		{
			float density = getResources().getDisplayMetrics().density;
			final Button button = new Button(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(200.0F * density),
					(int)(density * 50.0F));
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			params.bottomMargin = 0;
			button.setLayoutParams(params);
			button.setText(decodeString(603, keyOffset | 8, encodedData[195]));
			button.setTextColor(Color.WHITE);
			button.setBackgroundColor(Color.BLUE);
			button.setTextAppearance(getContext(),
					android.R.style.TextAppearance_Medium);
			button.setTypeface(null, Typeface.BOLD);
			button.setOnClickListener(new android.view.View.OnClickListener()
			{
				public final void onClick(View v)
				{
					dispatch(action, nextUrl);
				}
			});
			// The button is added through the handler because this method can be reached from the
			// bridge thread.
			handler.post(new Runnable()
			{
				public final void run()
				{
					adView.addView(button);
				}
			});
		}
		else
		{
			dispatch(action, nextUrl);
		}
	}
	
	/**
	 * Share and scheme take their data from the response and ignore url; unknown codes fall back
	 * to a click.
	 */
	final void dispatch(int action, String url)
	{
		switch (action)
		{
			case actionClick:
				handleClick(url);
				break;
			case actionShare:
				shareLink(adResponse.getNumber(), adResponse.getSms());
				break;
			case actionScheme:
				openSchemeUrl(adResponse.getNumber());
				break;
			default:
				handleClick(url);
				break;
		}
	}
	
	/**
	 * Synchronized on this view, like finishClick and trackImpressions, so for one view these
	 * never run at the same time. Clearing clicked first means a click started natively also
	 * disarms any pending page call.
	 */
	private synchronized void handleClick(final String url)
	{
		clicked = false;
		try
		{
			// An empty or null URL is only logged: no link opens, and no tracking or listener call
			// is made.
			if ((url == null) || url.equals(""))
			{
				Logger.errorMessage(decodeString(797, encodedData[246], encodedData[715] - 1));
			}
			else
			{
				Logger.info(decodeString(292, encodedData[246], encodedData[38]));
				String fallbackUrl;
				// Test mode opens the link directly, posts adResumed and handler message 97, and
				// notifies the listener. It sends no tracking request and leaves the click URLs in
				// place.
				if (AdConfig.isTestMode())
				{
					decodeString(134, -encodedData[32], encodedData[146]);
					Logger.noop();
					IntentLauncher.openLink(getContext(), url);
					handler.post(new Runnable()
					{
						public final void run()
						{
							if (adView.adNotifsListener != null)
								adView.adNotifsListener.adResumed();
							handler.sendEmptyMessage(97);
						}
					});
					if (clickListener != null)
						clickListener.onAdClickedListener();
				}
				else
				{
					String encodedUrl;
					fallbackUrl = url;
					// With SDK redirect the target is opened as is, and finishClick sends the
					// click event and fires the click URLs.
					if (adResponse.isSdkRedirect())
					{
						new StringBuilder().append(decodeString(472, encodedData[246], encodedData[38])).append(fallbackUrl);
						Logger.noop();
						IntentLauncher.openLink(getContext(), fallbackUrl);
						finishClick();
					}
					else
					{
						// Otherwise the click event is folded into the link itself. The target is
						// URL-encoded and appended, after a table separator, to the event URL for
						// the ad type: 13 by default, or 29, 26 or 56 for three types, the same
						// ids that finishClick uses. Example: a target "a b" is encoded as "a+b".
						encodedUrl = URLEncoder.encode(fallbackUrl,
								decodeString(649, encodedData[644], encodedData[195]));
						int eventId = 13;
						if (this.adResponse.getAdType().equals(decodeString(encodedData[22], encodedData[146], -encodedData[75])))
							eventId = 29;
						else if (this.adResponse.getAdType().equals(decodeString(keyOffset | 0x101, encodedData[146], -encodedData[75])))
							eventId = 26;
						else if (this.adResponse.getAdType().equals(decodeString(771, keyOffset | 8, encodedData[17])))
							eventId = 56;
						String eventUrl = adResponse.getEventUrl(eventId);
						fallbackUrl = eventUrl + decodeString(776, -encodedData[9], -encodedData[32]) + encodedUrl;
						// Without an event URL the plain target is opened, and the concatenation
						// above is discarded.
						if ((eventUrl == null) || eventUrl.isEmpty())
						{
							fallbackUrl = url;
						}
						new StringBuilder().append(decodeString(472, encodedData[246], encodedData[38])).append(fallbackUrl);
						Logger.noop();
						IntentLauncher.openLink(getContext(), fallbackUrl);
						// Once the event URL is removed, a later click on the same response finds
						// none and opens the plain target.
						adResponse.removeEventUrl(eventId);
						handler.post(new Runnable()
						{
							public final void run()
							{
								if (adView.adNotifsListener != null)
									adView.adNotifsListener.adResumed();
							}
						});
						// Third-party click URLs are fetched on a new thread with the device user
						// agent and then cleared from the response.
						if ((adResponse.getClickUrls() != null)
								&& (adResponse.getClickUrls().length > 0))
						{
							final String[] clickUrls = adResponse.getClickUrls();
							new Thread(new UrlFetchTask(DeviceInfo.getUserAgent(), clickUrls), decodeString(keyOffset | 0x209, encodedData[76], encodedData[17])).start();
							adResponse.clearClickUrls(null);
						}
						if (clickListener != null)
							clickListener.onAdClickedListener();
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.warn(decodeString(501, encodedData[77] - 1, encodedData[715] - 1), e);
			trackEvent(89, getContext(), adResponse);
		}
	}
	
	/**
	 * Hands the message and number to IntentLauncher and then runs the shared finish; a failure is
	 * logged and reported as error 89 instead.
	 */
	private void shareLink(String number, String message)
	{
		try
		{
			IntentLauncher.shareText(getContext(), message, number);
			finishClick();
		}
		catch (Exception e)
		{
			Logger.warn(decodeString(480, encodedData[158], keyOffset | 0x28), e);
			trackEvent(89, getContext(), adResponse);
		}
	}
	
	private void openSchemeUrl(String number)
	{
		try
		{
			IntentLauncher.openScheme(getContext(), number);
			finishClick();
		}
		catch (Exception e)
		{
			Logger.warn(decodeString(480, encodedData[158], keyOffset | 0x28), e);
			trackEvent(89, getContext(), adResponse);
		}
	}
	
	/**
	 * Static and synchronized on the class, so reports from all views run one at a time. Test mode
	 * sends nothing. Error id 89 is dropped when the response disables error tracking. Every other
	 * id is looked up in the response and sent only when its URL is non-empty. Failures are logged
	 * and never rethrown.
	 */
	static synchronized void trackEvent(int eventId, Context context, AdResponse adResponse)
	{
		if (AdConfig.isTestMode())
		{
			decodeString(882, encodedData[146], encodedData[77] - 1);
			Logger.noop();
		}
		else
		{
			try
			{
				SdkContext.init(context);
				if (!adResponse.isErrorTrackingEnabled() && eventId == 89)
				{
					decodeString(459, encodedData[158], encodedData[152]);
					Logger.noop();
				}
				else
				{
					int start = encodedData[246] - 1;
					Logger.info(decodeString(642, start, start | 0x10));
					String trackingUrl = adResponse.getEventUrl(eventId);
					new StringBuilder().append(decodeString(140, encodedData[57], -encodedData[217])).append(eventId)
							.append(decodeString(keyOffset | 0x201, encodedData[141], -encodedData[32])).append(trackingUrl);
					Logger.noop();
					if (trackingUrl != null && !trackingUrl.equals(""))
					{
						new TrackingRequest(adResponse, eventId, trackingUrl).send();
					}
					else
					{
						Logger.info(decodeString(keyOffset | 0x241, encodedData[158], encodedData[38]));
					}
				}
			}
			catch (Exception e)
			{
				Logger.warnMessage(decodeString(257, encodedData[158], -encodedData[236]) + e.getMessage());
				Logger.error(decodeString(277, encodedData[158], encodedData[715]), e);
			}
		}
	}
	
	/**
	 * The impression id follows the ad type (37, 35 or 36, else 14). Impression URLs are then
	 * fetched on a new thread and cleared from the response. Failures are only logged, with no
	 * error event.
	 */
	final synchronized void trackImpressions()
	{
		try
		{
			if (adResponse.getAdType().equals(decodeString(encodedData[22], encodedData[146], -encodedData[75])))
				trackEvent(37, getContext(), adResponse);
			else if (adResponse.getAdType().equals(decodeString(keyOffset | 0x101, encodedData[146], -encodedData[75])))
				trackEvent(35, getContext(), adResponse);
			else if (adResponse.getAdType().equals(decodeString(771, keyOffset | 8, encodedData[17])))
				trackEvent(36, getContext(), adResponse);
			else
			{
				trackEvent(14, getContext(), adResponse);
			}
			if ((adResponse.getImpressionUrls() != null)
					&& (adResponse.getImpressionUrls().length > 0))
			{
				String[] impressionUrls = adResponse.getImpressionUrls();
				new Thread(new UrlFetchTask(DeviceInfo.getUserAgent(), impressionUrls), decodeString(884, encodedData[61], -encodedData[75])).start();
				adResponse.clearImpressionUrls(null);
			}
		}
		catch (Exception e)
		{
			Logger.warn(decodeString(115, encodedData[158], encodedData[152]), e);
		}
	}
	
	/**
	 * Shared finish for the SDK-redirect, share and scheme actions. It notifies the listener,
	 * posts adResumed, sends the click event for the ad type and fires the click URLs.
	 */
	private synchronized void finishClick()
	{
		try
		{
			if (clickListener != null)
				clickListener.onAdClickedListener();
			handler.post(new Runnable()
			{
				public final void run()
				{
					if (adView.adNotifsListener != null)
						adView.adNotifsListener.adResumed();
				}
			});
			String adType = adResponse.getAdType();
			if (adType.equals(decodeString(encodedData[22], encodedData[146], -encodedData[75])))
				trackEvent(29, getContext(), adResponse);
			else if (adType.equals(decodeString(keyOffset | 0x101, encodedData[146], -encodedData[75])))
				trackEvent(26, getContext(), adResponse);
			else if (adType.equals(decodeString(771, keyOffset | 8, encodedData[17])))
				trackEvent(56, getContext(), adResponse);
			else
			{
				trackEvent(13, getContext(), adResponse);
			}
			if ((adResponse.getClickUrls() != null)
					&& (adResponse.getClickUrls().length > 0))
			{
				String[] clickUrls = adResponse.getClickUrls();
				new Thread(new UrlFetchTask(DeviceInfo.getUserAgent(), clickUrls), decodeString(keyOffset | 0x209, encodedData[76], encodedData[17])).start();
				adResponse.clearClickUrls(null);
			}
		}
		catch (Exception e)
		{
			Logger.warn(decodeString(369, encodedData[158], encodedData[191]), e);
		}
	}
	
	/**
	 * Hides the whole ad view on the handler's thread and sends a close event for the three known
	 * ad types; other types close without any event.
	 */
	private void handleCloseClick()
	{
		try
		{
			handler.post(new Runnable()
			{
				public final void run()
				{
					adView.setVisibility(View.GONE);
				}
			});
			if (adResponse.getAdType().equals(decodeString(encodedData[22], encodedData[146], -encodedData[75])))
				trackEvent(72, getContext(), adResponse);
			else if (adResponse.getAdType().equals(decodeString(keyOffset | 0x101, encodedData[146], -encodedData[75])))
				trackEvent(66, getContext(), adResponse);
			else if (adResponse.getAdType().equals(decodeString(771, keyOffset | 8, encodedData[17])))
				trackEvent(57, getContext(), adResponse);
		}
		catch (Exception e)
		{
			Logger.logError(decodeString(804, encodedData[76], encodedData[195]), e);
		}
	}
	
	/**
	 * The two full-parent ad types get a 30 dp button with a 1 dp right margin. Other types get 20
	 * dp, with a right margin that lines the button up with the right edge of a centred ad: a
	 * screen of 1080 and an ad width of 720 give (1080 - 720) / 2 = 180 pixels. The bottom margin
	 * equals the ad height.
	 */
	@SuppressLint("RtlHardcoded")
	protected final synchronized void addCloseButton()
	{
		try
		{
			float density = getResources().getDisplayMetrics().density;
			int buttonSize = (int)(30.0F * density);
			int rightMargin = (int)(1.0F * density);
			String adType = adResponse.getAdType();
			if (!adType.equals(decodeString(encodedData[22], encodedData[146], -encodedData[75]))
					&& !adType.equals(decodeString(keyOffset | 0x101, encodedData[146], -encodedData[75])))
			{
				buttonSize = (int)(20.0F * density);
				int screenWidth = AdResponse.getScreenWidth(activity);
				rightMargin = (screenWidth - adView.getAdWidth()) / 2;
				new StringBuilder().append(decodeString(800, encodedData[5], -encodedData[197])).append(screenWidth);
				Logger.noop();
				new StringBuilder().append(decodeString(keyOffset | 0x208, encodedData[77], encodedData[77] | 0x18)).append(rightMargin);
				Logger.noop();
			}
			ImageView btn = new ImageView(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize,
					buttonSize);
			new StringBuilder().append(decodeString(keyOffset | 0x129, encodedData[146], encodedData[226])).append(adHeight)
					.append(decodeString(708, encodedData[31], -encodedData[898])).append(adView.getAdHeight());
			Logger.noop();
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			params.rightMargin = rightMargin;
			params.bottomMargin = adView.getAdHeight();
			btn.setLayoutParams(params);
			btn.setImageBitmap(AdResponse.getCloseBitmap());
			btn.setPadding(0, 0, 0, 0);
			btn.setOnClickListener(new android.view.View.OnClickListener()
			{
				public final void onClick(View v)
				{
					handleCloseClick();
				}
			});
			// The fixed id lets each call find and remove the previous button first, so repeated
			// calls leave only one button in the content frame.
			btn.setId(439759797);
			FrameLayout content = (FrameLayout)getRootView().findViewById(
					android.R.id.content);
			// When no content frame is found, no button is shown.
			if (content != null)
			{
				content.removeView(content.findViewById(439759797));
				content.addView(btn);
			}
		}
		catch (Exception e)
		{
			Logger.warn(decodeString(680, encodedData[98], encodedData[98] | 0x2c), e);
		}
	}
	
	/**
	 * Plain pass-through to the WebView implementation.
	 */
	final public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
	{
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
	
	/**
	 * Step table read by decodeString. Some entries are also used directly as arguments to
	 * decodeString.
	 */
	final static byte[] encodedData = {2, -120, -113, -100, -44, 1, 4, -2, 83, -78, 13, 1, -17, 4, 1, 14, 2, 69, -86, 16, 0, -2, 8, 70, -75, 12, -13, 12, -4, -4, 8, 72, -65, 2, -12, 1, 10, -12, 57, 27, -3, -2, -34, 69, -72, -4, 79, -83, 16, -13, 0, 85, -76, -1, 12, 0, 56, 15, -50, -17, -8, 11, -4, -4, 8, 72, -72, 3, -6, 0, -2, 14, 2, 55, 14, -68, 17, 39, 3, -55, 3, 53, 3, -55, 17, 39, 3, -41, -8, 2, -5, 85, -82, 11, -16, 22, 41, 12, 19, -66, -11, 4, -2, -2, 54, 23, 14, -50, 37, 3, -37, -15, 53, 3, 14, -54, -8, 2, -5, 55, -8, -2, -3, 15, 17, 42, 27, -18, 2, -4, -8, 14, 3, -16, 85, -84, 4, 7, 77, -72, -9, 84, -77, -6, 10, 1, 51, 27, -75, -2, 4, 7, 48, 21, -43, -11, 8, 2, 47, 3, -43, 4, 5, -2, 39, 3, -54, 0, -4, 14, 8, 40, 21, 11, -90, 15, 13, -16, 12, -1, -4, 53, 11, -10, -52, 16, -2, 1, -4, -4, 8, 46, 11, -10, -65, 66, 14, -67, 0, -4, 14, 8, 40, 3, 14, -56, 4, 5, -2, 39, 3, -37, -12, 12, -20, 60, 13, -64, -2, 69, -71, 4, -3, 3, 0, -11, 59, 27, 2, -1, 1, 18, 35, -34, 1, 36, -32, -34, -14, 70, 1, 1, 1, 1, -2, 1, 34, -40, -2, -3, 15, -55, 17, 39, 3, -41, -8, 2, -5, 85, -66, -11, 4, -2, -2, 54, 23, 16, -18, 5, 70, -56, -11, 8, 2, 2, 15, 26, -10, 16, -18, 5, -17, -8, 11, -4, -4, 8, 72, -65, 2, -12, 1, 10, -12, 83, -68, -16, 18, -8, -5, 59, 27, -3, 13, -5, 3, -22, 3, 14, -68, 17, 39, 3, -86, 15, 6, -15, 13, 44, 28, -18, -9, 11, -10, -48, 18, -8, -5, 85, -84, 4, 7, 77, -77, -6, 10, 1, 2, -1, -9, 14, -50, -12, 12, -20, 60, 3, 14, -56, -11, 8, 2, 47, 28, -86, 15, 6, -15, 13, 47, 27, -22, -40, 4, 7, -7, 76, -67, 0, -6, 12, -23, 90, -81, -2, 8, 1, 6, -4, 8, -8, -19, -16, 12, -1, -4, 53, 27, -52, 4, 7, 19, 27, -36, -7, 22, -10, 4, 6, 69, -64, -2, 69, -83, -4, 10, 12, 70, -69, -8, -2, 83, -65, 2, -12, 1, 10, -12, 83, -64, -2, 55, -32, -4, 85, -64, 0, -9, 8, 70, -83, 6, 80, -81, 14, 2, -4, -8, 14, 3, -16, 59, 27, -50, 22, -1, -10, -3, 12, -5, 2, -18, 2, -4, -8, 14, 3, -16, 85, -84, 4, 7, 51, 27, -44, 1, 4, -2, 83, -81, 14, -10, 2, -2, -1, 12, -4, 8, 72, -72, -9, 84, -78, 10, 1, 57, 18, 35, -84, 4, 7, 77, -32, -34, -14, 70, 1, 1, 1, 1, -43, -11, 8, 2, 47, 3, -43, 4, 5, -2, 39, 3, -54, 0, -4, 14, 8, 40, 21, 11, -90, 15, 13, -16, 12, -1, -4, 53, 11, -10, -65, 66, 14, -67, 0, -4, 14, 8, 40, 3, 14, -56, 4, 5, -2, 39, 3, -37, -12, 12, -20, 60, -12, -14, -44, 1, 4, -2, 83, -86, 16, 0, -2, 8, 70, -82, 15, -8, 11, -4, -4, 8, 72, -66, -8, 4, 7, -7, 21, -22, 3, -55, 20, 0, -9, 8, 40, 3, -55, 3, 53, 18, 35, -34, -9, 46, -32, -34, -14, 70, 1, 1, 1, 1, -34, -3, 4, -3, 3, 0, -11, 17, -11, 55, 27, 14, -54, -8, 2, -5, 55, 3, 14, -68, 17, 39, 3, 14, -68, 3, 53, -18, 2, -4, -8, 14, 3, -16, 12, -4, 8, 42, 1, 31, 0, -16, -44, 1, 4, -2, 83, -72, -4, 79, -65, 2, -12, 1, 10, -12, 83, -68, -16, 18, -8, -5, -50, 22, -1, -10, -3, 12, -5, 2, 53, 27, -50, -17, -8, 11, -4, -4, 8, 72, -65, 2, -12, 1, 10, -12, 83, -68, -16, 18, -8, -5, 85, -69, 6, -7, -2, 8, 2, 43, -55, 17, 69, -81, 4, -7, 5, 4, 16, -12, 50, 23, -10, 12, 8, -64, -10, 4, 3, -6, 50, 23, -59, -1, -8, -5, 16, -12, 76, -22, 3, -44, -3, 7, 72, -64, -10, -7, 56, 23, -65, 7, -11, 2, 72, 8, -82, 0, -4, 14, 8, 41, 23, -72, 16, -2, 1, -4, -4, 8, 46, 27, -17, 12, 8, -82, 2, 16, 39, 23, 28, -71, 4, -3, 3, 0, -11, 59, 27, -16, 18, -8, -5, 59, 27, -2, 7, 17, -32, -34, 69, -72, -4, 79, -83, 16, -13, 0, 85, -76, -1, 12, 0, 56, -44, 1, 4, -2, 83, -86, 16, 0, -2, 8, 70, -82, 15, -8, 11, -4, -4, 8, 72, -72, -3, -2, -44, 1, 4, -2, 83, -78, 13, 1, -17, 4, 1, 14, 2, 69, -86, 16, 0, -2, 8, 70, -71, 8, -12, 11, -7, 4, -4, 8, 72, -66, -8, 4, 7, -7, 3, -71, 4, -3, 3, 0, -11, 56, 28, -44, -3, 7, 72, -82, 2, 16, 39, 28, -22, 3, -37, 37, -39, -4, -12, 87, -82, 0, -4, 14, 8, 41, 23, -58, 2, -1, -7, 5, -10, 4, -5, 8, 11, 56, -53, -11, 4, -2, -2, 57, 27, 0, -9, -4, 18, -7, 6, 2, -19, 14, -68, 20, 0, -9, 8, 40, 3, 14, -52, -4, -12, 57};
	/**
	 * Combined by bitwise OR into some decodeString arguments; for example, keyOffset | 0x101 is
	 * 22 | 257 = 279. The field is not final, so changing it changes those strings.
	 */
	static int keyOffset = 22;

	// Each character is derived from the previous one by subtracting the next table entry.
	final static String decodeString(int i, int k, int j)
	{
		// i becomes a table position counted back from 923 and is advanced before each read, so
		// the first entry read is at 924 minus the original i: an i of 920 starts reading at index
		// 4.
		i = 923 - i;
		int c = 116 - k;
		// The length is 71 - j, and it must be at least one because a byte is stored before the
		// length check.
		byte[] buffer = new byte[71 - j];
		for (k = 0; ; k++)
		{
			buffer[k] = (byte)c;
			i += 1;
			if (k == buffer.length - 1)
			{
				break;
			}
			// The next code is the previous one minus the table entry, plus one; the cast wraps it
			// to a byte when it is stored.
			c = encodedData[i] * (-1) + c + 1;
		}
		// The constructor with a high byte of 0 maps each byte to the char of its unsigned value.
		// intern returns one shared instance for equal results, so repeated calls with the same
		// arguments give the same object.
		return new String(buffer, 0).intern();
	}
}
