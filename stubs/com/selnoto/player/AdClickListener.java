/*
 * Stand-in for the ad SDK's AdClickListener, part of the ad service that is not rebuilt: the app's
 * listener, handed to Main. Ad answers arrive on the SDK's worker thread, integration errors and
 * clicks on the main thread.
 */
package com.selnoto.player;

public interface AdClickListener {
    void onIntegrationError(String message);

    void onAdCached(AdConfig.AdType type);

    void onAdFailed(int status, String message);

    void noAdListener();

    void onAdError(String message);

    void onAdClickedListener();
}
