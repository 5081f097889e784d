/*
 * Runs on its own thread, started by loadSettings. It reads the resource "<moduleName>.json",
 * parses it as JSON and stores its "facebookPageId" string in the fragment's volatile field. A
 * null moduleName produces the name "null.json". Bad JSON, a missing key, an
 * IllegalArgumentException or an I/O error is only logged, and facebookPageId keeps its previous
 * value.
 */
package com.branelor.modules.facebook;

import android.util.Log;

import com.branelor.App;
import com.branelor.util.StreamUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsLoadTask implements Runnable {
    final FacebookFeedsFragment fragment;
    final String moduleName;
    
    SettingsLoadTask(FacebookFeedsFragment fragment, String moduleName) {
        this.fragment = fragment;
        this.moduleName = moduleName;
    }

    @Override
    public void run() {
        try {
            String settingsString = StreamUtils.readString(App.openResource(moduleName + ".json"));
            JSONObject settings = new JSONObject(settingsString);
            fragment.facebookPageId = settings.getString("facebookPageId");
        } catch (JSONException e) {
            Log.e(FacebookFeedsFragment.TAG, "Error parsing settings json", e);
        } catch (IllegalArgumentException e) {
            Log.e(FacebookFeedsFragment.TAG, "Error parsing settings json", e);
        } catch (IOException e) {
            Log.e(FacebookFeedsFragment.TAG, "Error parsing settings json", e);
        }
    }
}
