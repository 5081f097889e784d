package com.branelor.modules.bailbonds;

/**
 * An error answer of the OSA service.
 */
public class OsaApiException extends Exception {

    public OsaApiException(String message) {
        super(message);
    }
}
