package com.branelor.modules.bailbonds;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.branelor.App;
import com.branelor.R;
import com.branelor.modules.bailbonds.model.BBLocation;
import com.branelor.util.DialogUtils;

import java.io.ByteArrayOutputStream;

/**
 * Sends the check-in (the photo as a Base64 JPEG, the location and the scheduled check-in's id) to
 * Captira, or to the OSA service in OSA mode. The page shows its progress meanwhile and keeps its
 * location; then it says whether the check-in went through, and closes when it did.
 */
class CheckInTask extends AsyncTask<Void, Void, Boolean> {
    private static final String logTag = CheckInTask.class.getSimpleName();

    final DefendantCheckInFragment fragment;
    private final Context context;

    /**
     * The context is read from owner here, so owner must be attached to an activity when the task
     * is built.
     */
    CheckInTask(DefendantCheckInFragment fragment, DefendantCheckInFragment owner) {
        this.fragment = fragment;
        context = owner.getActivity().getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        // Set before the upload; cleared again only on failure.
        fragment.locationLocked = true;
        fragment.setLoading(true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 80 of 100, compressed off the UI thread.
        fragment.photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // NO_WRAP: one line of Base64 with no line breaks.
        String photo = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        BBLocation location = new BBLocation(fragment.lastLocation);
        try {
            if (BailBondsManager.isOsaMode(context)) {
                BailBondsApi.getInstance(context).checkIn(fragment.checkInId, location, photo);
                // In OSA mode any return counts as success; Captira's call reports its own result.
                return true;
            }
            return CaptiraApi.getInstance(context).checkIn(fragment.checkInId, location, photo);
        } catch (Exception ex) {
            Log.e(logTag, "Check-in failed: " + ex);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // The page is gone: there is nothing to update, and the location stays locked.
        if (fragment.getActivity() == null)
            return;
        fragment.setLoading(false);
        if (done) {
            Toast.makeText(fragment.getActivity(), R.string.bail_bonds_record_check_in_done, Toast.LENGTH_LONG).show();
            // Pops this page and any above it.
            App.closeFragment(fragment);
        } else {
            fragment.locationLocked = false;
            DialogUtils.showAlert(fragment.getActivity(), null, fragment.getString(R.string.bail_bonds_record_check_in_failed));
        }
    }
}
