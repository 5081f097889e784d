package com.branelor.modules.bailbonds;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The check-in page's state, kept across a configuration change: a retained fragment without a view.
 */
public class PhotoFragment extends Fragment {
    /**
     * The page's state lives in these fields; they outlive the activity because the instance is
     * retained.
     */
    Bitmap photo;
    long photoTime;
    boolean hasLocation;
    Location location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same instance and its fields survive the activity being recreated; this fragment has
        // no view.
        setRetainInstance(true);
    }
}
