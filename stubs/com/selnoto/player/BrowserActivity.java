/*
 * Stand-in for the ad SDK's BrowserActivity, part of the ad service that is not rebuilt: the SDK's
 * in-app browser, which the integration check requires in the manifest. The stand-in opens links in
 * the device's browser (IntentLauncher), so it shows nothing of its own.
 */
package com.selnoto.player;

import android.app.Activity;

public class BrowserActivity extends Activity {
}
