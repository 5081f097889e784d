package com.branelor.modules.bailbonds;

/**
 * A failed call to the Captira service: an error answer, or one that can't be read.
 */
public class CaptiraApiException extends Exception {

    public CaptiraApiException(String message, int httpStatus, String errorCode) {
        super(message + " (" + httpStatus + ", " + errorCode + ")");
    }
}
