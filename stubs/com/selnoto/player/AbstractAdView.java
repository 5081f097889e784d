/*
 * Stand-in for the ad SDK's AbstractAdView, part of the ad service that is not rebuilt: the frame that
 * holds a banner's web view (AbstractWebView) at the bottom of the screen and counts its impression
 * once it has faded in.
 */
package com.selnoto.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

final class AbstractAdView extends FrameLayout {
    interface AdNotifsListener {
        void adResumed();
    }

    // no listener in the stand-in: the app hears of clicks through its AdClickListener
    AdNotifsListener adNotifsListener;
    final Thread timer;
    private final AdResponse response;
    private final AbstractWebView webView;
    private final int adWidth;
    private final int adHeight;

    AbstractAdView(Activity activity, AdResponse response) {
        super(activity);
        this.response = response;
        float density = getResources().getDisplayMetrics().density;
        adWidth = (int) (response.getWidth() * density);
        adHeight = (int) (response.getHeight() * density);
        setLayoutParams(new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        webView = new AbstractWebView(activity, response.getWidth(), response.getHeight(),
                new Handler(Looper.getMainLooper()), response, this);
        timer = new Thread(new Runnable() {
            @Override
            public void run() {
                webView.trackImpressions();
            }
        }, "imp");
        addView(webView);
        webView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (response.isAddClose()) {
            webView.addCloseButton();
        }
    }

    AdClickListener getListener() {
        return Main.listener;
    }

    int getAdWidth() {
        return adWidth;
    }

    int getAdHeight() {
        return adHeight;
    }
}
