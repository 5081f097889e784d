/*
 * Stand-in for the ad SDK's XmlParser$VastException, part of the ad service that is not rebuilt:
 * a VAST answer that holds an Error in place of an ad, with its text and its status code.
 */
package com.selnoto.player;

import org.xmlpull.v1.XmlPullParserException;

final class XmlParser$VastException extends XmlPullParserException {
    private final String code;

    XmlParser$VastException(String text, String code) {
        super(text);
        this.code = code;
    }

    int getCode() {
        return XmlParser.parseIntOrZero(null, code);
    }
}
