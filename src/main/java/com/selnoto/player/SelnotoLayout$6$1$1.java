package com.selnoto.player;

import android.view.View;

import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

final class SelnotoLayout$6$1$1 implements View.OnClickListener {
    final SelnotoLayout$6$1 parent;

    SelnotoLayout$6$1$1(SelnotoLayout$6$1 outerInstance) {
        parent = outerInstance;
    }

    @Override
    public final void onClick(View view) {
        try {
            IntentLauncher.openLink(parent.outer.layout.activity, parent.outer.clickUrl);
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

        if (parent.outer.layout.videoView != null && (parent.outer.layout.isPlaying || parent.outer.layout.isPaused)) {
            parent.outer.layout.videoView.stopPlayback();
        }

        parent.outer.layout.scheduleRefresh(parent.outer.layout.adConfig.getClickRefreshTime());
    }
}
