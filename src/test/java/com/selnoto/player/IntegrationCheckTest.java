package com.selnoto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;

import com.branelor.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IntegrationCheckTest {
	private AdTestSupport ads;

	@Before
	public void setUp() throws Exception {
		// A fresh server and settings for each test. tearDown stops them even when a test fails.
		ads = new AdTestSupport();
	}

	@After
	public void tearDown() {
		ads.stop();
	}

	@Test
	public void passesWithEverythingInPlace() throws Exception {
		new Main(ads.activity, ads);
		Host.idleUntil(() -> AdState.context != null);
		assertEquals("[]", ads.heard.toString());
		// The check stores the API key in the "ap_app_details" preferences under "APIKEY".
		assertEquals("key-1", ads.activity.getSharedPreferences("ap_app_details", 0).getString("APIKEY", null));
		assertNotNull(CacheCleaner.advertisingId);
	}

	@Test
	public void reportsEachProblemToTheListenerAndInItsDialog() throws Exception {
		// 42 is reported as invalid, while the constructor's 123 passes.
		AdConfig.setAppId(42);
		AdConfig.setShowErrorDialog(true);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(ads.activity.getPackageManager()).removeActivity(new ComponentName(ads.activity, BrowserActivity.class));
		new Main(ads.activity, ads);
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Each problem is a separate listener call, in this order: appid, permission, activity.
		// The dialog numbers the same lines from 1.
		assertEquals(Arrays.asList("integration: Entered appid is invalid",
				"integration: android.permission.ACCESS_COARSE_LOCATION permission is required, please add it in Manifest.",
				"integration: BrowserActivity is required, please add it in Manifest."),
				ads.heard);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Airpush SDK integration issue", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1: Entered appid is invalid\n2: android.permission.ACCESS_COARSE"));
		// A failed check leaves AdState.context null.
		assertNull(AdState.context);
	}

	@Test
	public void reportsAMissingPlayServicesVersion() throws Exception {
		// The meta-data is removed from the package info that Robolectric serves for this app.
		shadowOf(ads.activity.getPackageManager()).getInternalMutablePackageInfo(ads.activity.getPackageName())
				.applicationInfo.metaData.remove("com.google.android.gms.version");
		new Main(ads.activity, ads);
		Host.idleUntil(() -> !ads.heard.isEmpty());
		assertEquals(Arrays.asList("integration: com.google.android.gms.version is invalid, please check"), ads.heard);
		assertNull(AdState.context);
	}
}
