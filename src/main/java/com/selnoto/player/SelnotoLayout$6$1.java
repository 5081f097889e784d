package com.selnoto.player;

import android.graphics.Bitmap;
import android.view.View;

final class SelnotoLayout$6$1 implements Runnable {
    final SelnotoLayout$6 outer;
    final Bitmap bitmap;

    SelnotoLayout$6$1(SelnotoLayout$6 outerInstance, Bitmap bitmapData) {
        outer = outerInstance;
        bitmap = bitmapData;
    }

    @Override
    public final void run() {
        try {
            if (outer.clickUrl != null && !outer.clickUrl.isEmpty()) {
                outer.layout.iconView.setOnClickListener(new SelnotoLayout$6$1$1(this));
            }

            outer.layout.iconView.setImageBitmap(bitmap);
            outer.layout.iconShown = true;

            StringBuilder logMessage = new StringBuilder("offset: ").append(outer.offset)
                    .append(", duration: ").append(outer.duration);
            Logger.noop();

            if (outer.offset == null || !outer.offset.contains(":")) {
                if (outer.duration != null && outer.duration.contains(":")) {
                    try {
                        outer.layout.iconView.setVisibility(View.VISIBLE);
                        outer.layout.iconDuration = SelnotoLayout.parseTime(outer.duration);
                    } catch (Exception e) {
                        Logger.ignore("Exception in icon time delay: duration", e);
                    }
                } else {
                    outer.layout.iconView.setVisibility(View.VISIBLE);
                }
            } else {
                outer.layout.iconViewOffset = SelnotoLayout.parseTime(outer.offset) / 1000L;
                if (outer.duration != null && outer.duration.contains(":")) {
                    outer.layout.iconDuration = SelnotoLayout.parseTime(outer.duration);
                }
            }
        } catch (Exception e) {
            Logger.ignore("Exception in icon time delay", e);
        }
    }
}
