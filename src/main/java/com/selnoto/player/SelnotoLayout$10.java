/*
 * Background task that empties one video cache folder under the external storage root, picking the
 * folder from the layout's useApsCache flag.
 */
package com.selnoto.player;

import android.os.Environment;

import java.io.File;

final class SelnotoLayout$10 implements Runnable {
    final SelnotoLayout layout;

    SelnotoLayout$10(SelnotoLayout selnotoLayout) {
        layout = selnotoLayout;
    }

    @Override
    public final void run() {
        File externalStorage = Environment.getExternalStorageDirectory();
        // Only the folder matching the flag is cleared on each run; the other is left as it is.
        if (layout.useApsCache) {
            CacheCleaner.clearDirectory(new File(externalStorage, "aps_video"));
        } else {
            CacheCleaner.clearDirectory(new File(externalStorage, "ap_video"));
        }
    }
}
