/*
 * Runs a check-in screen where the user takes a photo with the camera app and the fragment
 * collects a location fix, then submits both. LocationFinder polls every 2 s through
 * CheckInLocationListener, which stores the fix in lastLocation and calls beginTrackingLocation. A
 * 20 s timeout is scheduled on a single-thread executor alongside. submitCheckIn validates the
 * photo and location in a fixed order before starting CheckInTask. The photo, its time and the
 * location are copied into a retained PhotoFragment, so a recreated instance can pick them up
 * again.
 */
package com.branelor.modules.bailbonds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branelor.App;
import com.branelor.R;
import com.branelor.BaseFragment;
import com.branelor.location.LocationFinder;
import com.branelor.location.LocationTracker;
import com.branelor.util.DialogUtils;

import java.io.File;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefendantCheckInFragment extends BaseFragment {
    private static final String logTag = DefendantCheckInFragment.class.getSimpleName();

    private ImageView photoView;
    private View contentView;
    private View progressView;
    View locationProgressView;
    TextView locationTextView;

    private PhotoFragment stateFragment;

    /**
     * Null for an unscheduled check-in; it controls the title.
     */
    String checkInId;
    File photoFile;
    Bitmap photo;
    /**
     * Millisecond timestamp checked by submitCheckIn against a five-minute limit.
     */
    long photoTime;

    /**
     * Set by beginTrackingLocation and restored from the retained fragment; submitCheckIn needs it
     * true.
     */
    boolean hasLocation = false;
    int locationUpdateCount;
    /**
     * Written by CheckInLocationListener only when a fix is fresh and no less accurate than the
     * previous one.
     */
    Location lastLocation;

    private LocationFinder locationFinder;
    private LocationTracker locationTracker;
    /**
     * One thread that runs the location timeout; it is shut down in onDestroy.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    ScheduledFuture timeoutFuture = null;

    /**
     * When true, CheckInLocationListener drops every further update.
     */
    boolean locationLocked = false;
    boolean locationRequested = false;

    /**
     * Request code 1001 must match onActivityResult. Without a camera app, the user is told and
     * the screen closes.
     */
    final void takePhoto() {
        try {
            final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(i, 1001);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), R.string.feature_cant_take_photos, Toast.LENGTH_LONG).show();
            App.closeFragment(this);
        }
    }

    /**
     * Checks run in order and stop at the first failure. For example, a photo taken 6 minutes ago
     * gives 360000 ms > 300000, so the photo-too-old alert is shown. A location older than 60 s is
     * also refused. A location the manager rejects shows a dialog whose OK or cancel closes the
     * screen.
     */
    final void submitCheckIn() {
        if (photo == null) {
            DialogUtils.showAlert(getActivity(), null, getString(R.string.bail_bonds_record_check_in_no_photo));
        } else if ((System.currentTimeMillis() - photoTime) > 5 * 60 * 1000) {
            DialogUtils.showAlert(getActivity(), null, getString(R.string.bail_bonds_record_check_in_photo_too_old));
        } else if (!hasLocation) {
            DialogUtils.showAlert(getActivity(), null, getString(R.string.bail_bonds_record_check_in_no_location));
        } else if ((System.currentTimeMillis() - lastLocation.getTime()) > 60 * 1000) {
            DialogUtils.showAlert(getActivity(), null, getString(R.string.bail_bonds_record_check_in_location_too_old));
        } else if (!BailBondsManager.isLocationAllowed(getActivity(), lastLocation)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.bail_bonds_location_invalid)
                    .setPositiveButton(R.string.OK, new ExitOnClickListener(this))
                    .setOnCancelListener(new ExitOnCancelListener(this))
                    .show();
        } else {
            new CheckInTask(this, this).execute();
        }
    }

    /**
     * Any earlier timeout is cancelled first, so at most one is pending. UiThreadPoster runs on
     * the scheduler thread after 20 s.
     */
    final void scheduleLocationTimeout() {
        cancelLocationTimeout();
        timeoutFuture = scheduler.schedule(new UiThreadPoster(this), 20, TimeUnit.SECONDS);
    }

    final void cancelLocationTimeout() {
        if (timeoutFuture != null) {
            // Passing false lets a timeout task that has already started finish rather than
            // interrupting it.
            timeoutFuture.cancel(false);
            timeoutFuture = null;
        }
    }

    /**
     * Does nothing while detached. The tracker is created once and reused, and the location text
     * is refreshed 1.5 s after the fix is handed to it.
     */
    final void beginTrackingLocation() {
        if (getActivity() != null) {
            hasLocation = true;
            if (locationTracker == null) {
                locationTracker = new LocationTracker(getActivity(), new LocationTextCallback(this));
            }
            locationRequested = true;
            locationTracker.track(lastLocation);
            new Handler().postDelayed(new LocationTextUpdater(this), 1500);
        }
    }

    final void showLocatingFailed() {
        locationTextView.setText(R.string.bail_bonds_record_check_in_locating_failed);
        locationProgressView.setVisibility(View.INVISIBLE);
    }

    private void startLocating() {
        if (getActivity() != null) {
            scheduleLocationTimeout();
            locationFinder = new LocationFinder(getActivity(),  new CheckInLocationListener(this, false));
            locationFinder.setInterval(2000L).setOneShot(false).start();
        }
    }

    /**
     * Safe to call more than once: it cancels the timeout and stops and clears the finder if one
     * is running.
     */
    private void stopLocating(String why) {
        cancelLocationTimeout();
        if (locationFinder != null) {
            locationFinder.stop();
            locationFinder = null;
        }
    }

    void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * With the policy set in onCreate, shutdown drops any pending timeout. stateFragment is set in
     * onCreate, so it is present here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        scheduler.shutdown();

        // Keep the current state in the retained fragment
        stateFragment.photo = photo;
        stateFragment.photoTime = photoTime;
        stateFragment.hasLocation = hasLocation;
        stateFragment.location = lastLocation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bail_bonds_defendant_checkin, container, false);

        photoView = (ImageView) view.findViewById(R.id.photo);
        photoView.setOnClickListener(new TakePhotoClickListener(this));
        view.findViewById(R.id.check_in).setOnClickListener(new CheckInClickListener(this));

        contentView = view.findViewById(R.id.content);
        progressView = view.findViewById(R.id.progress);
        locationProgressView = view.findViewById(R.id.location_progress);
        locationTextView = (TextView) view.findViewById(R.id.location);

        // A location restored from the retained fragment is tracked again, so the screen shows it
        // without waiting for a new fix.
        if (hasLocation) beginTrackingLocation();

        if (photo != null) showPhoto();
        return view;
    }

    public void showPhoto() {
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setImageBitmap(photo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture for request 1001 triggers conversion; a cancelled camera
        // leaves the earlier photo in place.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK)
            new PhotoConvertTask(this).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        File extDir = activity.getExternalFilesDir(null);
        extDir.mkdirs();
        // The camera app writes to this fixed file in the app's external files directory, so each
        // capture replaces the previous one.
        photoFile = new File(extDir, "checkin.jpg");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes shutdown() in onDestroy discard delayed tasks that have not run yet.
        scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        Bundle args = getArguments();
        if (args != null)
            checkInId = args.getString("ARG_CHECK_IN_ID");
        if (checkInId != null)
            setTitle(getString(R.string.bail_bonds_record_check_in_title));
        else
            setTitle(getString(R.string.bail_bonds_record_check_in_title_unscheduled));

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        // The retained fragment is looked up by tag. Creating and adding it on first run means a
        // recreated fragment finds it and restores the saved fields.
        stateFragment = (PhotoFragment) fm.findFragmentByTag("defendant-checkin-state");
        if (stateFragment == null) {
            stateFragment = new PhotoFragment();
            fm.beginTransaction().add(stateFragment, "defendant-checkin-state").commit();
        } else {
            photo = stateFragment.photo;
            photoTime = stateFragment.photoTime;
            hasLocation = stateFragment.hasLocation;
            lastLocation = stateFragment.location;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Locating starts once the view exists and is stopped in onDestroyView, keeping the two
        // paired.
        startLocating();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLocating("onDestroy");
    }
}
