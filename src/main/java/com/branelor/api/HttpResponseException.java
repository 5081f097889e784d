package com.branelor.api;

/**
 * An HTTP answer with an error status.
 */
public class HttpResponseException extends Exception {

	public HttpResponseException(int statusCode, String message) {
		super("HTTP " + statusCode + ": " + message);
	}
}
