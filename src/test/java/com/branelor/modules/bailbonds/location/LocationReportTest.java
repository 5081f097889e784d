package com.branelor.modules.bailbonds.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.branelor.Host;
import com.branelor.R;
import com.branelor.modules.bailbonds.BailBondsManager;
import com.branelor.modules.bailbonds.Services;
import com.branelor.util.PreferenceStore;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import captira.CaptiraServer;

@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
	private final Application context = RuntimeEnvironment.getApplication();
	@Rule
	public final Services services = new Services();

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(8);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** A location request, as on each heartbeat, answered by the device with this location. */
	private void report(Location location) {
		// Tracking is started again on every report, as each heartbeat does.
		BailBondsManager.startLocationTracking(context);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Host.idle();
		// The location reaches the app as a started ReceiveLocationIntentService. Robolectric only
		// records the start, so the service is run by hand.
		Intent intent = shadowOf(context).getNextStartedService();
		assertEquals(ReceiveLocationIntentService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildIntentService(ReceiveLocationIntentService.class, intent).create().handleIntent();
	}

	private int cachedLocations() throws Exception {
		// Counts the locations waiting in the preference cache under this key.
		return PreferenceStore.getInstance(context).getJson("osabb.defendant.locationCache").getJSONArray("locations").length();
	}

	@Test
	public void locationsAreUploadedAndCachedWhileUploadsFail() throws Exception {
		List<Map<String, String>> stored = services.register().locations;
		report(location(40.5, -74.25));
		assertEquals(1, stored.size());
		assertEquals("40.5, -74.25", stored.get(0).get("Location"));
		assertEquals("true", stored.get(0).get("UsedGPS"));
		assertEquals("false", stored.get(0).get("Instant"));
		assertEquals("false", stored.get(0).get("HadToTurnGPSOn"));

		services.captira.setAvailable(false);
		report(location(40.75, -74.25));
		// With Captira down, the location is kept in the cache instead of being lost.
		assertEquals(1, cachedLocations());

		services.captira.setAvailable(true);
		report(location(41, -74.25));
		// The next successful report uploads the cached location before the new one: 40.5, then
		// 40.75, then 41, three in all.
		assertEquals(3, stored.size());
		assertEquals("40.75, -74.25", stored.get(1).get("Location"));
		assertEquals(0, cachedLocations());

		BailBondsManager.setGpsTurnedOn(true); // an instant location, GPS turned on for it
		report(location(41.25, -74.25));
		assertEquals("true", stored.get(3).get("Instant"));
		assertEquals("true", stored.get(3).get("HadToTurnGPSOn"));
	}

	@Test
	public void trackingGoesOnThroughASuspendedConnectionToLocationServices() throws Exception {
		BBLocationManager manager = new BBLocationManager(context);
		manager.connect();
		Field client = BBLocationManager.class.getDeclaredField("client");
		client.setAccessible(true);
		((GoogleApiClient) client.get(manager)).suspend(GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
		assertEquals(1, shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void mockLocationsAndSuspiciousDevicesAreRejected() throws Exception {
		CaptiraServer.Defendant defendant = services.register();
		Location mock = location(40.5, -74.25);
		mock.setMock(true);
		report(mock);
		List<Notification> notifications = shadowOf(
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(context.getString(R.string.bail_bonds_location_invalid),
				notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// A build tagged test-keys marks the device as suspicious.
		ShadowBuild.setTags("release-keys,test-keys");
		report(location(40.5, -74.25));
		// Neither the mock fix nor the fix from the suspicious device reached Captira.
		assertTrue(defendant.locations.isEmpty());
	}
}
