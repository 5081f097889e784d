/*
 * Stand-in for the OSA service, which can't be had (nor its address): a small HTTP server on
 * 127.0.0.1 speaking the JSON of the app's BailBondsApi. It keeps the devices registered with
 * it (registration id and device hash), each one's case info (CaseInfo's JSON) and the
 * locations and check-ins it uploads, and answers from them; an unknown registration gets an "error" answer.
 * The app reaches it through the setting "osa", its base address url().
 */
package osa;

import com.sun.net.httpserver.HttpExchange;

import loopback.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class OsaServer extends LoopbackServer {

	/** A registered device's case. */
	public static class Case {
		final String deviceHash;
		/** the case info as CaseInfo's JSON: "checkIn" {"id","date"}, "courts" [{"id","date","name",...}] */
		public JSONObject caseInfo = new JSONObject();
		/** the uploaded locations, as BBLocation's JSON */
		public final JSONArray locations = new JSONArray();
		/** the check-ins, as sent: "checkInId"?, "location", "photo" */
		public final JSONArray checkIns = new JSONArray();

		Case(String deviceHash) {
			this.deviceHash = deviceHash;
		}
	}

	private final Map<String, Case> cases = new HashMap<String, Case>();

	public synchronized Case addCase(String registrationId, String deviceHash) {
		Case registered = new Case(deviceHash);
		cases.put(registrationId, registered);
		return registered;
	}

	@Override
	protected synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			JSONObject request = "GET".equals(exchange.getRequestMethod())
					? new JSONObject(readQuery(exchange.getRequestURI().getRawQuery()))
					: new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Case registered = cases.get(request.optString("registrationId"));
			if (registered == null || !registered.deviceHash.equals(request.optString("deviceHash"))) {
				send(exchange, 200, new JSONObject().put("error", "Unknown registration").toString());
			} else if (path.equals("/info") && "GET".equals(exchange.getRequestMethod())) {
				send(exchange, 200, registered.caseInfo.toString());
			} else if (path.equals("/locations") && "POST".equals(exchange.getRequestMethod())) {
				JSONArray locations = request.getJSONArray("locations");
				for (int i = 0; i < locations.length(); i++) {
					registered.locations.put(locations.getJSONObject(i));
				}
				send(exchange, 200, "{}");
			} else if (path.equals("/checkins") && "POST".equals(exchange.getRequestMethod())) {
				registered.checkIns.put(request);
				send(exchange, 200, "{}");
			} else {
				send(exchange, 404, "Not Found");
			}
		} catch (JSONException e) {
			send(exchange, 400, "Bad Request: " + e);
		}
	}
}
