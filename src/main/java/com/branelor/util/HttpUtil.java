package com.branelor.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * Gets the URL's body as UTF-8 text; an answer other than 2xx throws IOException.
	 */
	public static String downloadString(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			return StreamUtils.readString(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}
}
