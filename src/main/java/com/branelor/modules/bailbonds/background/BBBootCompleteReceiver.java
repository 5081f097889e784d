package com.branelor.modules.bailbonds.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branelor.modules.bailbonds.BailBondsManager;

/**
 * This receiver is called when the device finishes the boot cycle, in order to restart the captira
 * alarms.
 */
public class BBBootCompleteReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	BBAlarmReceiver.startHeartbeat(context);
    	BBAlarmReceiver.scheduleReminders(context, BailBondsManager.getCaptiraInfo(context));
    }
}
