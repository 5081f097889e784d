/*
 * Stand-in for the ad SDK's XmlParser$Creative, part of the ad service that is not rebuilt: reads a
 * VAST Linear creative (duration, tracking events, ad parameters, clicks, the media file and the
 * icon), from <Linear> to its </Linear>.
 */
package com.selnoto.player;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class XmlParser$Creative {
    private String duration;
    private final Map<String, Set<String>> tracking = new HashMap<String, Set<String>>();
    private XmlParser.AdParamsParser adConfig;
    private String clickThrough;
    private final Set<String> clickTracking = new LinkedHashSet<String>();
    private String mediaUrl;
    private XmlParser$IconParser iconParser;

    XmlParser$Creative(XmlParser owner, XmlPullParser parser) throws IOException, XmlPullParserException, JSONException {
        adConfig = new XmlParser.AdParamsParser("{}", false);
        while (parser.next() != XmlPullParser.END_TAG || !"Linear".equals(parser.getName())) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Duration")) {
                duration = XmlParser.readText(owner, parser);
            } else if (name.equals("Tracking")) {
                String event = parser.getAttributeValue(XmlParser.namespace, "event");
                getTracking(event).add(XmlParser.readText(owner, parser));
            } else if (name.equals("AdParameters")) {
                adConfig = new XmlParser.AdParamsParser(XmlParser.readText(owner, parser), true);
            } else if (name.equals("ClickThrough")) {
                clickThrough = XmlParser.readText(owner, parser);
            } else if (name.equals("ClickTracking")) {
                clickTracking.add(XmlParser.readText(owner, parser));
            } else if (name.equals("MediaFile") && mediaUrl == null) {
                mediaUrl = XmlParser.readText(owner, parser);
            } else if (name.equals("Icon")) {
                iconParser = new XmlParser$IconParser(owner, parser);
            }
        }
    }

    String getDuration() {
        return duration;
    }

    Set<String> getTracking(String event) {
        Set<String> urls = tracking.get(event);
        if (urls == null) {
            urls = new LinkedHashSet<String>();
            tracking.put(event, urls);
        }
        return urls;
    }

    XmlParser.AdParamsParser getAdConfig() {
        return adConfig;
    }

    String getClickThrough() {
        return clickThrough;
    }

    Set<String> getClickTracking() {
        return clickTracking;
    }

    String getMediaUrl() {
        return mediaUrl;
    }

    XmlParser$IconParser getIconParser() {
        return iconParser;
    }
}
