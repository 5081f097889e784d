package com.branelor.modules.bailbonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.branelor.Host;
import com.branelor.modules.bailbonds.background.BBAlarmReceiver;
import com.branelor.modules.bailbonds.background.BBBackgroundService;
import com.branelor.modules.bailbonds.background.BBBootCompleteReceiver;
import com.branelor.modules.bailbonds.location.ReceiveLocationIntentService;
import com.branelor.modules.bailbonds.model.CaseInfo;
import com.branelor.modules.bailbonds.model.CourtAppointment;
import com.branelor.util.DeviceIdentifier;
import com.branelor.util.XmlUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import captira.CaptiraServer;
import osa.OsaServer;

@RunWith(RobolectricTestRunner.class)
public class BailBondsTest {
	/**
	 * Milliseconds, kept as a long so the offsets below stay long arithmetic with the epoch times.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	private final Application context = RuntimeEnvironment.getApplication();
	@Rule
	public final Services services = new Services();

	/**
	 * The given hour, to the millisecond, that many days from today in local time. Two calls with
	 * the same arguments match only within the same day.
	 */
	static Date daysFromNow(int days, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private int bootReceiverState() {
		return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, BBBootCompleteReceiver.class));
	}

	@Test
	public void registerKeepsTheIdsAcrossARestartAndABadAnswerClearsThem() throws Exception {
		Host.start(null);
		services.captira.addDefendant("KEY-1");
		// The registration id is read from the registerDevice answer. The same id is then the only
		// entry under the instant-location topic.
		String registrationId = XmlUtils.getString(CaptiraApi.getInstance(context).registerDevice("KEY-1"),
				"/RegistrationInfo/@RegistrationId", null);
		assertEquals("branelor.com.branelor.1.0", services.captira.registration(registrationId).get("AppId"));
		assertEquals("[\"" + registrationId + "\"]",
				context.getSharedPreferences("GCM_TOPICS", 0).getString("OSABB.instantLocation", null));

		Services.restart();
		assertTrue(BailBondsManager.isRegistered(context));
		BailBondsManager.refreshCaptiraInfo(context); // signed with the kept ids

		// An unknown key throws and, as checked after the restart, leaves the device unregistered.
		try {
			CaptiraApi.getInstance(context).registerDevice("NO-SUCH-KEY");
			fail();
		} catch (CaptiraApiException expected) {
		}
		Services.restart();
		assertFalse(BailBondsManager.isRegistered(context));

		// The demo key needs no defendant set up beforehand.
		CaptiraApi.getInstance(context).registerDevice("demo");
		assertTrue(context.getSharedPreferences("CAPTIRA_API_STATE", 0).getString("settings", "").contains("8E21C08E"));
		// Unregistering also removes the topic entry.
		CaptiraApi.getInstance(context).unregister();
		assertFalse(BailBondsManager.isRegistered(context));
		assertNull(context.getSharedPreferences("GCM_TOPICS", 0).getString("OSABB.instantLocation", null));
	}

	@Test
	public void theDemoKeyFetchesTheDemoCaseAndSchedulesItsReminders() throws Exception {
		// One court ten days out gives three reminders: a week, a day and an hour before.
		services.captira.demo.courts.add(new CaptiraServer.Court("County Court", daysFromNow(10, 10), null, null, null));
		CaptiraApi.getInstance(context).registerDevice("demo");
		BailBondsManager.refreshCaptiraInfo(context);
		assertEquals("County Court", ((CourtAppointment) BailBondsManager.getCaptiraInfo(context).getCourts().get(0)).getCourtName());
		assertEquals(3, alarms().getScheduledAlarms().size());
	}

	@Test
	public void refreshKeepsTheCaseInfoAndKeepsTheLastOneOnAFailure() throws Exception {
		CaptiraServer.Defendant defendant = services.register();
		defendant.checkInId = "CI-7";
		defendant.checkInDate = daysFromNow(2, 0);
		defendant.courts.add(new CaptiraServer.Court("Superior Court", daysFromNow(20, 14), "1 Main St", "Springfield", "IL"));
		defendant.courts.add(new CaptiraServer.Court("County Court", daysFromNow(10, 10), null, null, null));
		BailBondsManager.refreshCaptiraInfo(context);

		Services.restart();
		CaseInfo info = BailBondsManager.getCaptiraInfo(context);
		assertEquals("CI-7", info.getCheckIn().getCheckInId());
		assertEquals(daysFromNow(2, 0), info.getCheckIn().getNextCheckInDate());
		// County Court was added after the later court, yet it is read back first, because the
		// kept courts are ordered by date.
		CourtAppointment first = (CourtAppointment) info.getCourts().get(0);
		assertEquals("County Court", first.getCourtName());
		assertEquals(daysFromNow(10, 10), first.getDate());
		assertEquals("Springfield", ((CourtAppointment) info.getCourts().get(1)).getCourtCity());

		// With the server down, the refresh throws and the two courts kept before stay.
		services.captira.setAvailable(false);
		try {
			BailBondsManager.refreshCaptiraInfo(context);
			fail();
		} catch (CaptiraApiException expected) {
		}
		assertEquals(2, BailBondsManager.getCaptiraInfo(context).getCourts().size());
	}

	@Test
	public void remindersComeOnTheCheckInDayAndBeforeEachCourtDateWhileRegistered() throws Exception {
		CaptiraServer.Defendant defendant = services.register();
		defendant.checkInId = "CI-1";
		defendant.checkInDate = daysFromNow(2, 0);
		Date court = daysFromNow(10, 10);
		Date soonCourt = daysFromNow(3, 10);
		defendant.courts.add(new CaptiraServer.Court("County Court", court, "1 Main St", "Springfield", "IL"));
		defendant.courts.add(new CaptiraServer.Court("Traffic Court", soonCourt, null, null, null));
		BailBondsManager.refreshCaptiraInfo(context);
		BailBondsManager.refreshCaptiraInfo(context); // replaces the first set

		List<Long> times = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			times.add(alarm.triggerAtTime);
		}
		Collections.sort(times);
		// The check-in day has reminders at 09:00, 12:00 and 17:00. Each court has reminders a
		// week, a day and an hour before: 3 + 3 + 2 = 8.
		List<Long> expected = new ArrayList<Long>(Arrays.asList(daysFromNow(2, 9).getTime(), daysFromNow(2, 12).getTime(),
				daysFromNow(2, 17).getTime(), court.getTime() - 7 * 24 * HOUR, court.getTime() - 24 * HOUR,
				court.getTime() - HOUR, soonCourt.getTime() - 24 * HOUR, soonCourt.getTime() - HOUR));
		Collections.sort(expected); // a week before the soon court is past: no reminder
		assertEquals(expected, times);

		// The earliest of the eight is the check-in reminder at 09:00 on day two. The soon court's
		// day-before reminder comes an hour later.
		ShadowAlarmManager.ScheduledAlarm checkInAlarm = alarms().peekNextScheduledAlarm();
		alarms().fireAlarm(checkInAlarm);
		Host.idle();
		assertEquals(0, notifications().size()); // not the check-in day yet
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (alarm.triggerAtTime == court.getTime() - HOUR) {
				alarms().fireAlarm(alarm);
			}
		}
		Host.idle();
		assertEquals(1, notifications().size());
		// The text starts with the court name and ends with its address, city and state joined by
		// commas.
		String text = notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.startsWith("County Court") && text.endsWith("1 Main St, Springfield, IL"));

		// With the check-in moved to today, the saved check-in broadcast now posts a reminder.
		defendant.checkInDate = daysFromNow(0, 0);
		BailBondsManager.refreshCaptiraInfo(context);
		Intent checkInIntent = shadowOf(checkInAlarm.operation).getSavedIntent();
		context.sendBroadcast(checkInIntent);
		Host.idle();
		assertEquals(2, notifications().size());
		// Looked up by notification id 2; its tap intent carries the check-in id.
		Notification reminder = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(2);
		assertEquals("CI-1", shadowOf(reminder.contentIntent).getSavedIntent().getStringExtra("ARG_CHECK_IN_ID"));

		// After unregistering, the same broadcast posts nothing.
		CaptiraApi.getInstance(context).unregister();
		context.sendBroadcast(checkInIntent);
		Host.idle();
		assertEquals(2, notifications().size());
	}

	@Test
	public void heartbeatTracksTheLocationRefreshesStaleInfoAndComesBackAfterBootOrAReschedule() throws Exception {
		CaptiraServer.Defendant defendant = services.register();
		BailBondsManager.refreshCaptiraInfo(context);
		BBAlarmReceiver.startHeartbeat(context);
		// With no courts or check-in yet, the only alarm is the heartbeat.
		ShadowAlarmManager.ScheduledAlarm heartbeat = alarms().getScheduledAlarms().get(0);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, heartbeat.type);
		// Every 7.5 hours on elapsed time, which keeps counting through sleep and is not moved by
		// clock changes.
		assertEquals(7 * HOUR + HOUR / 2, heartbeat.interval);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

		// The info is made eight hours old, longer than one heartbeat interval. The court added
		// next shows up only if the heartbeat refreshes.
		BailBondsManager.getCaptiraInfo(context).setLastUpdateDate(new Date(System.currentTimeMillis() - 8 * HOUR));
		defendant.courts.add(new CaptiraServer.Court("County Court", daysFromNow(10, 10), null, null, null));
		alarms().fireAlarm(heartbeat);
		Host.idle();
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(BBBackgroundService.class.getName(), service.getComponent().getClassName());
		// The started service is run by hand. It asks for GPS updates and refreshes the case.
		Robolectric.buildIntentService(BBBackgroundService.class, service).create().handleIntent();
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		assertEquals(1, BailBondsManager.getCaptiraInfo(context).getCourts().size());

		BBAlarmReceiver.cancelHeartbeat(context);
		assertEquals(3, alarms().getScheduledAlarms().size()); // the court reminders
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
		// Called directly, so the receiver's disabled state does not stop it, and it puts the
		// heartbeat back.
		new BBBootCompleteReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(4, alarms().getScheduledAlarms().size());

		// Rescheduling adds no second heartbeat and enables the boot receiver again.
		BBAlarmReceiver.reschedule(context);
		assertEquals(4, alarms().getScheduledAlarms().size());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
	}

	@Test
	public void osaModeFetchesTheCaseInfoAndUploadsLocationsThroughOsa() throws Exception {
		BailBondsManager.setOsaMode(context, true);
		// In OSA mode, the stored OSA registration id is what counts as registered.
		context.getSharedPreferences("OSA_API_STATE", 0).edit().putString("registrationId", "OSA-1").commit();
		OsaServer.Case osaCase = services.osa.addCase("OSA-1", DeviceIdentifier.getDeviceHash(context));
		osaCase.caseInfo = new JSONObject("{\"checkIn\": {\"id\": \"C-3\", \"date\": " + daysFromNow(1, 0).getTime()
				+ "}, \"courts\": [{\"id\": \"K-1\", \"date\": " + daysFromNow(5, 9).getTime() + ", \"name\": \"County Court\"}, "
				+ "{\"id\": \"K-2\", \"date\": " + daysFromNow(3, 9).getTime() + ", \"name\": \"Traffic Court\"}]}");
		assertTrue(BailBondsManager.isRegistered(context));
		BailBondsManager.refreshCaptiraInfo(context);
		assertEquals("C-3", BailBondsManager.getCaptiraInfo(context).getCheckIn().getCheckInId());
		// K-2 comes first because it is the earlier court, though it is listed second.
		assertEquals("K-2", ((CourtAppointment) BailBondsManager.getCaptiraInfo(context).getCourts().get(0)).getCourtId());
		assertEquals(7, alarms().getScheduledAlarms().size()); // a week before each court is past

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(40.5);
		location.setTime(System.currentTimeMillis());
		// A location with only latitude and time set is uploaded to the case.
		new ReceiveLocationIntentService().processLocation(location, context);
		assertEquals(40.5, osaCase.locations.getJSONObject(0).getDouble("latitude"), 0);

		// An id with no case on the server makes the refresh fail.
		context.getSharedPreferences("OSA_API_STATE", 0).edit().putString("registrationId", "OSA-2").commit();
		Services.restart();
		try {
			BailBondsManager.refreshCaptiraInfo(context);
			fail();
		} catch (OsaApiException expected) {
		}
	}
}
