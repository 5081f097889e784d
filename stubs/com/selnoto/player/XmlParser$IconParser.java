/*
 * Stand-in for the ad SDK's XmlParser$IconParser, part of the ad service that is not rebuilt: reads a
 * VAST Icon (its offset and duration, image, click-through and trackers), from <Icon> to its </Icon>.
 */
package com.selnoto.player;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

final class XmlParser$IconParser {
    private final String offset;
    private final String duration;
    private String staticResource;
    private String clickThrough;
    private final Set<String> clickTracking = new LinkedHashSet<String>();
    private final Set<String> viewTracking = new LinkedHashSet<String>();

    XmlParser$IconParser(XmlParser owner, XmlPullParser parser) throws IOException, XmlPullParserException {
        offset = parser.getAttributeValue(XmlParser.namespace, "offset");
        duration = parser.getAttributeValue(XmlParser.namespace, "duration");
        while (parser.next() != XmlPullParser.END_TAG || !"Icon".equals(parser.getName())) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("StaticResource")) {
                staticResource = XmlParser.readText(owner, parser);
            } else if (name.equals("IconClickThrough")) {
                clickThrough = XmlParser.readText(owner, parser);
            } else if (name.equals("IconClickTracking")) {
                clickTracking.add(XmlParser.readText(owner, parser));
            } else if (name.equals("IconViewTracking")) {
                viewTracking.add(XmlParser.readText(owner, parser));
            }
        }
    }

    String getOffset() {
        return offset;
    }

    String getDuration() {
        return duration;
    }

    String getStaticResource() {
        return staticResource;
    }

    String getClickThrough() {
        return clickThrough;
    }

    Set<String> getIconClickTracking() {
        return clickTracking;
    }

    Set<String> getIconViewTracking() {
        return viewTracking;
    }
}
