/*
 * Stand-in for the ad SDK's DeviceInfo, part of the ad service that is not rebuilt: what the ad
 * requests say about the device.
 */
package com.selnoto.player;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceInfo {

    static String getUserAgent() {
        return System.getProperty("http.agent", "Android");
    }

    // what the device can do for a rich media ad
    static JSONObject getSupports(Context context) throws JSONException {
        boolean phone = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        return new JSONObject().put("sms", phone).put("tel", phone);
    }
}
