package com.branelor.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateFormatter {

	/**
	 * @return the date and time in the user's format
	 */
	public static String formatDate(Context context, Date date) {
		return DateFormat.getMediumDateFormat(context).format(date) + " "
				+ DateFormat.getTimeFormat(context).format(date);
	}

	/**
	 * @return the date relative to now, e.g. "5 minutes ago"
	 */
	public static String formatRelativeDate(Context context, Date date) {
		return DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
	}

	/**
	 * @return whether both dates fall on the same calendar day; false when one is null
	 */
	public static boolean isSameDay(Date a, Date b) {
		if (a == null || b == null) {
			return false;
		}
		Calendar first = Calendar.getInstance();
		first.setTime(a);
		Calendar second = Calendar.getInstance();
		second.setTime(b);
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}
}
