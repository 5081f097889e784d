package com.branelor.util;

public class CategoryUtils {

	/**
	 * @return the text cut to at most maxChars characters, with an ellipsis when cut; "" for null
	 */
	public static String truncate(String text, int maxChars) {
		if (text == null) {
			return "";
		}
		return text.length() > maxChars ? text.substring(0, maxChars) + "\u2026" : text;
	}

	/**
	 * @return whether the text is null or blank
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
