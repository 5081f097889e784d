/*
 * Stand-in for the ad SDK's SelnotoLayout, part of the ad service that is not rebuilt: the full-screen
 * player of a VAST video ad, made by AdActivity. It plays the downloaded video, fires the VAST
 * impressions and tracking events, shows the icon ($6, $9, $8), the content bar and, when the video
 * ends, the end card; closing sends the collected events ($5) and clears the video cache ($10).
 * It declares no anonymous or member classes: their names would take those of the SelnotoLayout$N
 * files beside it.
 */
package com.selnoto.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class SelnotoLayout extends RelativeLayout {
    private static final String[] QUARTILES = { "firstQuartile", "midpoint", "thirdQuartile" };
    final Activity activity;
    final Handler handler = new Handler(Looper.getMainLooper());
    final XmlParser$Creative adModel;
    final XmlParser.AdParamsParser adConfig;
    // the VAST events reported on close
    final Collection<BasicNameValuePair> trackingParams = Collections.synchronizedSet(new LinkedHashSet<BasicNameValuePair>());
    final VideoView videoView;
    final ImageView iconView;
    View topBar;
    View bottomBar;
    // full screen only: no banner container, no overlay, the close button on top
    AbstractAdView adContainer;
    View overlay;
    boolean closeOnTop = true;
    boolean closeDisabled;
    boolean isPlaying;
    boolean iconShown;
    // the stand-in has no pause button and keeps its video in ap_video only
    boolean isPaused;
    boolean useApsCache;
    long iconDuration;
    long iconViewOffset;
    final Runnable refreshRunnable = this::close;
    private final Runnable tick = new SelnotoLayout$4(this);
    private Runnable iconCheck;
    private int quartilesFired;
    private final Map<?, ?> companions;

    SelnotoLayout(Activity activity, XmlParser vast) {
        super(activity);
        this.activity = activity;
        companions = vast.getCompanions();
        adModel = (XmlParser$Creative) companions.get("video");
        adConfig = adModel.getAdConfig();
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(activity);
        videoView.setOnTouchListener(new SelnotoLayout$1(this));
        videoView.setOnCompletionListener(player -> complete());
        LayoutParams center = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(videoView, center);
        iconView = new ImageView(activity);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topBar = iconView;
        if (adConfig.getContentBar() == 1) {
            try {
                bottomBar = new SelnotoLayout$ContentBarView(this, activity, (XmlParser.CompanionAdParser) companions.get("contentbar"));
                LayoutParams bar = new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (adConfig.getContentBarHeight() * getResources().getDisplayMetrics().density));
                bar.addRule(ALIGN_PARENT_BOTTOM);
                addView(bottomBar, bar);
            } catch (NullPointerException e) {
                Logger.info("No content bar: " + e.getMessage());
            }
        }
        XmlParser$IconParser icon = adModel.getIconParser();
        if (icon != null) {
            new SelnotoLayout$6(this, icon.getClickThrough(), icon, icon.getOffset(), icon.getDuration(),
                    icon.getStaticResource()).start();
        }
        videoView.setVideoPath(VideoAdLoader.videoFile().getPath());
        videoView.start();
        isPlaying = true;
        List<String> impressions = new ArrayList<String>(adModel.getTracking("start"));
        for (int i = 0; vast.getExtensions() != null && i < vast.getExtensions().size(); i++) {
            impressions.add((String) ((Map<?, ?>) vast.getExtensions().get(i)).get("Impression"));
        }
        fireBeacons(this, impressions.toArray(new String[0]));
        handler.post(tick);
    }

    // the player tick ($4), each second while the video plays: starts the icon's offset check ($9) once
    // the icon is loaded and fires the quartile events
    static void onPlayerTick(SelnotoLayout layout, boolean playing) {
        if (!playing) {
            return;
        }
        if (layout.iconCheck == null && layout.iconView.getDrawable() != null) {
            layout.iconCheck = new SelnotoLayout$9(layout);
            layout.handler.post(layout.iconCheck);
        }
        long duration = layout.adModel.getDuration() == null ? 0 : parseTime(layout.adModel.getDuration());
        while (duration > 0 && layout.quartilesFired < 3
                && layout.videoView.getCurrentPosition() * 4L >= duration * (layout.quartilesFired + 1)) {
            fireBeacons(layout, layout.adModel.getTracking(QUARTILES[layout.quartilesFired++]).toArray(new String[0]));
        }
        layout.handler.postDelayed(layout.tick, 1000L);
    }

    // HH:MM:SS(.mmm) in milliseconds
    static long parseTime(String time) {
        String[] parts = time.trim().split(":");
        return Long.parseLong(parts[0]) * 3600000L + Long.parseLong(parts[1]) * 60000L
                + (long) (Double.parseDouble(parts[2]) * 1000);
    }

    static void fireBeacons(SelnotoLayout layout, String[] urls) {
        new Thread(new UrlFetchTask(DeviceInfo.getUserAgent(), urls), "beacons").start();
    }

    static void setPlaybackState(SelnotoLayout layout, boolean playing) {
        layout.isPlaying = playing;
    }

    // a tap on the video ($1): opens its click-through, fires its click trackers, then closes
    void closeAd() {
        String url = adModel.getClickThrough();
        if (url == null || url.isEmpty()) {
            return;
        }
        IntentLauncher.openLink(activity, url);
        fireBeacons(this, adModel.getClickTracking().toArray(new String[0]));
        videoView.stopPlayback();
        isPlaying = false;
        scheduleRefresh(adConfig.getClickRefreshTime());
    }

    void scheduleRefresh(long seconds) {
        handler.postDelayed(refreshRunnable, seconds * 1000L);
    }

    void scheduleHideIcon(long millis) {
        handler.postDelayed(new SelnotoLayout$8(this), millis);
    }

    // also called on the end card's script bridge thread
    void closeEndcard(SelnotoLayout$EndcardWebView endcard, long seconds) {
        handler.post(() -> removeView(endcard));
        handler.post(new SelnotoLayout$2(this));
        scheduleRefresh(seconds);
    }

    private void complete() {
        isPlaying = false;
        fireBeacons(this, adModel.getTracking("complete").toArray(new String[0]));
        handler.post(new SelnotoLayout$7(this));
        try {
            SelnotoLayout$EndcardWebView endcard = new SelnotoLayout$EndcardWebView(this, activity,
                    (XmlParser.CompanionAdParser) companions.get("endcard"));
            addView(endcard);
            endcard.sendEndcardImpressions();
        } catch (NullPointerException e) {
            Logger.info("No end card: " + e.getMessage());
            close();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    // the end of the ad: the real SDK reloads an ad shown in the app; the stand-in, full screen only, closes
    private void close() {
        if (closeDisabled) {
            return;
        }
        closeDisabled = true;
        isPlaying = false;
        videoView.stopPlayback();
        handler.post(new SelnotoLayout$2(this));
        new SelnotoLayout$5(this).start();
        new Thread(new SelnotoLayout$10(this), "clear_video").start();
        activity.finish();
    }
}
