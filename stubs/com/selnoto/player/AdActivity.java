/*
 * Stand-in for the ad SDK's AdActivity, part of the ad service that is not rebuilt: shows one ad full
 * screen, a VAST video in SelnotoLayout, or another ad's landing page (its url) in a web view.
 */
package com.selnoto.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.StringReader;

public class AdActivity extends Activity {

    static void show(Context context, String ad) {
        context.startActivity(new Intent(context, AdActivity.class).putExtra("ad", ad)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ad = getIntent().getStringExtra("ad");
        try {
            if (ad.contains("<VAST")) {
                setContentView(new SelnotoLayout(this, new XmlParser(new StringReader(ad))));
            } else {
                WebView page = new WebView(this);
                page.loadUrl(new JSONObject(ad).getString("url"));
                setContentView(page);
            }
        } catch (Exception e) {
            Logger.logError("Ad not shown", e);
            finish();
        }
    }
}
