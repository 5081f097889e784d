/*
 * Stand-in for the ad SDK's AdConfig, part of the ad service that is not rebuilt: the settings the
 * app gives the SDK before it creates Main.
 */
package com.selnoto.player;

public class AdConfig {
    public enum AdType { smartwall, appwall, interstitial, video, overlay }

    private static int appId;
    private static String apiKey;
    private static boolean showErrorDialog;
    private static boolean cachingEnabled;
    private static boolean testMode;

    public static int getAppId() {
        return appId;
    }

    public static void setAppId(int id) {
        appId = id;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static boolean isShowErrorDialog() {
        return showErrorDialog;
    }

    public static void setShowErrorDialog(boolean show) {
        showErrorDialog = show;
    }

    public static boolean isCachingEnabled() {
        return cachingEnabled;
    }

    public static void setCachingEnabled(boolean enabled) {
        cachingEnabled = enabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
