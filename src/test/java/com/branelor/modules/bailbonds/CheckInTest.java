package com.branelor.modules.bailbonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branelor.Host;
import com.branelor.R;
import com.branelor.ThemedActivity;
import com.branelor.location.LocationTracker;
import com.branelor.modules.bailbonds.model.CheckIn;
import com.branelor.util.DeviceIdentifier;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import captira.CaptiraServer;
import osa.OsaServer;

/**
 * Native graphics make Bitmap.compress and BitmapFactory decode real pixels, which the photo size
 * checks below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckInTest {
	private final Application context = RuntimeEnvironment.getApplication();
	@Rule
	public final Services services = new Services();

	/** Opens the page as a tap on the check-in reminder does. */
	private ActivityController<ThemedActivity> openFromReminder(String checkInId) throws Exception {
		// The reminder needs a date, and 0 is enough. The id is what the page must carry through
		// to the upload.
		BailBondsNotifications.showCheckInReminder(context, new CheckIn().fromJson(new JSONObject().put("id", checkInId).put("date", 0)));
		// The reminder is read back as the notification posted under id 2.
		Notification reminder = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		// The activity starts from the intent saved in the reminder's PendingIntent, so the page
		// gets exactly the extras a tap would deliver.
		ActivityController<ThemedActivity> controller = Robolectric.buildActivity(ThemedActivity.class,
				shadowOf(reminder.contentIntent).getSavedIntent()).setup();
		Host.idle();
		return controller;
	}

	/** A fresh GPS location, 2 s after the last one, handed on by Android's LocationManager; accuracy 0 is none. */
	private void locate(double latitude, float accuracy, boolean mock) {
		// Moving the main looper on 2 s makes each fix newer than the previous one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(-89.65);
		// Without setAccuracy the Location reports no accuracy at all, which is what 0 asks for.
		if (accuracy > 0) {
			location.setAccuracy(accuracy);
		}
		location.setTime(System.currentTimeMillis());
		// Elapsed realtime comes from the same shadow clock, so the fix counts as fresh now.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		location.setMock(mock);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		Host.idle();
	}

	/** The phone's media scanner, which the framework asks about the camera's file URI: it leaves it as it is. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle answer = new Bundle();
			// The scanner hands the path back as a file URI, unchanged.
			answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return answer;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Taps the photo: the camera writes a 1600x1200 JPEG into the file it is given and answers OK. */
	private static DefendantCheckInFragment takePhoto(ThemedActivity activity) throws Exception {
		DefendantCheckInFragment page = Host.page(activity);
		// Clearing the photo makes the wait below end on the new photo, not an earlier one.
		page.photo = null;
		// The provider must be registered before the click, because the camera's output file URI
		// is resolved through it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		activity.findViewById(R.id.photo).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			// A 1600x1200 shot. The page keeps it at half size, 800x600, as the checks on the view
			// and the upload show.
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Host.idleUntil(() -> page.photo != null);
		return page;
	}

	private static AlertDialog checkIn(ThemedActivity activity, String alert) {
		activity.findViewById(R.id.check_in).performClick();
		// Takes the latest dialog and fails unless its message is exactly the expected one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(alert, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared on the owner's own class, not inherited ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void theReminderOpensTheScheduledCheckInWhichShowsTheAddressOrElseTheCoordinates() throws Exception {
		ThemedActivity activity = openFromReminder("CI-9").get();
		assertEquals("Check-in", activity.getTitle());
		TextView location = activity.findViewById(R.id.location);
		assertEquals("Locating…", location.getText().toString());

		// This fix has no accuracy and is ignored, so the shown coordinates come from the next
		// one.
		locate(39.7, 0, false); // no accuracy: left out
		locate(39.8, 15, false); // no address comes within 1.5 s
		// After 1.5 s with no geocoder answer, the coordinates are shown in place of an address.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("39.8, -89.65", location.getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.location_progress).getVisibility());

		Address address = new Address(Locale.US);
		address.setAddressLine(0, "1 Main St");
		address.setAddressLine(1, "Springfield, IL");
		LocationTracker tracker = (LocationTracker) field(Host.page(activity), "locationTracker");
		// From now on the geocoder answers with this address, and its lines are shown joined by ",
		// ".
		shadowOf((Geocoder) field(tracker, "geocoder")).setFromLocation(Arrays.asList(address));
		locate(39.81, 10, false);
		Host.idleUntil(() -> location.getText().toString().equals("1 Main St, Springfield, IL"));
	}

	@Test
	public void theCheckInSendsThePhotoTheLocationAndTheIdToCaptira() throws Exception {
		CaptiraServer.Defendant defendant = services.register();
		ThemedActivity activity = openFromReminder("CI-9").get();
		takePhoto(activity);
		// The 1600-pixel-wide photo is shown 800 wide.
		assertEquals(800, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo)).getDrawable()).getBitmap().getWidth());
		locate(39.8, 12, false);
		activity.findViewById(R.id.check_in).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
		Host.idleUntil(activity::isFinishing); // the page closed, and the app with it
		assertEquals("You're checked in.", ShadowToast.getTextOfLatestToast());

		Map<String, String> sent = defendant.checkIns.get(0);
		assertEquals("CI-9", sent.get("ScheduledCheckinId"));
		assertEquals("39.8, -89.65", sent.get("Location"));
		// Accuracy is sent as the float's string, so 12 becomes "12.0".
		assertEquals("12.0", sent.get("LocationAccuracy"));
		byte[] jpeg = Base64.decode(sent.get("Base64CheckInPhoto"), Base64.DEFAULT);
		// The uploaded JPEG is 600 high, which is the 1200-pixel height halved.
		assertEquals(600, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());
	}

	@Test
	public void inOsaModeTheCheckInGoesToOsaAndAFailureCanBeRetried() throws Exception {
		BailBondsManager.setOsaMode(context, true);
		// OSA does not know registration OSA-1 until the case is added below, so this first
		// attempt fails.
		context.getSharedPreferences("OSA_API_STATE", 0).edit().putString("registrationId", "OSA-1").commit();
		ThemedActivity activity = Host.start("checkin");
		assertEquals("Unscheduled check-in", activity.getTitle());
		DefendantCheckInFragment page = takePhoto(activity);
		locate(39.8, 12, false);
		activity.findViewById(R.id.check_in).performClick();
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // OSA doesn't know the registration
		assertEquals("The check-in failed. Try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
		// After a failure the location stays unlocked, so a newer fix can still arrive before the
		// retry.
		assertFalse(page.locationLocked);

		// The case is matched on both the registration id and this device's hash.
		OsaServer.Case osaCase = services.osa.addCase("OSA-1", DeviceIdentifier.getDeviceHash(context));
		activity.findViewById(R.id.check_in).performClick();
		Host.idleUntil(activity::isFinishing);
		JSONObject sent = osaCase.checkIns.getJSONObject(0);
		// An unscheduled check-in has no scheduled id, so the key is left out altogether.
		assertFalse(sent.has("checkInId"));
		assertEquals(39.8, sent.getJSONObject("location").getDouble("latitude"), 0);
		assertTrue(Base64.decode(sent.getString("photo"), Base64.DEFAULT).length > 0);
	}

	@Test
	public void theCheckInWantsAFreshPhotoAndAFreshTrustedLocation() throws Exception {
		ThemedActivity activity = Host.start("checkin");
		checkIn(activity, "Take a photo of yourself first: tap the camera.").dismiss();
		DefendantCheckInFragment page = takePhoto(activity);
		// The photo is now 5 × 60 × 1000 + 1 = 300001 ms old, 1 ms past the limit.
		page.photoTime -= 5 * 60 * 1000 + 1; // five minutes on
		checkIn(activity, "The photo is more than 5 minutes old. Take a new one.").dismiss();
		takePhoto(activity);
		checkIn(activity, "Your location isn't known yet. Wait a moment and try again.").dismiss();

		TextView location = activity.findViewById(R.id.location);
		// This waits in real time, up to 300 × 100 ms = 30 s, for the page to give up after 20 s
		// without a fix.
		for (int i = 0; i < 300 && !location.getText().toString().equals("Your location couldn't be found."); i++) {
			Host.idle(); // 20 s without a location
			Thread.sleep(100);
		}
		assertEquals("Your location couldn't be found.", location.getText().toString());

		locate(39.8, 12, false);
		// 60001 ms old, 1 ms past the one-minute limit.
		page.lastLocation.setTime(System.currentTimeMillis() - 60 * 1000 - 1); // a minute on
		checkIn(activity, "Your location is more than a minute old. Wait for a new one and try again.").dismiss();

		locate(39.8, 12, true);
		// A mock fix is refused even when it is fresh and accurate.
		checkIn(activity, "Your location can't be verified. Turn off mock locations and try again.")
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void thePhotoAndTheLocationOutliveARecreatedActivity() throws Exception {
		ActivityController<ThemedActivity> controller = openFromReminder("CI-9");
		DefendantCheckInFragment before = takePhoto(controller.get());
		locate(39.8, 12, false);
		// The new fragment must get the photo, its time and the last fix back from the saved
		// state.
		controller.recreate();
		Host.idle();
		DefendantCheckInFragment after = Host.page(controller.get());
		assertNotSame(before, after);
		assertEquals("CI-9", after.checkInId);
		// The very same Bitmap instance is shown again, not a decoded copy.
		assertSame(before.photo, ((BitmapDrawable) ((ImageView) controller.get().findViewById(R.id.photo)).getDrawable()).getBitmap());
		assertEquals(before.photoTime, after.photoTime);
		// After recreation, the coordinates appear once the 1.5 s address wait runs out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("39.8, -89.65", ((TextView) controller.get().findViewById(R.id.location)).getText().toString());
	}
}
