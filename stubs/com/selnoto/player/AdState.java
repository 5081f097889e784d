/*
 * Stand-in for the ad SDK's AdState, part of the ad service that is not rebuilt: the context the
 * SDK works in, set when the integration check passes (AdInitializer).
 */
package com.selnoto.player;

import android.content.Context;

final class AdState {
    static Context context;

    // the real SDK spaces its ad calls; the stand-in asks each time it is told to
    static void setNextAdCallTime(Context context) {
    }
}
