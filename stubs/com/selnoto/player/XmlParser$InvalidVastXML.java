/*
 * Stand-in for the ad SDK's XmlParser$InvalidVastXML, part of the ad service that is not rebuilt:
 * a VAST answer that holds neither an ad nor an error.
 */
package com.selnoto.player;

import org.xmlpull.v1.XmlPullParserException;

final class XmlParser$InvalidVastXML extends XmlPullParserException {

    XmlParser$InvalidVastXML(String message) {
        super(message);
    }
}
