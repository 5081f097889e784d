/*
 * Stand-in for the ad SDK's Main, part of the ad service that is not rebuilt: the SDK's entry point.
 * Made on an activity, it runs the integration check; then it fetches ads (MainClosure2), shows the
 * ones it kept and shows a banner. The app's listener hears how each call went.
 */
package com.selnoto.player;

import android.app.Activity;
import android.view.ViewGroup;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class Main {
    static AdClickListener listener;
    private final Activity activity;
    private final Map<AdConfig.AdType, String> cachedAds = Collections.synchronizedMap(new EnumMap<AdConfig.AdType, String>(AdConfig.AdType.class));

    public Main(Activity activity, AdClickListener listener) {
        this.activity = activity;
        Main.listener = listener;
        new IntegrationCheckTask(activity, null, listener).execute();
    }

    public void fetchAd(AdConfig.AdType type) {
        new MainClosure2(this, type).start();
    }

    /** Shows the ad of this type that the last fetch kept (with caching on); false when there is none. */
    public boolean showCachedAd(AdConfig.AdType type) {
        String ad = cachedAds.remove(type);
        if (ad != null) {
            AdActivity.show(activity, ad);
        }
        return ad != null;
    }

    public void showBanner() {
        new AdCallback() {
            @Override
            public void start() {
                // https://api.airpush.com/banner/banneradcall.php: no existing file names the banner call's address
                String url = Url.getUrl(Url.UrlKey.banner, "aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20vYmFubmVyL2Jhbm5lcmFkY2FsbC5waHA=");
                new Thread(new AdRequestTask(AdState.context, this, new ArrayList<BasicNameValuePair>(), url, 0L, true), "banner").start();
            }

            @Override
            public void finish(Object answer) {
                try {
                    if (answer == null) {
                        listener.noAdListener();
                        return;
                    }
                    final JSONObject json = new JSONObject((String) answer);
                    if (json.optInt("status") != 200) {
                        listener.onAdFailed(json.optInt("status"), json.optString("message"));
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(new AbstractAdView(activity, new AdResponse(json)));
                        }
                    });
                } catch (Exception e) {
                    Logger.logError("Banner not shown", e);
                }
            }
        }.start();
    }

    void parseAdJson(String ad) {
        if (ad.contains("<VAST")) {
            new VideoAdLoader(AdState.context, this, listener).loadVast(ad, false);
        } else {
            AdActivity.show(AdState.context, ad);
        }
    }

    void saveJson(AdConfig.AdType type, String ad) {
        cachedAds.put(type, ad);
    }

    // the real SDK marks a kept smartwall for its exit ad; the stand-in shows kept ads on request only
    void setSmartWallAd(boolean cached) {
    }

    // the real SDK spaces its video calls; the stand-in asks each time
    void setNextVideoAdCall() {
    }
}
