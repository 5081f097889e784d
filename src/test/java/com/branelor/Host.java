package com.branelor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Starts the app's host on a page, as the launcher does, and waits for its background work.
 */
public final class Host {
	private Host() {
	}

	public static ThemedActivity start(String pageId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemedActivity.class);
		intent.putExtra("PAGE_ID", pageId);
		// setup() takes the activity through create, start and resume, then makes it visible.
		ThemedActivity activity = Robolectric.buildActivity(ThemedActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs what is posted to the main thread. */
	public static void idle() {
		// Runs only what is due now; background threads are not waited for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread until the condition holds, while background threads work. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// At most 200 rounds with 25 ms sleeps, about five seconds, before giving up.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting");
	}

	/** The page on top of the host. */
	@SuppressWarnings("unchecked")
	public static <T> T page(ThemedActivity activity) {
		return (T) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}
}
