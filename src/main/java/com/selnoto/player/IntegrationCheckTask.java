/*
 * Runs a set of integration checks for the ad library on a background thread and reports each
 * problem it finds. runChecks reads the app id and API key from AdConfig, then stores them in
 * CacheCleaner and in private preferences. It then checks four permissions, a class and a manifest
 * meta-data value, the Play Services advertising id, and whether two activities are declared.
 * Every failure goes through publishProgress, so onProgressUpdate on the UI thread can forward it
 * to integrationListener and add a numbered line to messages. onPostExecute takes the Boolean
 * result, starts AdInitializer on success, notifies listener, and may show one alert dialog. A
 * static weak reference to that dialog is shared by all instances.
 */
package com.selnoto.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The raw AsyncTask type makes every parameter an Object. runChecks passes a String[] to the
 * Object varargs of publishProgress, and a String[] is itself an Object[], so onProgressUpdate
 * receives that same array and can cast it back to String[].
 */
final class IntegrationCheckTask extends AsyncTask
{
    /**
     * Shared by every task instance. It holds the last dialog shown, or null when there was no
     * Activity to show one. Because the reference is weak, it does not keep that dialog or its
     * window alive.
     */
    private static WeakReference<AlertDialog> activeDialog;
    // Encoded string table read by decode()
    private static final byte[] encoded;
    /**
     * Set to 55 in the static block and mixed into many decode arguments, so keyOffset + 4 is 59
     * wherever it appears.
     */
    private static int keyOffset;
    /**
     * Receives the text of each reported error. It is dereferenced in onProgressUpdate without a
     * null check, so it must not be null for messages to build up.
     */
    private final AdClickListener integrationListener;
    /**
     * Collects the numbered error lines for this one task run; onPostExecute shows them only if
     * the buffer is non-empty.
     */
    private final StringBuilder messages;
    private final Context context;
    private final AdCallback listener;
    /**
     * Starts at 0 and is pre-incremented before use, so the first error line is numbered 1.
     */
    private int errorCount;

    public IntegrationCheckTask(Context context, AdCallback listener, AdClickListener integrationListener) {
        this.errorCount = 0;
        this.context = context;
        this.listener = listener;
        this.messages = new StringBuilder();
        this.integrationListener = integrationListener;
    }

    /**
     * Synchronized on this instance. A failed check sets passed to false but does not stop the
     * run, so one run reports every problem rather than only the first. Later steps only ever
     * assign false, never true.
     */
    private synchronized Boolean runChecks() {
        Boolean passed = Boolean.valueOf(true);
        try {
            try {
                int appId = AdConfig.getAppId();
                String apiKey = AdConfig.getApiKey();
                // Any id below 100, including 0, is rejected with a user-visible message.
                if (appId == 0 || appId < 100) {
                    throw new IllegalArgumentException(decode(IntegrationCheckTask.keyOffset | 0x308, encoded[1269], IntegrationCheckTask.keyOffset + 4));
                }
                if (apiKey == null || apiKey.isEmpty()) {
                    throw new IllegalArgumentException(decode(0xAD, encoded[24] - 1, IntegrationCheckTask.keyOffset + 4));
                }
                // Reached only after both the id and the key have passed, so CacheCleaner and the
                // preferences never receive a rejected value.
                CacheCleaner.setAppId(String.valueOf(appId));
                CacheCleaner.setApiKey(String.valueOf(apiKey));
                // commit writes synchronously and returns whether the write succeeded. A failed
                // write therefore makes passed false without publishing any message.
                SharedPreferences.Editor edit = this.context.getSharedPreferences(decode(0x1B8, -encoded[126], encoded[2]), Context.MODE_PRIVATE).edit();
                edit.putInt(decode(0x258, encoded[2], encoded[2]), appId);
                edit.putString(decode(237, encoded[2] - 1, IntegrationCheckTask.keyOffset), apiKey);
                passed = edit.commit();
            }
            catch (IllegalArgumentException ex) {
                this.publishProgress( new String[] { ex.getMessage() });
                passed = false;
            }
            catch (Exception ex) {
                Logger.logError( decode(212, encoded[53], IntegrationCheckTask.keyOffset + 4), ex);
                passed = false;
            }
            // The permission checks still run when the configuration step failed.
            final boolean hasPermission = hasPermission( this.context, decode(0x272, encoded[24] - 1, encoded[2]));
            final boolean hasPermission2 = hasPermission( this.context, decode(0x41F, -encoded[60], encoded[2]));
            final boolean hasPermission3 = hasPermission( this.context, decode(0x224, -encoded[247], encoded[2]));
            final boolean hasPermission4 = hasPermission( this.context, decode(0x1FC, -encoded[247], encoded[2]));
            // Each missing permission sends its own message, so with all four missing, four
            // numbered lines are added.
            if (!hasPermission) {
                passed = false;
                this.publishProgress( new String[] { decode(0x47A, encoded[36], encoded[2]) });
            }
            if (!hasPermission2) {
                passed = false;
                this.publishProgress( new String[] { decode(0x3F9, encoded[41], encoded[2]) });
            }
            if (!hasPermission3) {
                passed = false;
                this.publishProgress( new String[] { decode(0x2CD, encoded[14], encoded[2]) });
            }
            if (!hasPermission4) {
                passed = false;
                this.publishProgress( new String[] { decode(0x18C, encoded[14], encoded[2]) });
            }
            try {
                // If this class cannot be loaded, the jump to the ClassNotFoundException handler
                // skips the meta-data check and the advertising id lookup.
                Class.forName( decode(0x52C, encoded[1306], encoded[193] + 1));
                // getApplicationInfo with GET_META_DATA fills metaData only when the manifest has
                // entries, so a null Bundle is handled on the next line.
                final Bundle metaData = this.context.getPackageManager().getApplicationInfo( this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                final Object value = metaData == null ? null : metaData.get(decode(encoded[79], -encoded[45], encoded[193] + 1));
                final String valueText = value == null ? null : value.toString();
                // A missing value, an empty one, or one equal to a fixed decoded string each
                // counts as not configured.
                if (valueText == null || valueText.equals("") || valueText.equals( decode(0x2DB, 91, -encoded[769]))) {
                    this.publishProgress( new String[] { decode(0x93, -encoded[82], encoded[193] + 1)});
                    passed = false;
                }
                try {
                    String id;
                    Boolean limitAdTracking;
                    // Only ConnectionResult.SUCCESS stores the advertising id and limit flag into
                    // CacheCleaner. Codes 1, 2, 3 and 9 (service missing, update required,
                    // disabled, invalid) and any other code only set local values, with the limit
                    // flag forced to true.
                    switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable( this.context)) {
                        case ConnectionResult.SUCCESS:
                            // getAdvertisingIdInfo blocks and throws IllegalStateException on the
                            // main thread, which is why this runs inside doInBackground; that
                            // exception is caught below.
                            final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo( this.context);
                            id = advertisingIdInfo.getId();
                            limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
                            CacheCleaner.setAdvertisingId(id);
                            CacheCleaner.setLimitAdTracking(limitAdTracking);
                            break;
                        case 2:
                            id = decode(0x35D, 61, encoded[461]);
                            limitAdTracking = Boolean.TRUE;
                            break;
                        case 1:
                            id = decode(0x2DB, -encoded[33], encoded[461]);
                            limitAdTracking = Boolean.TRUE;
                            break;
                        case 9:
                            id = decode(0x42D, -encoded[33], encoded[461]);
                            limitAdTracking = Boolean.TRUE;
                            break;
                        case 3:
                            id = decode(IntegrationCheckTask.keyOffset | 0x480, 76, encoded[461]);
                            limitAdTracking = Boolean.TRUE;
                            break;
                        default:
                            id = "";
                            limitAdTracking = Boolean.TRUE;
                            break;
                    }
                    new StringBuilder().append( decode(0x328, encoded[4] + 1, IntegrationCheckTask.keyOffset)).append(id);
                    Logger.noop();
                    new StringBuilder().append( decode(0x4CB, encoded[199], IntegrationCheckTask.keyOffset)).append(limitAdTracking);
                    Logger.noop();
                }
                catch (IOException ex) {
                    Logger.warn( decode(0x22E, encoded[17], -encoded[71]), ex);
                }
                catch (GooglePlayServicesNotAvailableException ex) {
                    Logger.warn( decode(0x254, -encoded[60], -encoded[60] | 8), ex);
                }
                catch (IllegalStateException ex) {
                    Logger.warn(decode(0xE8, encoded[199], -encoded[71]), ex);
                }
                catch (GooglePlayServicesRepairableException ex) {
                    Logger.warn(decode(0x111, IntegrationCheckTask.keyOffset, 0x3D), ex);
                }
                catch (Exception ex) {
                    Logger.warn(  decode(0x4A8, -encoded[1011], IntegrationCheckTask.keyOffset + 4), ex);
                }
            }
            catch (ClassNotFoundException ex) {
                this.publishProgress( new String[] { decode(0x4F9, -encoded[1011], -encoded[1011] | 0x10) });
                passed = false;
            }
            catch (PackageManager.NameNotFoundException ex) {
                this.publishProgress( new String[] { decode(0x3A0, -encoded[1141], -encoded[1141] | 0x41) });
                passed = false;
            }
            catch (Exception ex) {
                Logger.logError(decode(0x5d, encoded[158], encoded[158] | 0x20), ex);
                passed = false;
            }
            // The message is the activity's simple class name followed by a shared decoded suffix,
            // and that suffix is also used for the second activity.
            if ( !CacheCleaner.isActivityDeclared( this.context, AdActivity.class)) {
                this.publishProgress( new String[] { AdActivity.class.getSimpleName() +  decode(0x553, encoded[53], encoded[917])});
                passed = false;
            }
            if (!CacheCleaner.isActivityDeclared( this.context, BrowserActivity.class)) {
                this.publishProgress( new String[] { BrowserActivity.class.getSimpleName() +  decode(0x553, encoded[53], encoded[917])});
                passed = false;
            }
            return passed;
        }
        catch (Exception ex) {
            Logger.logError( decode(encoded[14], encoded[14] | 0x3C, (encoded[14] | 0x3C) - 1), ex);
        }
        return passed;
    }

    @Override
    protected final void onPostExecute( final Object result) {
        Boolean passed = (Boolean) result;
        try {
            // AdInitializer is constructed only on a full pass, before listener is told the
            // result.
            if (passed) {
                new AdInitializer( this.context);
            }
            if ( this.listener != null) {
                this.listener.finish(passed);
            }
            // A dialog is considered only when the config flag allows it and at least one error
            // line was collected.
            if (AdConfig.isShowErrorDialog() && this.messages.length() > 0) {
                // If a dialog from an earlier run is still showing, this run returns without
                // showing its own messages, so at most one dialog is open at a time.
                final AlertDialog shownDialog = IntegrationCheckTask.activeDialog == null ? null : IntegrationCheckTask.activeDialog.get();
                if (shownDialog != null && shownDialog.isShowing()) {
                    decode(0x1D4, -encoded[71], -encoded[71] - 4);
                    Logger.noop();
                    return;
                }
                final String message = this.messages.toString();
                AlertDialog activeDialog = null;
                // AlertDialog needs an Activity context to attach a window; any other context only
                // logs a warning, and activeDialog stays null.
                if ( this.context instanceof Activity) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder( this.context);
                    builder.setTitle( decode(0x318, -encoded[71], IntegrationCheckTask.keyOffset));
                    builder.setMessage(message);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setCancelable(true);
                    builder.setPositiveButton( decode(0x2DE, encoded[193], encoded[904]), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick( final DialogInterface dialogInterface, final int n) {
                            Logger.noop();
                        }
                    });
                    builder.setOnCancelListener( new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel( final DialogInterface dialogInterface) {
                            Logger.noop();
                        }
                    });
                    // Builder.setOnDismissListener exists from API 17, which is the first level
                    // above JELLY_BEAN (16).
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        builder.setOnDismissListener( new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss( final DialogInterface dialogInterface) {
                                Logger.noop();
                            }
                        });
                    }
                    activeDialog = builder.show();
                }
                else {
                    Logger.warnMessage( decode(0x1AB, 61, IntegrationCheckTask.keyOffset));
                }
                // Stored even when null, so a later run will not find a stale dialog here.
                IntegrationCheckTask.activeDialog = new WeakReference<>(activeDialog);
            }
        }
        catch (Exception ex) {
            Logger.ignore(decode(0x2FC, 61, 59), ex);
        }
    }

    @Override
    protected final void onProgressUpdate( final Object[] values) {
        final String[] errors = (String[]) values;
        try {
            if (errors != null && !errors[0].isEmpty()) {
                integrationListener.onIntegrationError(errors[0]);
                // Each line is the running count, a decoded separator, the error text and a
                // decoded terminator, so the third error reported is prefixed with 3.
                this.messages.append((++this.errorCount) + decode(0x18D, 90, IntegrationCheckTask.keyOffset & 0xF8) + errors[0] + decode(0x4f9, 91, encoded[14]));
            }
        }
        catch (Exception ex) {
            Logger.ignore(decode(0x131, 4 + IntegrationCheckTask.keyOffset, 4 + IntegrationCheckTask.keyOffset), ex);
        }
    }

    @Override
    protected final Object doInBackground( final Object[] array) {
        return this.runChecks();
    }

    // Rebuilds a string from the encoded table: each byte is a running delta from the previous one
    private static String decode(int offset, int lengthKey, int start){
        // The first output byte is start + 10; each later byte depends on the one before it.
        int value = start + 10;
        byte[] data = encoded;
        // The output length is 92 - lengthKey, so a lengthKey of 90 gives a two-byte string, and
        // lengthKey must stay below 92 or the array size is invalid.
        int length = 92 - lengthKey;
        // The read position counts back from 1367, so an offset of 0x18D (397) starts reading at
        // entry 970.
        int index = 1367 - offset;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        int src;
        if (data == null) {
            pos = -1;
            src = index;
            src++;
            value = last + index - 1;
        } else {
            src = index;
            pos = -1;
        }
        // Writes the current value, stops after the last slot, and otherwise reads one more table
        // entry, so a string of n bytes reads n - 1 entries.
        for (;;) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // String(byte[], int hibyte) with a hibyte of 0 turns each byte into a char with a
                // zero high byte, so every char lies in 0 to 255. intern returns the shared
                // instance for equal strings.
                return new String(out, 0).intern();
            }
            byte delta = data[src];
            src++;
            // value stays an int here, and only its low 8 bits survive the cast when stored. If
            // value is v and the entry is d, the next byte is v + d - 1 truncated to 8 bits.
            value = delta + value - 1;
        }
    }

    /**
     * Returns true only when the calling process or this app holds the permission. Any exception
     * yields false, with the permission name passed to Logger.ignore.
     */
    private static boolean hasPermission( Context context,  String permission) {
        boolean granted = false;
        try {
            if (context.checkCallingOrSelfPermission( permission) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        }
        catch (Exception ex) {
            Logger.ignore(permission, ex);
        }
        return granted;
    }
    static {
        // The read positions that decode computes and the literal indexes the callers use all
        // point into this array, so inserting, removing or reordering entries changes every
        // decoded string.
        byte[] array = new byte[]{28, -117, 87, 105, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3,
            -6, -3, 19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, 13, -1,
            -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 54, 13, -1, 1, 3, 0, -63, 26,
            41, 1, -7, 6, -6, -20, 29, -10, 25, -37, 19, 14, 5, -12, -5, 3, 15, -29, 32, -10, 4, 41, 1, -7, 6, -6, -68,
            81, -3, -10, 25, -88, 84, -13, 14, 5, -12, -5, 3, 15, -82, 79, 2, 6, -83, 66, 4, 1, 2, 0, -67, 85, -4, -78,
            85, -11, 2, 11, -82, 81, 3, -2, -4, -4, -1, 18, -69, 36, -67, 80, 2, 5, -83, 80, 7, 0, -83, 70, 10, -12, 2,
            11, -6, 0, -67, 27, -25, -13, 14, 5, -12, -5, 3, 27, -26, 6, 11, -17, 2, 11, -6, 0, 52, -20, 3, 12, 5, -10,
            7, 0, -77, 80, -11, 1, 19, -2, 1, -12, 0, -67, 88, -14, 2, 4, -6, -68, 71, 0, 16, -16, 6, 2, 6, -6, -70, 66,
            4, 19, -16, 14, 3, -10, 11, -13, 14, -81, 74, -4, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1,
            -9, 7, 0, -63, 28, 6, 7, -14, 14, -3, -8, 16, -51, 81, -10, 14, -4, -3, 11, 1, -9, 7, 0, -77, 74, 11, -82,
            83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3, -6, -3, 19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6,
            -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, -13, 14, 5, -12, -5, 3, 27, -21, 6, 9, -20, 12, -2, -4, 14, -9, 15,
            -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 20, 3, 1, 3, 15, 1, 13, -16, -8, 16, 4, -7, 4,
            -6, 21, -11, 2, -18, 20, -14, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 20, 3,
            1, 3, 15, 1, 13, -16, -8, 16, 4, -7, 4, -6, 21, -11, 2, -18, 20, -14, -36, 81, -10, 14, -4, -3, 11, 1, -9,
            7, 0, -77, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3, -6, -3, 19, -13, -68, 66, 4, 1,
            -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52,
            14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 73, -16, 14, 2, -9, 7, 0, -77, 74, 11, -82, 79, 2, 6, -83, 66,
            4, 1, 2, 0, -67, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -71, -11, 81, -3, -6, -3, 19, -13, -68, 66, 4, 1,
            -53, -13, 14, 5, -12, -5, 3, 27, -8, -16, 14, 2, -9, 7, 0, 18, -9, -4, -11, -2, 20, -14, 27, -12, -12, 13,
            5, -11, 10, -12, 0, 42, 7, -14, 14, -12, 0, -67, 66, 16, 1, -6, -4, -67, 74, 11, -82, 74, 6, 9, -20, 12, -2,
            -4, 36, 19, -16, 14, 3, -10, 11, -5, -7, 10, 7, -83, 74, -4, -41, -25, 41, 10, -1, 6, -1, -10, -71, 52, -14,
            8, -42, 74, 6, 7, -14, 3, 12, -16, 20, -10, 7, 0, -77, 74, 11, 1, 3, -15, 46, 1, -2, 4, -81, 80, 0, -77, 87,
            -20, 12, -2, -4, -2, 20, -14, -68, 80, 0, -29, 32, 5, 2, -46, 52, -18, -1, 19, 0, -14, 29, -9, 25, -13, 14,
            5, -12, -5, 3, 27, -17, -3, 11, 1, -9, 6, -6, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9,
            7, 0, -63, 42, -4, -8, 12, -14, 27, -25, 20, -3, -14, 14, -3, -12, 12, 20, -11, 2, -4, 4, -16, 7, -1, -36,
            81, -10, 14, -4, -3, 11, 1, -9, 7, 0, -77, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3,
            -6, -3, 19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, 14, -9, 15,
            -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 28, 6, 7, -14, 14, -3, -8, 16, 16, 1, -38, 28,
            41, 1, -7, 6, -6, -20, 29, -10, 25, -37, 19, 14, 5, -12, -5, 3, 15, -36, 34, 6, -50, 54, -20, 9, 4, -10, 2,
            11, -6, -31, 52, -20, 3, 12, 5, -10, 7, 0, 7, -9, 52, -20, 3, 12, 5, -10, 7, 0, 14, -9, 15, -2, -5, -4, -53,
            67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 42, -4, -8, 12, -14, 27, -25, 20, -3, -14, 14, -3, -12, 12, 20,
            -11, 2, -4, 4, -16, 7, -1, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7, 0, -63, 20, 3, 1,
            3, 15, 1, 13, -27, 13, -13, 18, 2, -13, 27, -18, 4, -11, -1, 20, -10, 7, 0, 46, 1, -2, 4, -81, 69, 6, -7,
            12, 4, -7, -70, 66, 12, 7, -12, -3, 4, 22, -88, 84, -10, 8, 9, -13, 6, -6, -56, 16, -16, 3, 16, 1, -16, 6,
            2, 16, -18, 9, 4, 8, 35, 18, -10, 14, -12, 12, 6, -88, 83, -12, 2, 0, 14, -12, 10, -10, 3, -68, 74, 11, -82,
            83, -12, 13, 5, -11, 10, -12, 0, -53, -25, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11, 1, -9, 7,
            0, -63, 20, 3, 1, 3, 15, 1, 13, -27, 13, -13, 18, 2, -13, 27, -18, 4, -11, -1, 20, -10, 7, 0, -45, 81, -10,
            14, -4, -3, 11, 1, -9, 7, 0, -77, 74, 11, -82, 83, -12, 13, 5, -11, 10, -12, 0, -55, -11, 81, -3, -6, -3,
            19, -13, -68, 66, 4, 1, -67, 74, 12, -83, 74, 6, -77, 46, 21, 14, -4, -2, 0, 15, 2, -69, 46, 1, -2, 4, -81,
            80, 0, -77, 87, -20, 12, -2, -4, -2, 20, -14, -68, 81, 6, -18, 11, -2, 11, -10, -23, 35, -2, -7, 12, -12,
            15, 1, 41, 1, -7, 6, -6, -20, 29, -10, 25, -37, 19, 14, 5, -12, -5, 3, 15, -32, 20, 12, -14, 9, 10, -16, 2,
            11, -6, -31, 52, -20, 3, 12, 5, -10, 7, 0, 16, -6, 3, -5, 21, 36, 1, -6, 3, -5, 12, -24, 34, -18, 20, -14,
            -31, 52, -20, 3, 12, 5, -10, 7, 0, 46, 1, -2, 4, -81, 80, -11, 1, 19, -2, 1, -12, 0, -67, 88, -14, 2, 4, -6,
            -68, 87, -20, 12, -2, -4, -2, 20, -10, 6, -6, -70, 69, 2, 16, -18, 9, 4, 8, -56, 42, 7, -14, 14, -12, 0,
            -67, 34, 16, -6, -40, 44, 27, 21, -88, 74, 11, -82, 74, 6, 9, -20, 12, -2, -4, -53, 13, -1, -62, 58, 9, 1,
            -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 73, -16, 14, 2, -9, 7, 0, -77, 74, 11, -82,
            74, 6, 9, -20, 12, -2, -4, -55, -11, 81, -3, -6, -3, 19, -13, -68, 68, 6, -2, -1, 9, 52, -20, 3, 12, 5, -10,
            7, 0, -77, 80, -11, 1, 19, -2, -12, 0, -67, 88, -14, 2, 4, -6, -68, 68, 6, -2, -1, 9, -1, 6, -6, -70, 40,
            41, 1, -7, 6, -6, -68, 81, -3, -10, 25, -88, 84, -13, 14, 5, -12, -5, 3, 15, -82, 74, 6, 7, -14, 3, 12, -16,
            20, -10, 7, 0, 13, -1, -62, 58, 9, 1, -7, 6, -6, -54, 52, 14, -9, 15, -2, -5, -4, -53, 58, 7, 7, -68, 73,
            -16, 14, 2, -9, 7, 0, 46, 1, -2, 4, -81, 88, -14, 2, 4, -6, -68, 87, -20, 12, -2, -4, -2, 20, -10, 6, -6,
            -70, 69, 2, 16, -18, 9, 4, 8, -56, -25};
        // Both fields are assigned during class initialization, before any instance or decode call
        // can read them.
        keyOffset = 55;
        encoded = array;
    }
}
