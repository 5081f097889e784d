/*
 * Stand-in for the Captira mobile app service (MobileAppServicev2.svc), which can't be had: a
 * small HTTP server on 127.0.0.1 keeping a bondsman's defendants (registration keys, scheduled
 * check-in, court dates), the devices registered with them, their check-ins and the locations
 * they store, and answering from that state. Every call of a registered device must carry its
 * registration, device hash and a RequestHash: the HMAC-SHA1 (Base64) keyed with the
 * registration id of each non-empty parameter value (the photo aside) followed by its length.
 * It holds from its start the demo account's registration, which CaptiraApi answers itself for
 * the key "demo": its defendant demo, with an empty case, takes the calls of any phone.
 * The app reaches it through the setting "captira", its base address url().
 */
package captira;

import com.sun.net.httpserver.HttpExchange;

import loopback.LoopbackServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class CaptiraServer extends LoopbackServer {
	private static final String ACCOUNT_ID = "1";

	/** A defendant of the account, known by the registration key the bondsman gave out. */
	public static class Defendant {
		public final String personId;
		public String checkInId;
		public Date checkInDate;
		public final List<Court> courts = new ArrayList<Court>();
		/** attributes of each stored LocationInfo, with "Instant" */
		public final List<Map<String, String>> locations = new ArrayList<Map<String, String>>();
		/** parameters of each check-in */
		public final List<Map<String, String>> checkIns = new ArrayList<Map<String, String>>();

		Defendant(String personId) {
			this.personId = personId;
		}
	}

	public static class Court {
		final String name;
		final Date date;
		final String address;
		final String city;
		final String state;

		public Court(String name, Date date, String address, String city, String state) {
			this.name = name;
			this.date = date;
			this.address = address;
			this.city = city;
			this.state = state;
		}
	}

	private static class Registration {
		Defendant defendant;
		String accountId;
		String deviceHash;
		String deviceId;
		Map<String, String> request;
	}

	private final Map<String, Defendant> defendants = new HashMap<String, Defendant>();
	private final Map<String, Registration> registrations = new HashMap<String, Registration>();
	private boolean available = true;
	/** the demo account's defendant */
	public final Defendant demo = new Defendant("2");

	public CaptiraServer() {
		Registration registration = new Registration();
		registration.defendant = demo;
		registration.accountId = "1810";
		registration.deviceId = "1758";
		registrations.put("8E21C08E-CD21-43DC-B96A-51EFA33AD741", registration);
	}

	public synchronized Defendant addDefendant(String regKey) {
		Defendant defendant = new Defendant(String.valueOf(defendants.size() + 1));
		defendants.put(regKey, defendant);
		return defendant;
	}

	/** @return the parameters of the device's registration call, by its registration id */
	public synchronized Map<String, String> registration(String registrationId) {
		Registration registration = registrations.get(registrationId);
		return registration == null ? null : registration.request;
	}

	/** While unavailable, every call is answered 503 Service Unavailable. */
	public synchronized void setAvailable(boolean available) {
		this.available = available;
	}

	@Override
	protected synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String command = exchange.getRequestURI().getPath().substring(1);
			Map<String, String> params = "GET".equals(exchange.getRequestMethod())
					? readQuery(exchange.getRequestURI().getRawQuery())
					: readBody(exchange.getRequestBody());
			if (!available) {
				send(exchange, 503, "Service Unavailable");
			} else if (command.equals("RegisterDevice")) {
				send(exchange, 200, register(params));
			} else {
				Registration registration = registrations.get(params.get("RegistrationId"));
				if (registration == null || registration.deviceHash != null && !registration.deviceHash.equals(params.get("DeviceHash"))
						|| !registration.accountId.equals(params.get("AccountId"))
						|| !registration.defendant.personId.equals(params.get("PersonId"))
						|| params.containsKey("DeviceId") && !registration.deviceId.equals(params.get("DeviceId"))
						|| !sign(params, params.get("RegistrationId")).equals(params.get("RequestHash"))) {
					send(exchange, 401, "Unauthorized");
				} else if (command.equals("GetAllInfo")) {
					send(exchange, 200, allInfo(registration.defendant));
				} else if (command.equals("CheckIn")) {
					registration.defendant.checkIns.add(params);
					send(exchange, 200, "<CheckInResponse><CheckInResult><CheckInResponse Success=\"true\"/>"
							+ "</CheckInResult></CheckInResponse>");
				} else if (command.equals("StoreLocations")) {
					storeLocations(registration.defendant, params);
					send(exchange, 200, "<StoreLocationsResponse><StoreLocationsResult><StoreLocationsResponse Success=\"true\"/>"
							+ "</StoreLocationsResult></StoreLocationsResponse>");
				} else {
					send(exchange, 404, "Not Found");
				}
			}
		} catch (Exception e) {
			send(exchange, 400, "Bad Request: " + e);
		}
	}

	private String register(Map<String, String> params) {
		Defendant defendant = defendants.get(params.get("RegKey"));
		if (defendant == null) {
			return "<Error Message=\"Unknown registration key\"/>";
		}
		Registration registration = new Registration();
		String registrationId = UUID.randomUUID().toString().toUpperCase(Locale.US);
		registration.defendant = defendant;
		registration.accountId = ACCOUNT_ID;
		registration.deviceHash = params.get("DeviceHash");
		registration.deviceId = String.valueOf(registrations.size() + 1);
		registration.request = params;
		registrations.put(registrationId, registration);
		return "<RegistrationInfo RegistrationId=\"" + registrationId + "\" DeviceId=\"" + registration.deviceId
				+ "\" AccountId=\"" + ACCOUNT_ID + "\" PersonId=\"" + defendant.personId + "\" PersonType=\"Defendant\"/>";
	}

	private static String allInfo(Defendant defendant) {
		SimpleDateFormat day = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US);
		SimpleDateFormat time = new SimpleDateFormat("hh:mmaaa", Locale.US);
		StringBuilder xml = new StringBuilder("<AllInfo>");
		if (defendant.checkInId != null) {
			xml.append("<CheckIn>").append(element("ScheduledCheckInId", defendant.checkInId))
					.append(element("NextCheckInDate", day.format(defendant.checkInDate))).append("</CheckIn>");
		}
		for (Court court : defendant.courts) {
			xml.append("<Court>").append(element("CourtDate", day.format(court.date)))
					.append(element("CourtTime", time.format(court.date))).append(element("CourtName", court.name))
					.append(element("CourtAddress", court.address)).append(element("CourtCity", court.city))
					.append(element("CourtState", court.state)).append("</Court>");
		}
		return xml.append("</AllInfo>").toString();
	}

	private static String element(String name, String text) {
		if (text == null) {
			return "";
		}
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	private static void storeLocations(Defendant defendant, Map<String, String> params) throws Exception {
		NodeList infos = parse(params.get("Locations")).getElementsByTagName("LocationInfo");
		for (int i = 0; i < infos.getLength(); i++) {
			Map<String, String> location = new HashMap<String, String>();
			NamedNodeMap attributes = infos.item(i).getAttributes();
			for (int j = 0; j < attributes.getLength(); j++) {
				location.put(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
			}
			location.put("Instant", params.get("Instant"));
			defendant.locations.add(location);
		}
	}

	private static String sign(Map<String, String> params, String key) throws Exception {
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			String value = param.getValue();
			if (!param.getKey().equals("RequestHash") && !param.getKey().equals("Base64CheckInPhoto") && !value.isEmpty()) {
				data.append(value).append(value.length());
			}
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8)));
	}

	/** @return the text of each child of the body's root element, in order */
	private static Map<String, String> readBody(InputStream body) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String xml = new String(body.readAllBytes(), StandardCharsets.UTF_8);
		for (Node child = parse(xml).getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				params.put(child.getNodeName(), child.getTextContent());
			}
		}
		return params;
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
}
