package com.branelor.modules.bailbonds;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.branelor.R;
import com.branelor.ThemedActivity;
import com.branelor.modules.bailbonds.model.CheckIn;
import com.branelor.modules.bailbonds.model.CourtAppointment;
import com.branelor.util.DateFormatter;

/**
 * The module's notifications; tapping one opens the app.
 */
public class BailBondsNotifications {
    private static final int PLAY_SERVICES_ERROR_ID = 1;
    private static final int CHECK_IN_REMINDER_ID = 2;
    private static final int ERROR_ID = 3;

    public static void showPlayServicesError(int errorCode, Context context) {
        show(context, PLAY_SERVICES_ERROR_ID, context.getString(R.string.bail_bonds_title),
                context.getString(R.string.bail_bonds_play_services_error, errorCode), new Intent(context, ThemedActivity.class));
    }

    /**
     * Reminds of the check-in due today; the tap opens the check-in page with the check-in's id.
     */
    public static void showCheckInReminder(Context context, CheckIn checkIn) {
        Intent intent = new Intent(context, ThemedActivity.class).putExtra("PAGE_ID", "checkin")
                .putExtra("ARG_CHECK_IN_ID", checkIn.getCheckInId());
        show(context, CHECK_IN_REMINDER_ID, context.getString(R.string.bail_bonds_check_in_reminder_title),
                context.getString(R.string.bail_bonds_check_in_reminder), intent);
    }

    public static void showCourtReminder(Context context, CourtAppointment court) {
        String when = DateFormatter.formatDate(context, court.getDate());
        String text = court.hasFullAddress()
                ? context.getString(R.string.bail_bonds_court_reminder_address, court.getCourtName(), when,
                        court.getCourtAddress(), court.getCourtCity(), court.getCourtState())
                : context.getString(R.string.bail_bonds_court_reminder, court.getCourtName(), when);
        show(context, court.getCourtId().hashCode(), context.getString(R.string.bail_bonds_court_reminder_title), text,
                new Intent(context, ThemedActivity.class));
    }

    public static void showErrorNotification(Context context, String message) {
        show(context, ERROR_ID, context.getString(R.string.bail_bonds_title), message, new Intent(context, ThemedActivity.class));
    }

    private static void show(Context context, int id, String title, String text, Intent intent) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_bail_bonds_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
