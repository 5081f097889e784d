/*
 * Keeps the defendant's case data and mode switches in static state shared by every caller in the
 * process. An "OSABB.osaMode" preference picks which backend handles registration and case data:
 * BailBondsApi when set, CaptiraApi otherwise. Case data flows from the chosen backend into the
 * static cache, then into PreferenceStore, and then on to BBAlarmReceiver for reminders. When the
 * cache is empty, it is loaded back from PreferenceStore on demand.
 */
package com.branelor.modules.bailbonds;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;
import com.branelor.api.HttpResponseException;
import com.branelor.location.LocationChecks;
import com.branelor.modules.bailbonds.background.BBAlarmReceiver;
import com.branelor.modules.bailbonds.location.BBLocationManager;
import com.branelor.modules.bailbonds.model.CaseInfo;
import com.branelor.util.DisplayUtils;
import com.branelor.util.PreferenceStore;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;

public class BailBondsManager {
    private static final String logTag = BailBondsManager.class.getSimpleName();

    /**
     * Process-wide cache of the case data; null until first loaded or refreshed, and reset to null
     * by clearCaptiraInfo.
     */
    private static CaseInfo captiraInfo;

    /**
     * In-memory flag only; it is not persisted, so it reads false again after the process
     * restarts.
     */
    private static boolean gpsTurnedOn = false;

    /**
     * Asks for a single high-accuracy fix (setNumUpdates(1)), polling every 10 s and at most every
     * 5 s, and giving up after 60 s.
     */
    public static LocationRequest getLocationRequest() {
        return LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000L).setFastestInterval(5000L).setExpirationDuration(60000L).setNumUpdates(1);
    }

    /**
     * commit() writes synchronously, so isOsaMode sees the new value as soon as this returns.
     */
    public static void setOsaMode(Context context, boolean value) {
        PreferenceStore.getInstance(context).putBoolean("OSABB.osaMode", value).commit();
    }

    public static void setGpsTurnedOn(boolean value) {
        gpsTurnedOn = value;
    }

    public static boolean isOsaMode(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("OSABB.osaMode", false);
    }

    /**
     * A fix is accepted only if none of the four checks flags the location, the location settings,
     * the environment or the device.
     */
    public static boolean isLocationAllowed(Context context, Location location) {
        return !LocationChecks.isSuspicious(location) && !LocationChecks.isSettingSuspicious(context)
                && !LocationChecks.isEnvironmentSuspicious(context) && !DisplayUtils.isDeviceSuspicious(context);
    }

    public static boolean getGpsTurnedOn() {
        return gpsTurnedOn;
    }

    /**
     * Routes to whichever backend isOsaMode selects, so toggling the mode can change the answer
     * without any re-registration.
     */
    public static boolean isRegistered(Context context) {
        return isOsaMode(context) ? BailBondsApi.getInstance(context).isRegistered() : CaptiraApi.getInstance(context).isRegistered();
    }

    /**
     * When Play services are unavailable, checkPlayServices has already shown an error
     * notification, and no tracking is started.
     */
    public static void startLocationTracking(Context context) {
        if (checkPlayServices(context)) {
            new BBLocationManager(context).connect();
        }
    }

    /**
     * Lazy load: with a null context and an empty cache, loadCaptiraInfo does nothing and this
     * returns null.
     */
    public static CaseInfo getCaptiraInfo(Context context) {
        if (captiraInfo == null) {
            loadCaptiraInfo(context);
        }
        return captiraInfo;
    }

    /**
     * A null context makes this a silent no-op. On success the new data replaces the cache, is
     * persisted, and reminders are rescheduled from it.
     */
    public static void refreshCaptiraInfo(Context context) throws HttpResponseException, CaptiraApiException, OsaApiException, IOException, XPathExpressionException, JSONException {
        if (context != null) {
            try {
                captiraInfo = isOsaMode(context) ? BailBondsApi.getInstance(context).fetchAllInfos() : CaptiraApi.getInstance(context).fetchCaptiraInfo();
                persistCaptiraInfo(context);
                BBAlarmReceiver.scheduleReminders(context, getCaptiraInfo(context));
            } catch (IOException ex) {
                // The cache is left untouched by a failed fetch; this call makes sure it holds at
                // least the persisted copy before the error is rethrown to the caller.
                getCaptiraInfo(context);
                throw ex;
            } catch (XPathExpressionException ex) {
                getCaptiraInfo(context);
                throw ex;
            } catch (CaptiraApiException ex) {
                getCaptiraInfo(context);
                throw ex;
            } catch (HttpResponseException ex) {
                getCaptiraInfo(context);
                throw ex;
            } catch (JSONException ex) {
                getCaptiraInfo(context);
                throw ex;
            } catch (OsaApiException ex) {
                getCaptiraInfo(context);
                throw ex;
            }
        }
    }

    /**
     * The null value is written under the same key that loadCaptiraInfo reads, so the cleared
     * state outlives a restart.
     */
    public static void clearCaptiraInfo(Context context) {
        captiraInfo = null;
        persistCaptiraInfo(context);
    }

    public static void persistCaptiraInfo(Context context) {
        if (context != null) {
            try {
                PreferenceStore.getInstance(context).putObject("osabb.defendant.captiraInfo", captiraInfo).commit();
            } catch (JSONException ex) {
                Log.e(logTag, "Error persisting Captira info: " + ex);
            }
        }
    }

    /**
     * Any result other than SUCCESS is passed to BailBondsNotifications so it can show the
     * matching error.
     */
    private static boolean checkPlayServices(Context context) {
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (code == ConnectionResult.SUCCESS)
            return true;
        BailBondsNotifications.showPlayServicesError(code, context);
        return false;
    }

    private static void loadCaptiraInfo(Context context) {
        if (context != null) {
            try {
                // The default is a fresh CaseInfo, so a missing key yields empty case data rather
                // than null.
                captiraInfo = (CaseInfo) PreferenceStore.getInstance(context).getObject("osabb.defendant.captiraInfo", new CaseInfo());
            } catch (JSONException ex) {
                Log.e(logTag, "Error reading persisted Captira info: " + ex);
            }
            // Covers both a JSON read error and a null stored value, so after a load with a
            // non-null context the cache is never null.
            if (captiraInfo == null) {
                captiraInfo = new CaseInfo();
            }
        }
    }
}
