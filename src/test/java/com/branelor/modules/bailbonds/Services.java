package com.branelor.modules.bailbonds;

import com.branelor.modules.bailbonds.background.BBAlarmReceiver;
import com.branelor.modules.bailbonds.location.ReceiveLocationIntentService;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import captira.CaptiraServer;
import osa.OsaServer;

/**
 * A test rule: the Captira and OSA stand-ins, started with the settings pointing at them, and the
 * module's memory cleared.
 */
public class Services extends ExternalResource {
	public final CaptiraServer captira = new CaptiraServer();
	public final OsaServer osa = new OsaServer();

	@Override
	protected void before() throws Exception {
		captira.start();
		osa.start();
		System.setProperty("captira", captira.url());
		System.setProperty("osa", osa.url());
		restart();
	}

	@Override
	protected void after() {
		captira.stop();
		osa.stop();
	}

	/** Forgets what the module holds in memory, as a new process of the app would. */
	public static void restart() throws Exception {
		clear(CaptiraApi.class, "instance");
		clear(BailBondsApi.class, "instance");
		clear(BailBondsManager.class, "captiraInfo");
		clear(BBAlarmReceiver.class, "cachedAlarms");
		clear(ReceiveLocationIntentService.class, "cachedLocations");
	}

	/**
	 * Only static fields can be cleared. Field.set with a null owner throws NullPointerException
	 * for an instance field.
	 */
	private static void clear(Class<?> cls, String field) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Registers the device with a new defendant of Captira. */
	public CaptiraServer.Defendant register() throws Exception {
		// nanoTime makes each registration key distinct, so every call registers a new defendant.
		String key = "KEY-" + System.nanoTime();
		CaptiraServer.Defendant defendant = captira.addDefendant(key);
		CaptiraApi.getInstance(RuntimeEnvironment.getApplication()).registerDevice(key);
		return defendant;
	}
}
