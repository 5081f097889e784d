package com.branelor.modules.bailbonds.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.branelor.modules.bailbonds.BailBondsManager;
import com.branelor.modules.bailbonds.BailBondsNotifications;
import com.branelor.modules.bailbonds.model.BBAlarm;
import com.branelor.modules.bailbonds.model.BBAlarmBuilder;
import com.branelor.modules.bailbonds.model.CaseInfo;
import com.branelor.modules.bailbonds.model.CheckIn;
import com.branelor.modules.bailbonds.model.CourtAppointment;
import com.branelor.util.DateFormatter;
import com.branelor.util.JsonUtils;
import com.branelor.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BBAlarmReceiver extends WakefulBroadcastReceiver {
    private static List cachedAlarms = null;

    public static void startHeartbeat(Context context) {
        getAlarmManager(context).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, InitialHeartbeat, RepeatInterval, getHeartbeatIntent(context));

        // Enable the boot receiver so the alarms are restored after a reboot
        ComponentName receiver = new ComponentName(context, BBBootCompleteReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void scheduleReminders(Context context, CaseInfo info) {
        cancelAllAlarms(context);

        CheckIn checkIn = info.getCheckIn();
        if (checkIn != null) {
        	Calendar next = Calendar.getInstance();
            next.setTime(checkIn.getNextCheckInDate());
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.HOUR_OF_DAY, 9);
            scheduleAlarm(context, new BBAlarmBuilder().withDate(next).withAction(ActionCheckInReminder).build());
            next.set(Calendar.HOUR_OF_DAY, 12);
            scheduleAlarm(context, new BBAlarmBuilder().withDate(next).withAction(ActionCheckInReminder).build());
            next.set(Calendar.HOUR_OF_DAY, 17);
            scheduleAlarm(context, new BBAlarmBuilder().withDate(next).withAction(ActionCheckInReminder).build());
        }

        List courts = info.getCourts();
        for (Object obj : courts) {
            CourtAppointment court = (CourtAppointment)obj;
        	Calendar next = Calendar.getInstance();

        	// One week before court date
            next.setTime(court.getDate());
            next.add(Calendar.DATE, -7);
            scheduleAlarm(context, new BBAlarmBuilder().withDate(next).withGroup(court.getCourtId()).withAction(ActionCourtReminder).build());

            // One day before court date
            next.setTime(court.getDate());
            next.add(Calendar.DATE, -1);
            scheduleAlarm(context, new BBAlarmBuilder().withDate(next).withGroup(court.getCourtId()).withAction(ActionCourtReminder).build());

            // One hour before court date
            next.setTime(court.getDate());
            next.add(Calendar.HOUR_OF_DAY, -1);
            scheduleAlarm(context, new BBAlarmBuilder().withDate(next).withGroup(court.getCourtId()).withAction(ActionCourtReminder).build());
        }
    }

    public static void cancelHeartbeat(Context context) {
        getAlarmManager(context).cancel(getHeartbeatIntent(context));

        // Disable the boot receiver
        ComponentName receiver = new ComponentName(context, BBBootCompleteReceiver.class);
        context.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private static void scheduleAlarm(Context context, BBAlarm alarm) {
    	if (alarm.getTimeMillis() > System.currentTimeMillis()) {
    		getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, alarm.getTimeMillis(), alarm.toPendingIntent(context, BBAlarmReceiver.class));
    		getAlarms(context).add(alarm);
    		persistAlarms(context);
    	}
    }

    public static void reschedule(Context context) {
        cancelHeartbeat(context);
        cancelAllAlarms(context);
        startHeartbeat(context);
        scheduleReminders(context, BailBondsManager.getCaptiraInfo(context));
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getHeartbeatIntent(Context context) {
        Intent intent = new Intent(context, BBAlarmReceiver.class);
        intent.setAction(ActionHeartbeat);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private static void cancelAllAlarms(Context context) {
    	List alarms = getAlarms(context);
    	if (alarms.size() != 0) {
    		AlarmManager alarmManager = getAlarmManager(context);
    		for (Object alarm : alarms) {
    			alarmManager.cancel(((BBAlarm)alarm).toPendingIntent(context, BBAlarmReceiver.class));
    		}

    		alarms.clear();
    		persistAlarms(context);
    	}
    }

    private static List getAlarms(Context context) {
    	if (cachedAlarms != null) {
    		return cachedAlarms;
    	}

    	try {
    		cachedAlarms = JsonUtils.readList(PreferenceStore.getInstance(context).getJson("osabb.defendant.captiraAlarms"), "alarms", BBAlarm.class);
    	} catch (JSONException ex) {
    		Log.e("BBAlarmReceiver", "Error reading persisted alarms state: " + ex);
    		cachedAlarms = new ArrayList();
    	}

    	return cachedAlarms;
    }

    private static void persistAlarms(Context context) {
    	try {
    		JSONObject json = new JSONObject();
			JsonUtils.putList(json, "alarms", getAlarms(context));
			PreferenceStore.getInstance(context).putJson("osabb.defendant.captiraAlarms", json).commit();
    	} catch (JSONException ex) {
    		Log.e("BBAlarmReceiver", "Error persisting alarms state: " + ex);
    	}
    }

    protected void handleAlarm(Context context, BBAlarm alarm) {
        if (ActionCheckInReminder.equals(alarm.getAction())) {
        	CheckIn checkIn = BailBondsManager.getCaptiraInfo(context).getCheckIn();
        	if (checkIn != null && DateFormatter.isSameDay(new Date(), checkIn.getNextCheckInDate())) {
                BailBondsNotifications.showCheckInReminder(context, checkIn);
        	}
        } else if (ActionCourtReminder.equals(alarm.getAction())) {
        	CaseInfo info = BailBondsManager.getCaptiraInfo(context);
        	CourtAppointment court = null;
        	for (Object obj : info.getCourts()) {
        		if (((CourtAppointment)obj).getCourtId().equals(alarm.getGroup())) {
        			court = (CourtAppointment)obj;
        			break;
        		}
        	}

        	if (court != null) {
                BailBondsNotifications.showCourtReminder(context, court);
        	}
        }
    }

    /**
     * Starts the background service on the heartbeat alarm and shows the reminder notifications
     * for the other alarms.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BailBondsManager.isRegistered(context)) {
            if (ActionHeartbeat.equals(intent.getAction())) {
                // Start the service, keeping the device awake while it is launching.
                startWakefulService(context, new Intent(context, BBBackgroundService.class));
            } else {
            	BBAlarm alarm = BBAlarm.fromIntent(intent);
                if (alarm != null) {
                    handleAlarm(context, alarm);
                }
            }
        }
    }

    private static final String ActionHeartbeat         = "ACTION_HEARTBEAT";
    private static final String ActionCheckInReminder   = "ACTION_CHECKIN_REMIND";
    private static final String ActionCourtReminder     = "ACTION_COURT_REMIND";
    private static final long   InitialHeartbeat        = 1 * 60 * 1000;                            // 1 min
    
    private static final long   RepeatInterval          = (7 * 60 + 30) * 60 * 1000;                // 7 hours 30 min
}
