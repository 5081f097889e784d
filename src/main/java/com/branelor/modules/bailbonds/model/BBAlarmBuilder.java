/*
 * Assembles a BBAlarm through chained setters; build fills in a random UUID id when none was set
 * and rejects an alarm with no date.
 */
package com.branelor.modules.bailbonds.model;

import java.util.Calendar;
import java.util.UUID;

public class BBAlarmBuilder {
	
	private BBAlarm alarm;
	
	public BBAlarmBuilder() {
		alarm = new BBAlarm();
	}
	
	public BBAlarm build() {
		if (alarm.getAlarmId() == null)
			alarm.setAlarmId(UUID.randomUUID().toString());
		if (alarm.getDate() == null)
			throw new IllegalArgumentException("date cannot be null");
		return alarm;
	}
	
	public BBAlarmBuilder withGroup(String group) {
		alarm.setGroup(group);
		return this;
	}
	
	/**
	 * A null calendar clears the date, so build then throws.
	 */
	public BBAlarmBuilder withDate(Calendar calendar) {
		alarm.date = calendar != null ? calendar.getTime() : null;
		return this;
	}
	
	public BBAlarmBuilder withAction(String action) {
		alarm.setAction(action);
		return this;
	}

}
