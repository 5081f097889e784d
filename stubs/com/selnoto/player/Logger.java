/*
 * Stand-in for the ad SDK's Logger, part of the ad service that is not rebuilt: writes to the
 * Android log. noop() and trace() stand where the SDK's debug logging was stripped.
 */
package com.selnoto.player;

import android.util.Log;

final class Logger {
    private static final String TAG = "Selnoto";

    static void noop() {
    }

    static void trace() {
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void warn(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    static void warnMessage(String message) {
        Log.w(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }

    static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    static void errorMessage(String message) {
        Log.e(TAG, message);
    }

    static void logError(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    static void exception(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    static void ignore(String message, Throwable e) {
        Log.d(TAG, message, e);
    }
}
