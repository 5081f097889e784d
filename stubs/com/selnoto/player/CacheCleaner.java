/*
 * Stand-in for the ad SDK's CacheCleaner, part of the ad service that is not rebuilt: keeps the app's
 * details that every ad request carries, looks up declared activities and clears cached files.
 */
package com.selnoto.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

final class CacheCleaner {
    static String appId;
    static String apiKey;
    static String advertisingId;
    static Boolean limitAdTracking;

    static void setAppId(String id) {
        appId = id;
    }

    static void setApiKey(String key) {
        apiKey = key;
    }

    static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    static void setLimitAdTracking(Boolean limit) {
        limitAdTracking = limit;
    }

    static boolean isActivityDeclared(Context context, Class<?> activity) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            clearDirectory(files[i]);
        }
        directory.delete();
    }
}
