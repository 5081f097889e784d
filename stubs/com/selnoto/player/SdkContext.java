/*
 * Stand-in for the ad SDK's SdkContext, part of the ad service that is not rebuilt: keeps the
 * application context for the SDK's calls.
 */
package com.selnoto.player;

import android.content.Context;

final class SdkContext {

    static void init(Context context) {
        AdState.context = context.getApplicationContext();
    }
}
