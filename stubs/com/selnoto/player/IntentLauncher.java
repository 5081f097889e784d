/*
 * Stand-in for the ad SDK's IntentLauncher, part of the ad service that is not rebuilt: opens a link,
 * the dialer or an SMS for an ad.
 */
package com.selnoto.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class IntentLauncher {

    static void openLink(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    static void openScheme(Context context, String number) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    static void shareText(Context context, String smsBody, String address) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address)).putExtra("sms_body", smsBody));
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
