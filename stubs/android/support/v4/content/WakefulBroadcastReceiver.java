/*
 * Stand-in for the support library's WakefulBroadcastReceiver: a receiver that starts a service
 * holding a partial wake lock, which the service lets go of when its work is done.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK = "wakefulBroadcastReceiver.lock";
	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

	private static final Map<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
	private static int lastLock;

	/**
	 * Starts the service with a wake lock, held for a minute at most.
	 */
	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (wakeLocks) {
			int lock = ++lastLock;
			intent.putExtra(EXTRA_WAKE_LOCK, lock);
			ComponentName service = context.startService(intent);
			if (service != null) {
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"wakeful:" + service.getShortClassName());
				wakeLock.setReferenceCounted(false);
				wakeLock.acquire(WAKE_LOCK_TIMEOUT);
				wakeLocks.put(lock, wakeLock);
			}
			return service;
		}
	}

	/**
	 * Lets go of the wake lock that {@link #startWakefulService} took for the intent.
	 *
	 * @return whether the intent had one
	 */
	public static boolean completeWakefulIntent(Intent intent) {
		synchronized (wakeLocks) {
			PowerManager.WakeLock wakeLock = wakeLocks.remove(intent.getIntExtra(EXTRA_WAKE_LOCK, 0));
			if (wakeLock != null) {
				wakeLock.release();
			}
			return wakeLock != null;
		}
	}
}
