/*
 * Stand-in for the ad SDK's AdInitializer, part of the ad service that is not rebuilt: made when the
 * integration check passes, it readies the SDK for ad calls.
 */
package com.selnoto.player;

import android.content.Context;

final class AdInitializer {

    AdInitializer(Context context) {
        SdkContext.init(context);
    }
}
