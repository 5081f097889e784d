package com.branelor.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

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
}
