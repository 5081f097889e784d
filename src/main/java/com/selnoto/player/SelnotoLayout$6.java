/*
 * Loads an ad icon image and then shows it on the layout's iconView with click handling and
 * timing. start sets iconShown and launches a BitmapLoader. finish posts ShowIconTask to the
 * layout's handler when a bitmap arrived, or clears iconShown when none did. ShowIconTask adds a
 * click listener when a click URL exists, sets the image, and then either shows the icon at once
 * or stores an offset in seconds for SelnotoLayout$9 to act on. A click opens the link, sends
 * click tracking, stops playback and schedules a refresh.
 */
package com.selnoto.player;

import android.graphics.Bitmap;
import android.view.View;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class SelnotoLayout$6 implements AdCallback {
    final SelnotoLayout layout;
    final String clickUrl;
    final XmlParser$IconParser iconParser;
    final String offset;
    final String duration;
    final String imageUrl;

    SelnotoLayout$6(SelnotoLayout selnotoLayout, String clickUrl, XmlParser$IconParser iconParser,
                  String offset, String duration, String imageUrl) {
        layout = selnotoLayout;
        this.clickUrl = clickUrl;
        this.iconParser = iconParser;
        this.offset = offset;
        this.duration = duration;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void start() {
        // Set before the load starts; finish sets it back to false when the loader returns no
        // bitmap.
        layout.iconShown = true;
        (new BitmapLoader(imageUrl, this)).execute(new Void[0]);
    }

    @Override
    public final void finish(Object cacheResult) {
        Bitmap bitmap = (Bitmap) cacheResult;
        try {
            if (bitmap != null) {
                layout.handler.post(new ShowIconTask(this, bitmap));
            } else {
                layout.iconShown = false;
            }
        } catch (Exception e) {
            Logger.ignore("FormatIcon issue", e);
        }
    }

    static final class ShowIconTask implements Runnable {
        final SelnotoLayout$6 outer;
        final Bitmap bitmap;

        ShowIconTask(SelnotoLayout$6 outerInstance, Bitmap bitmapData) {
            outer = outerInstance;
            bitmap = bitmapData;
        }

        @Override
        public final void run() {
            try {
                // With a null or empty click URL, no listener is attached, so a tap on the icon
                // opens nothing.
                if (outer.clickUrl != null && !outer.clickUrl.isEmpty()) {
                    outer.layout.iconView.setOnClickListener(new IconClickListener(this));
                }

                outer.layout.iconView.setImageBitmap(bitmap);
                outer.layout.iconShown = true;

                StringBuilder logMessage = new StringBuilder("offset: ").append(outer.offset)
                        .append(", duration: ").append(outer.duration);
                Logger.noop();

                // An offset counts only if it contains a colon. Without one, the icon is shown
                // now, and iconDuration is set only when the duration also has a colon. For
                // example, offset null with a colon-formatted duration shows the icon and stores
                // the parsed duration.
                if (outer.offset == null || !outer.offset.contains(":")) {
                    if (outer.duration != null && outer.duration.contains(":")) {
                        try {
                            outer.layout.iconView.setVisibility(View.VISIBLE);
                            // Visibility is set before parsing, so if the duration fails to parse,
                            // the icon stays shown with no duration.
                            outer.layout.iconDuration = SelnotoLayout.parseTime(outer.duration);
                        } catch (Exception e) {
                            Logger.ignore("Exception in icon time delay: duration", e);
                        }
                    } else {
                        outer.layout.iconView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Divided by 1000 to get whole seconds, the unit SelnotoLayout$9 compares
                    // against; for example, 5000 becomes 5. Visibility is not changed in this
                    // branch.
                    outer.layout.iconViewOffset = SelnotoLayout.parseTime(outer.offset) / 1000L;
                    if (outer.duration != null && outer.duration.contains(":")) {
                        // If this parse throws, the outer catch handles it, and the offset stored
                        // above is kept.
                        outer.layout.iconDuration = SelnotoLayout.parseTime(outer.duration);
                    }
                }
            } catch (Exception e) {
                Logger.ignore("Exception in icon time delay", e);
            }
        }

        static final class IconClickListener implements View.OnClickListener {
            final ShowIconTask parent;

            IconClickListener(ShowIconTask outerInstance) {
                parent = outerInstance;
            }

            @Override
            public final void onClick(View view) {
                try {
                    IntentLauncher.openLink(parent.outer.layout.activity, parent.outer.clickUrl);
                    // Beacons fire only for a non-empty set; iconClick=1 is added to
                    // trackingParams just before they are sent.
                    Set<String> clickTracking = parent.outer.iconParser.getIconClickTracking();
                    if (clickTracking != null && !clickTracking.isEmpty()) {
                        String[] urls = new String[clickTracking.size()];
                        clickTracking.toArray(urls);
                        Logger.info("Sending icon click tracking: ");
                        parent.outer.layout.trackingParams.add(new BasicNameValuePair("iconClick", "1"));
                        SelnotoLayout.fireBeacons(parent.outer.layout, urls);
                    }
                } catch (Exception e) {
                    Logger.errorMessage("Icon clicked failed:" + e.getMessage());
                }

                // Link and tracking errors are caught above, so playback is still stopped (while
                // playing or paused) and the refresh is always scheduled.
                if (parent.outer.layout.videoView != null && (parent.outer.layout.isPlaying || parent.outer.layout.isPaused)) {
                    parent.outer.layout.videoView.stopPlayback();
                }

                parent.outer.layout.scheduleRefresh(parent.outer.layout.adConfig.getClickRefreshTime());
            }
        }
    }
}
