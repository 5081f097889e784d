/*
 * Stand-in for the ad SDK's AdResponse, part of the ad service that is not rebuilt: a banner ad as the
 * ad server sends it, a JSON object. Its fields: adtype ("text", "image", or another type shown
 * from its tag or url; "ABL"/"ABS" fill the screen), tag (HTML, or a URL when istag is 4), url (the
 * landing page), campaigntype (what a tap does: "BAU" opens url, "BACC" dials number, "BACM" sends
 * sms to number), bg, textcolor, adimage, title, text (for the text and image types), width and
 * height (dp, default 320 x 50), confirm (1 = a "Visit" button confirms the tap), is_sdk_redirect
 * (false = open the link through the event URL imp_url<event id>), imp_url<event id> (event report
 * URLs), imp_beacon and click_beacon (arrays of tracking URLs), error (report errors), addClose.
 */
package com.selnoto.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdResponse {
    private static Bitmap customClose;
    private final JSONObject json;

    AdResponse(JSONObject json) {
        this.json = json;
    }

    String getAdType() {
        return json.optString("adtype");
    }

    String getTag() {
        return json.optString("tag");
    }

    int getTagType() {
        return json.optInt("istag");
    }

    String getBackground() {
        return json.optString("bg");
    }

    String getAdImage() {
        return json.optString("adimage");
    }

    String getTextColor() {
        return json.optString("textcolor");
    }

    String getTitle() {
        return json.optString("title");
    }

    String getText() {
        return json.optString("text");
    }

    String getUrl() {
        return json.optString("url");
    }

    String getCampaignType() {
        return json.optString("campaigntype");
    }

    int getConfirm() {
        return json.optInt("confirm");
    }

    String getNumber() {
        return json.optString("number");
    }

    String getSms() {
        return json.optString("sms");
    }

    boolean isSdkRedirect() {
        return json.optBoolean("is_sdk_redirect", true);
    }

    String getEventUrl(int eventId) {
        return json.optString("imp_url" + eventId);
    }

    void removeEventUrl(int eventId) {
        json.remove("imp_url" + eventId);
    }

    String[] getClickUrls() {
        return strings("click_beacon");
    }

    void clearClickUrls(String[] urls) {
        json.remove("click_beacon");
    }

    String[] getImpressionUrls() {
        return strings("imp_beacon");
    }

    void clearImpressionUrls(String[] urls) {
        json.remove("imp_beacon");
    }

    boolean isErrorTrackingEnabled() {
        return json.optBoolean("error");
    }

    boolean isAddClose() {
        return json.optBoolean("addClose", true);
    }

    int getWidth() {
        return json.optInt("width", 320);
    }

    int getHeight() {
        return json.optInt("height", 50);
    }

    private String[] strings(String key) {
        JSONArray array = json.optJSONArray(key);
        String[] strings = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.optString(i);
        }
        return strings;
    }

    static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    // the ad's own close icon when one was fetched, else the system's
    static Bitmap getCloseBitmap() {
        Bitmap custom = customClose;
        return custom != null ? custom
                : BitmapFactory.decodeResource(Resources.getSystem(), android.R.drawable.ic_menu_close_clear_cancel);
    }

    static void prefetch(Context context, final String url) {
        if (url != null && !url.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    customClose = BitmapLoader.load(url);
                }
            }, "cicon").start();
        }
    }
}
