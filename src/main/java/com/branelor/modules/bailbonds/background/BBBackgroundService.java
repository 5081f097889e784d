package com.branelor.modules.bailbonds.background;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.branelor.api.HttpResponseException;
import com.branelor.modules.bailbonds.BailBondsManager;
import com.branelor.modules.bailbonds.CaptiraApiException;
import com.branelor.modules.bailbonds.OsaApiException;
import com.branelor.util.DisplayUtils;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;

/**
 * Runs in a background thread to start the location tracking and to refresh the case info
 * when it is stale.
 *
 * It is started by {@link BBAlarmReceiver} on each heartbeat alarm and releases the wake lock
 * when the work is done.
 */
public class BBBackgroundService extends IntentService {
	
	private static final String TAG = BBBackgroundService.class.getSimpleName();
	
	private static final long RefreshInterval			= 7 * 60 * 60 * 1000; 		// 7 hours
	
	public BBBackgroundService() {
		super("BBBackgroundService");
	}

    private void refreshIfStale(Context context) {
    	if (BailBondsManager.getCaptiraInfo(context).getLastUpdateDate() != null) {
	    	long lastUpdateMillis = BailBondsManager.getCaptiraInfo(context).getLastUpdateDate().getTime();
	    	long nowMillis = System.currentTimeMillis();
	    	long delta = nowMillis - lastUpdateMillis;
	    	if (delta >= RefreshInterval) {
	    		try {
	    			BailBondsManager.refreshCaptiraInfo(context);
	    		} catch (XPathExpressionException ex) {
	    			Log.e(TAG, "XML parsing exception: " + ex.toString());
	    		} catch (IOException ex) {
	    			if (DisplayUtils.isNetworkAvailable(context)) {
	    				Log.e(TAG, "IOException: " + ex);
	    			}
	    		} catch (CaptiraApiException ex) {
	    			Log.e(TAG, "Captira API exception: " + ex.toString());
	    		} catch (HttpResponseException ex) {
	    			Log.e(TAG, "HTTP exception: " + ex.toString());
	    		} catch (JSONException ex) {
	    			Log.e(TAG, "JSON exception: " + ex.toString());
	    		} catch (OsaApiException ex) {
	    			Log.e(TAG, "OSA API exception: " + ex.toString());
	    		}
	    	}
    	}
    }
    // Called when BBAlarmReceiver receives the alarm intent
    @Override
    protected void onHandleIntent(Intent intent) {
    	BailBondsManager.startLocationTracking(this);
    	refreshIfStale(getApplicationContext());
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        BBAlarmReceiver.completeWakefulIntent(intent);
    }
}
