/*
 * Runs on the layout's handler. Once the video position in whole seconds reaches iconViewOffset,
 * it shows the icon, adds iconView=1 to trackingParams, and sends view beacons. It then may
 * schedule hiding and stops; until then it reposts itself.
 */
package com.selnoto.player;

import android.view.View;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

// Each second, checks the playback position and shows the icon once it reaches the icon's offset.
final class SelnotoLayout$9 implements Runnable {
    final SelnotoLayout layout;

    SelnotoLayout$9(SelnotoLayout selnotoLayout) {
        layout = selnotoLayout;
    }

    @Override
    public final void run() {
        try {
            // Integer division floors milliseconds, so 4999 gives 4, and an offset of 5 waits one
            // more tick.
            long currentPos = layout.videoView.getCurrentPosition() / 1000;

            if (layout.iconViewOffset <= currentPos) {
                layout.iconView.setVisibility(View.VISIBLE);
                layout.trackingParams.add(new BasicNameValuePair("iconView", "1"));

                Set<String> iconViewTracking = layout.adModel.getIconParser().getIconViewTracking();
                if (iconViewTracking != null && !iconViewTracking.isEmpty()) {
                    String[] urls = new String[iconViewTracking.size()];
                    iconViewTracking.toArray(urls);
                    Logger.info("Sending icon view tracking: ");
                    SelnotoLayout.fireBeacons(layout, urls);
                }

                // With a zero or negative iconDuration, no hide is scheduled here.
                if (layout.iconDuration > 0L) {
                    layout.scheduleHideIcon(layout.iconDuration);
                }

                // Removes any pending copy of this runnable so the check does not run again.
                layout.handler.removeCallbacks(this);
            } else {
                layout.handler.postDelayed(this, 1000L);
            }
        } catch (Exception e) {
            // An exception ends polling, since the repost is skipped.
            Logger.ignore("applyIconOffset", e);
        }
    }
}
