/*
 * Singleton client for an XML web service that registers the device and sends check-ins, location
 * batches and case-data requests. registerDevice stores five identifiers from the server. These
 * identifiers are kept in private SharedPreferences as JSON and restored when the instance is
 * built. Later calls send them as parameters. Each call goes through request(), which signs the
 * parameters with registrationId as the key, sends them in the query string (GET) or as an XML
 * body (POST/PUT/PATCH), and parses the reply into a DOM Document. Failures surface as
 * CaptiraApiException or IOException.
 */
package com.branelor.modules.bailbonds;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.branelor.App;
import com.branelor.api.GcmTopicManager;
import com.branelor.modules.bailbonds.model.BBLocation;
import com.branelor.modules.bailbonds.model.CaseInfo;
import com.branelor.util.ArrayUtils;
import com.branelor.util.DeviceIdentifier;
import com.branelor.util.DisplayUtils;
import com.branelor.util.NetworkUtils;
import com.branelor.util.SignatureUtils;
import com.branelor.util.StreamUtils;
import com.branelor.util.XmlUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class CaptiraApi {
    private static final String logTag = "CaptiraApi";
    private static final String STATE_PREFS = "CAPTIRA_API_STATE";
    private static final String SETTINGS_KEY = "settings";

    private static CaptiraApi instance;

    /**
     * Always the application context, so the singleton does not hold on to an Activity.
     */
    private Context context = null;
    private String baseUrl;
    /**
     * Non-null means registered; also used as the signing key for every request.
     */
    private String registrationId;
    private String deviceId;
    private String accountId;
    private String personId;
    private String personType;

    private CaptiraApi() {
    } // private constructor to force singleton

    /**
     * A system property named "captira" can override the service base URL. Saved identifiers are
     * then restored, so a restarted process is still registered.
     */
    private CaptiraApi(Context applicationContext) {
        context = applicationContext.getApplicationContext();
        baseUrl = System.getProperty("captira", "https://api.captira.com/MobileAppServicev2.svc/");
        registrationId = null;
        restoreState();
    }

    /**
     * The first caller's context is the one kept; contexts passed on later calls are ignored.
     */
    public static CaptiraApi getInstance(Context context) {
        if (instance != null)
            return instance;
        return instance = new CaptiraApi(context);
    }

    /**
     * Appends the command to the base URL, adding "?" only when there are parameters; for example
     * "GetAllInfo" with query "a=1" becomes baseUrl + "GetAllInfo?a=1".
     */
    private String buildUrl(String cmd, Map params) {
        String url = baseUrl + cmd;
        String query = NetworkUtils.buildQueryString(params);
        if (query.length() > 0)
            url += "?" + query;
        return url;
    }

    /**
     * Returns defaultValue when the key is absent. toSettingsJson leaves fields that are null out
     * of the JSON, because JSONObject.put with a null value removes the key, so they come back as
     * null here.
     */
    private String getJsonString(JSONObject json, String name, String defaultValue) throws JSONException {
        return json.has(name) ? json.getString(name) : defaultValue;
    }

    /**
     * Uses the platform default charset, and ignores errors on close once the payload has been
     * flushed.
     */
    private void writeRequestBody(HttpURLConnection c, String payload) throws IOException {
        OutputStreamWriter wr = null;
        try {
            wr = new OutputStreamWriter(new BufferedOutputStream(c.getOutputStream()));
            wr.write(payload);
            wr.flush();
        } finally {
            if (wr != null) {
                try {
                    wr.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Signs only when registered, so the first RegisterDevice call goes out unsigned. The string
     * is every non-empty value followed by its length, in map iteration order (callers pass a
     * LinkedHashMap), skipping the photo. For example, values "ab" then "xyz" give "ab2xyz3". The
     * signature is added as RequestHash.
     */
    private void signParameters(Map parameters) {
        if (registrationId != null) {
            String signatureStr = "";
            for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) parameters.entrySet())) {
                String parameter = entry.getValue();
                if (parameter != null && parameter.length() > 0 && !entry.getKey().equals("Base64CheckInPhoto"))
                    signatureStr = signatureStr.concat(parameter).concat(String.valueOf(parameter.length()));
            }

            try {
                String signature = SignatureUtils.sign(signatureStr, registrationId);
                // If signing fails, the error is only logged and the request is sent without
                // RequestHash.
                parameters.put("RequestHash", signature);
            } catch (SignatureException ex) {
                Log.e(logTag, "Error signing parameters: " + ex.getMessage());
            }
            // Move the photo to the end of the parameters
            String photoParamValue = (String) parameters.get("Base64CheckInPhoto");
            // With a LinkedHashMap, removing and re-inserting puts the photo after RequestHash, so
            // the large value is last in the query string or body.
            if (photoParamValue != null) {
                parameters.remove("Base64CheckInPhoto");
                parameters.put("Base64CheckInPhoto", photoParamValue);
            }
        }
    }

    private boolean isErrorStatus(int status) {
        // Codes below 200 or from 400 upward count as errors; for example, 302 is treated as
        // success and 199 as an error.
        return status < 200 || status >= 400;
    }

    /**
     * Produces a root element named after the command, carrying an xmlns attribute, with one child
     * text element per parameter in map order. For example, cmd "CheckIn" with PersonId=2 gives a
     * CheckIn root containing a PersonId element with text 2. Any failure is turned into
     * CaptiraApiException by fail(), so null is never returned.
     */
    private String buildXmlBody(String rootName, Map parameters) throws CaptiraApiException {
        String body;
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbFactory.newDocumentBuilder();
            Document xmlDoc = db.newDocument();
            Element root = xmlDoc.createElement(rootName);
            root.setAttribute("xmlns", "http://tempuri.org/");
            xmlDoc.appendChild(root);

            for (Map.Entry<String, String> parameter : ((Set<Map.Entry<String, String>>) (parameters.entrySet()))) {
                Element el = xmlDoc.createElement(parameter.getKey());
                Text text = xmlDoc.createTextNode(parameter.getValue());
                el.appendChild(text);
                root.appendChild(el);
            }

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            StringWriter sw = new StringWriter();
            StreamResult streamResult = new StreamResult(sw);
            DOMSource domSouce = new DOMSource(xmlDoc);
            t.transform(domSouce, streamResult);
            body = sw.toString();
        } catch (Exception ex) {
            body = null;
            fail("Error generating request body: " + ex.getMessage());
        }
        return body;
    }

    /**
     * Leaves the fields as they are for a null or empty string. On malformed JSON, fields assigned
     * before the error keep their new values.
     */
    private void parseSettings(String json) {
        if (json == null || json.length() == 0)
            return;

        try {
            JSONObject settings = new JSONObject(json);
            registrationId = getJsonString(settings, "mRegistrationId", null);
            deviceId = getJsonString(settings, "mDeviceId", null);
            accountId = getJsonString(settings, "mAccountId", null);
            personId = getJsonString(settings, "mPersonId", null);
            personType = getJsonString(settings, "mPersonType", null);
        } catch (JSONException ex) {
            Log.e(logTag, "Error parsing JSON: " + ex);
        }
    }

    /**
     * Always throws, so statements after a fail() call in callers never run.
     */
    private static void fail(String message) throws CaptiraApiException {
        throw new CaptiraApiException(message, 500, "internalServerError");
    }

    private void restoreState() {
        parseSettings(context.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE).getString(SETTINGS_KEY, ""));
    }

    private void saveState() {
        SharedPreferences stateStore = context.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = stateStore.edit();
        editor.putString(SETTINGS_KEY, toSettingsJson());
        // apply() writes to disk asynchronously; the in-memory fields are already current.
        editor.apply();
    }

    private String toSettingsJson() {
        JSONObject settings = new JSONObject();
        try {
            settings.put("mRegistrationId", registrationId);
            settings.put("mDeviceId", deviceId);
            settings.put("mAccountId", accountId);
            settings.put("mPersonId", personId);
            settings.put("mPersonType", personType);
        } catch (JSONException ex) {
            Log.e(logTag, "Error converting to JSON: " + ex);
        }
        return settings.toString();
    }

    /**
     * Wiping the identifiers and persisting them makes isRegistered() false, both now and after a
     * restart.
     */
    private void clearState() {
        registrationId = null;
        deviceId = null;
        accountId = null;
        personId = null;
        personType = null;
        saveState();
    }

    /**
     * Subscribes the instant-location topic with registrationId as its only entry. On failure the
     * registration is wiped so the device does not look registered without push delivery.
     */
    private void registerGcmTopic() throws CaptiraApiException {
        if (!GcmTopicManager.updateTopic(
                context,
                "OSABB.instantLocation",
                ArrayUtils.asList(registrationId))) {
            clearState();
            fail("Failed to register device for GCM topic");
        }
    }

    /**
     * An empty list takes the device off the topic. On failure the exception leaves the saved
     * registration in place.
     */
    private void unregisterGcmTopic() throws CaptiraApiException {
        if (!GcmTopicManager.updateTopic(
                context,
                "OSABB.instantLocation",
                new ArrayList<String>())) {
            fail("Failed to unregister device from GCM topic");
        }
    }

    /**
     * Sent as GET, so the parameters go in the query string. The five identifiers are assigned in
     * memory first. Any missing attribute, or a failed topic subscription, wipes them and throws.
     * State is saved only after both checks pass.
     */
    public Document registerDevice(String regKey)
            throws CaptiraApiException, IOException, XPathExpressionException {
        Map parameters = new LinkedHashMap();
        parameters.put("RegKey", regKey);
        parameters.put("DeviceHash", DeviceIdentifier.getDeviceHash(context));
        parameters.put("AppId", App.publisherId + "." + App.appId + "." + App.appVersion);
        parameters.put("MakeAndModel", DisplayUtils.getMakeAndModel());
        Document doc = request("GET", "RegisterDevice", parameters, null);

        registrationId = XmlUtils.getString(doc, "/RegistrationInfo/@RegistrationId", null);
        deviceId = XmlUtils.getString(doc, "/RegistrationInfo/@DeviceId", null);
        accountId = XmlUtils.getString(doc, "/RegistrationInfo/@AccountId", null);
        personId = XmlUtils.getString(doc, "/RegistrationInfo/@PersonId", null);
        personType = XmlUtils.getString(doc, "/RegistrationInfo/@PersonType", null);
        if (registrationId == null || deviceId == null || accountId == null || personId == null || personType == null) {
            clearState();
            fail("Invalid response received from server");
        }
        registerGcmTopic();
        saveState();

        return doc;
    }

    /**
     * Signs the map that will carry the data: the query parameters for GET, the body parameters
     * otherwise. The URL is built after signing, so RequestHash reaches the query string for GET.
     * The connection is always disconnected in the finally block, including when an exception is
     * thrown.
     */
    public Document request(String method, String cmd, Map queryParameters, Map bodyParameters) throws CaptiraApiException, IOException {
        Document result = null;
        HttpURLConnection c = null;
        if (method.equals("GET")) {
            signParameters(queryParameters);
        } else {
            signParameters(bodyParameters);
        }
        c = (HttpURLConnection) new URL(buildUrl(cmd, queryParameters)).openConnection();

        try {
            c.setReadTimeout(30000);
            c.setConnectTimeout(30000);

            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")) {
                c.setRequestProperty("Content-Type", "text/xml");
                c.setDoOutput(true);
            }
            // PATCH goes out as POST with an override header, since HttpURLConnection rejects
            // PATCH as a request method.
            if (method.equals("PATCH")) {
                c.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                c.setRequestMethod("POST");
            } else {
                c.setRequestMethod(method);
            }

            c.setDoInput(true);
            c.connect();
            if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")) {
                // The body is written after connect(). Body parameters are expected for POST, PUT
                // and PATCH.
                String requestBody = buildXmlBody(cmd, bodyParameters);
                writeRequestBody(c, requestBody);
            }

            InputStream is = null;
            // On an error status the error stream is read instead, so the server's error text is
            // still consumed; a null stream becomes an IOException.
            if (isErrorStatus(c.getResponseCode())) {
                is = c.getErrorStream();
            } else {
                is = c.getInputStream();
            }
            if (is == null) {
                throw new IOException("CaptiraApi: Error parsing server response: stream is null");
            }

            String response = StreamUtils.readString(is);

            // For registration with the key "demo" (any case), the server's reply is replaced by a
            // fixed registration, so demo mode works no matter what the server returned.
            if (cmd.equals("RegisterDevice") && ((String) queryParameters.get("RegKey")).equalsIgnoreCase("demo")) {
                response = "<RegistrationInfo RegistrationId=\"8E21C08E-CD21-43DC-B96A-51EFA33AD741\" DeviceId=\"1758\" AccountId=\"1810\" PersonId=\"2\" PersonType=\"Defendant\" AllowCheckIn=\"1\" RequireCheckInPic=\"1\" LocationFrequency=\"4\" ShowCourtDates=\"1\"/>";
            }

            // An error status or empty body throws, carrying the real HTTP status code and
            // message. This check also applies to the demo reply.
            if (response == null || response.length() == 0 || isErrorStatus(c.getResponseCode())) {
                throw new CaptiraApiException("Unknown error occured: " + c.getResponseCode() + " - " + c.getResponseMessage(), c.getResponseCode(), "unkownError");
            }

            try {
                result = XmlUtils.parse(response);
            } catch (ParserConfigurationException ex) {
                fail("Error parsing server response: " + ex.getMessage());
            } catch (SAXException ex) {
                fail("Error parsing server response: " + ex.getMessage());
            }
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }

        return result;
    }

    public boolean isRegistered() {
        return registrationId != null;
    }

    /**
     * The insertion order of the parameters fixes the signature input. ScheduledCheckinId is added
     * only for a scheduled check-in. The photo is left out of the hash and moved after
     * RequestHash. Returns false when the Success attribute is missing from the reply.
     */
    public boolean checkIn(String scheduledCheckinId, BBLocation location, String photo) throws CaptiraApiException, IOException, XPathExpressionException {
        Map parameters = new LinkedHashMap();
        parameters.put("RegistrationId", registrationId);
        parameters.put("DeviceHash", DeviceIdentifier.getDeviceHash(context));
        parameters.put("AccountId", accountId);
        parameters.put("PersonId", personId);
        parameters.put("PersonType", personType);
        parameters.put("Location", location.getCoordinates());
        parameters.put("LocationAccuracy", String.valueOf(location.getAccuracy()));
        if (scheduledCheckinId != null)
            parameters.put("ScheduledCheckinId", scheduledCheckinId);
        parameters.put("DeviceId", deviceId);
        parameters.put("Base64CheckInPhoto", photo);
        Document response = request("POST", "CheckIn", null, parameters);
        return XmlUtils.getBoolean(response, "/CheckInResponse/CheckInResult/CheckInResponse/@Success", false);
    }

    /**
     * The batch is serialized into one XML string and sent as a single parameter, so buildXmlBody
     * escapes it as text. The list must be non-empty, because the Instant flag is read from its
     * first location.
     */
    public boolean storeLocations(List locations) throws CaptiraApiException, IOException, XPathExpressionException {
        String locationsXmlString = null;
        try {
            Document locationsXml = XmlUtils.newDocument();
            Element root = locationsXml.createElement("Locations");
            locationsXml.appendChild(root);
            for (BBLocation location : ((List<BBLocation>) locations)) {
                root.appendChild(location.toXml(locationsXml));
            }
            locationsXmlString = XmlUtils.toXmlString(locationsXml);
        } catch (ParserConfigurationException ex) {
            fail("Error generating locations XML:" + ex.getMessage());
        } catch (TransformerException ex) {
            fail("Error generating locations XML:" + ex.getMessage());
        }

        Map parameters = new LinkedHashMap();
        parameters.put("RegistrationId", registrationId);
        parameters.put("DeviceHash", DeviceIdentifier.getDeviceHash(context));
        parameters.put("AccountId", accountId);
        parameters.put("PersonId", personId);
        parameters.put("PersonType", personType);
        parameters.put("Locations", locationsXmlString);
        parameters.put("Instant", String.valueOf(((BBLocation) locations.get(0)).getGpsTurnedOn()));
        parameters.put("DeviceId", deviceId);
        Document response = request("POST", "StoreLocations", null, parameters);
        return XmlUtils.getBoolean(response, "/StoreLocationsResponse/StoreLocationsResult/StoreLocationsResponse/@Success", false);
    }

    /**
     * The topic is unsubscribed first; if that throws, the local registration is kept.
     */
    public void unregister() throws CaptiraApiException {
        unregisterGcmTopic();
        clearState();
    }

    /**
     * A signed GET carrying only the identity parameters; the raw Document is returned for callers
     * to parse.
     */
    public Document fetchAllInfo() throws CaptiraApiException, IOException {
        Map parameters = new LinkedHashMap();
        parameters.put("RegistrationId", registrationId);
        parameters.put("DeviceHash", DeviceIdentifier.getDeviceHash(context));
        parameters.put("AccountId", accountId);
        parameters.put("PersonId", personId);
        parameters.put("PersonType", personType);
        return request("GET", "GetAllInfo", parameters, null);
    }

    public CaseInfo fetchCaptiraInfo() throws CaptiraApiException, IOException, XPathExpressionException {
        Document doc = fetchAllInfo();
        return CaseInfo.fromXml(doc);
    }
}
