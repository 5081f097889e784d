package com.branelor.data;

/**
 * Where the app's documents are described.
 */
public class DocumentPathHolder {

	/**
	 * The path of the file that maps each document to its creation date (a serialized
	 * HashMap&lt;String, String&gt;), or null when the app has none.
	 */
	public static String documentDatesPath;
}
