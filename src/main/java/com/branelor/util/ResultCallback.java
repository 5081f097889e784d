package com.branelor.util;

/**
 * Receives the result of a job done in the background, on the main thread.
 */
public interface ResultCallback<T> {
	void onResult(T result);
}
