package com.branelor.modules.bailbonds.location;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.branelor.R;
import com.branelor.api.HttpResponseException;
import com.branelor.modules.bailbonds.BailBondsApi;
import com.branelor.modules.bailbonds.BailBondsManager;
import com.branelor.modules.bailbonds.BailBondsNotifications;
import com.branelor.modules.bailbonds.CaptiraApi;
import com.branelor.modules.bailbonds.CaptiraApiException;
import com.branelor.modules.bailbonds.OsaApiException;
import com.branelor.modules.bailbonds.model.BBLocation;
import com.branelor.util.JsonUtils;
import com.branelor.util.PreferenceStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveLocationIntentService extends IntentService {

	public ReceiveLocationIntentService() {
        super(ReceiveLocationIntentService.class.getCanonicalName());
	}

	private static List cachedLocations = null;
	
	private static List getCachedLocations(Context context) {
    	if (cachedLocations != null) {
    		return cachedLocations;
    	}

    	try {
    		cachedLocations = JsonUtils.readList(PreferenceStore.getInstance(context).getJson("osabb.defendant.locationCache"), "locations", BBLocation.class);
    	} catch (JSONException ex) {
    		Log.e("ReceiveLocationIntentService", "Error reading persisted locations cache: " + ex);
    		cachedLocations = new ArrayList();
    	}

    	return cachedLocations;		
	}
	
	private static void saveLocationCache(Context context) {
    	try {
    		JSONObject json = new JSONObject();
			JsonUtils.putList(json, "locations", getCachedLocations(context));
			PreferenceStore.getInstance(context).putJson("osabb.defendant.locationCache", json).commit();
    	} catch (JSONException ex) {
    		Log.e("ReceiveLocationIntentService", "Error persisting locaions cache: " + ex);
    	}
	}

    public void processLocation(Location location, Context context) {
        boolean success = false;
        BBLocation adjustedLocation = new BBLocation(location);
        adjustedLocation.setGpsTurnedOn(BailBondsManager.getGpsTurnedOn());
        BailBondsManager.setGpsTurnedOn(false);
        
        List locations = new ArrayList();
        if (!adjustedLocation.getGpsTurnedOn()) {
        	locations = getCachedLocations(context);
        }
        locations.add(adjustedLocation);
        
        try {
        	if (BailBondsManager.isOsaMode(context)) {
        		BailBondsApi.getInstance(context).uploadLocations(locations);
        		success = true;
        	} else {
        		success = CaptiraApi.getInstance(context).storeLocations(locations);
        	}
        } catch (IOException ex) {
            Log.e("ReceiveLocationIntentService", "Error posting status", ex);
        } catch (JSONException ex) {
            Log.e("ReceiveLocationIntentService", "Error posting status or parsing response", ex);
        } catch (HttpResponseException ex) {
            Log.e("ReceiveLocationIntentService", "Error posting status", ex);
        } catch (OsaApiException ex) {
            Log.e("ReceiveLocationIntentService", "Error posting status", ex);
        } catch (XPathExpressionException ex) {
            Log.e("ReceiveLocationIntentService", "Error posting status", ex);
        } catch (CaptiraApiException ex) {
            Log.e("ReceiveLocationIntentService", "Error posting status", ex);
        } 

        if (!adjustedLocation.getGpsTurnedOn()) {
        	if (success) {
        		boolean wasNotEmpty = locations.size() > 1;
        		locations.clear();
        		if (wasNotEmpty) {
        			saveLocationCache(context);
        		}
        	} else {
        		saveLocationCache(context);
        	}
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Check if the intent is for a location result
        if (LocationResult.hasResult(intent)) {
            // Get the result of the location intent 
            Location location = (Location) intent.getExtras().get("com.google.android.location.LOCATION");
            // If the location isn't null, process it
            if (location != null) {
            	if (BailBondsManager.isLocationAllowed(getApplicationContext(), location)) {
            		processLocation(location, getApplicationContext());
            	} else {
            		BailBondsNotifications.showErrorNotification(getApplicationContext(), getString(R.string.bail_bonds_location_invalid));
            	}
            } else {
        		BailBondsNotifications.showErrorNotification(getApplicationContext(), getString(R.string.bail_bonds_location_invalid));
            }
        } else if (LocationAvailability.hasLocationAvailability(intent)) {
            LocationAvailability availability = LocationAvailability.extractLocationAvailability(intent);
            Log.d("ReceiveLocationIntentService", "LocationAvailability intent received");
            Log.d("ReceiveLocationIntentService", "Location available " + availability.isLocationAvailable());
        } else {
            Log.w("ReceiveLocationIntentService", "Uknown intent received");
        }
    }
}
