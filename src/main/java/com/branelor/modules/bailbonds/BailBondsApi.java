package com.branelor.modules.bailbonds;

import android.content.Context;

import com.branelor.api.HttpResponseException;
import com.branelor.modules.bailbonds.model.BBLocation;
import com.branelor.modules.bailbonds.model.CaseInfo;
import com.branelor.util.DeviceIdentifier;
import com.branelor.util.JsonUtils;
import com.branelor.util.NetworkUtils;
import com.branelor.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the OSA service, used instead of Captira in OSA mode: JSON over HTTP.
 * <ul>
 * <li>GET {@code info?registrationId=&deviceHash=} answers the case info (as CaseInfo's JSON);</li>
 * <li>POST {@code locations} sends {@code {"registrationId","deviceHash","locations":[BBLocation...]}};</li>
 * <li>POST {@code checkins} sends {@code {"registrationId","deviceHash","checkInId"?,"location":BBLocation,"photo":Base64 JPEG}}.</li>
 * </ul>
 * An answer with an {@code "error"} is refused by the service. The service's address is the
 * setting (Java system property) {@code osa}; the app names no default one.
 */
public class BailBondsApi {
    private static final String STATE_PREFS = "OSA_API_STATE";
    private static final String REGISTRATION_KEY = "registrationId";

    private static BailBondsApi instance;

    private Context context;
    private String baseUrl;
    private String registrationId;

    private BailBondsApi(Context applicationContext) {
        context = applicationContext.getApplicationContext();
        baseUrl = System.getProperty("osa");
        registrationId = context.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE).getString(REGISTRATION_KEY, null);
    }

    public static BailBondsApi getInstance(Context context) {
        if (instance != null)
            return instance;
        return instance = new BailBondsApi(context);
    }

    public boolean isRegistered() {
        return registrationId != null;
    }

    public CaseInfo fetchAllInfos() throws OsaApiException, HttpResponseException, JSONException, IOException {
        Map parameters = new LinkedHashMap();
        parameters.put("registrationId", registrationId);
        parameters.put("deviceHash", DeviceIdentifier.getDeviceHash(context));
        CaseInfo caseInfo = new CaseInfo().fromJson(request("GET", "info?" + NetworkUtils.buildQueryString(parameters), null));
        Collections.sort(caseInfo.getCourts());
        return caseInfo;
    }

    public void uploadLocations(List<BBLocation> locations) throws OsaApiException, HttpResponseException, JSONException, IOException {
        JSONObject body = new JSONObject();
        body.put("registrationId", registrationId);
        body.put("deviceHash", DeviceIdentifier.getDeviceHash(context));
        JsonUtils.putList(body, "locations", locations);
        request("POST", "locations", body);
    }

    public void checkIn(String checkInId, BBLocation location, String photo) throws OsaApiException, HttpResponseException, JSONException, IOException {
        JSONObject body = new JSONObject();
        body.put("registrationId", registrationId);
        body.put("deviceHash", DeviceIdentifier.getDeviceHash(context));
        body.put("checkInId", checkInId);
        body.put("location", location.toJson());
        body.put("photo", photo);
        request("POST", "checkins", body);
    }

    private JSONObject request(String method, String path, JSONObject body) throws OsaApiException, HttpResponseException, JSONException, IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            c.setReadTimeout(30000);
            c.setConnectTimeout(30000);
            c.setRequestMethod(method);
            if (body != null) {
                c.setRequestProperty("Content-Type", "application/json");
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            if (c.getResponseCode() < 200 || c.getResponseCode() >= 300) {
                throw new HttpResponseException(c.getResponseCode(), c.getResponseMessage());
            }
            JSONObject answer = new JSONObject(StreamUtils.readString(c.getInputStream()));
            if (answer.has("error")) {
                throw new OsaApiException(answer.getString("error"));
            }
            return answer;
        } finally {
            c.disconnect();
        }
    }
}
