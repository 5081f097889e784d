package com.branelor.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkUtils {

	/**
	 * @return the parameters as a URL query ({@code k1=v1&k2=v2}, in the map's order, null values
	 *         left out), or "" for no parameters
	 */
	public static String buildQueryString(Map<?, ?> params) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<?, ?> param : params.entrySet()) {
				if (param.getValue() != null) {
					if (query.length() > 0) {
						query.append('&');
					}
					query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
				}
			}
		}
		return query.toString();
	}

	private static String encode(Object value) {
		try {
			return URLEncoder.encode(value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
