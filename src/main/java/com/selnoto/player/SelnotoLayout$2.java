/*
 * Removes the close icon from the activity's content frame if it is present; any error while
 * finding or removing it is logged and swallowed.
 */
package com.selnoto.player;

import android.widget.FrameLayout;
import android.widget.ImageView;

final class SelnotoLayout$2 implements Runnable {
    final SelnotoLayout layout;

    SelnotoLayout$2(SelnotoLayout selnotoLayout) {
        layout = selnotoLayout;
    }

    @Override
    public final void run() {
        try {
            Logger.noop();
            FrameLayout content = (FrameLayout) layout.activity.findViewById(android.R.id.content);
            // The content frame and the icon can both be missing, so each lookup is null-checked
            // before removeView.
            if (content != null) {
                // the close icon's id
                ImageView closeIcon = (ImageView) content.findViewById(439759797);
                if (closeIcon != null) {
                    content.removeView(closeIcon);
                }
                Logger.noop();
            }
        } catch (Exception e) {
            // A view with that id that is not an ImageView throws ClassCastException at the cast,
            // which lands here.
            Logger.ignore("RemoveClose error", e);
        }
    }
}
