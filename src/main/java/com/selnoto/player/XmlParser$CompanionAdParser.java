package com.selnoto.player;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser$CompanionAdParser {
	private String altText;
    private String companionClickThrough;
    private Set companionClickTracking;
    private String creativeType;
    private String htmlUrl;
    private String iframeUrl;
    private String staticUrl;
    private Set trackingEventMap;
    final XmlParser xmlParser;
	private int width;
	private int height;
	

	private static final byte[] cipherBytes = {33, 6, -45, -25, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, 44, 24, -39, -7, 8, 3, -3, 67, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 68, -19, 15, -11, -8, 10, -74, 1, -6, 0, -3, -14, 56, 24, -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -69, -17, 11, 2, -21, 9, -15, 15, 41, 24, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3, -8, -1, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, -46, 0, -5, 13, -15, 3, -8, -1, 76, -54, -32, 15, -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 56, 24, -20, 3, -18, 10, 44, 24, -46, 5, -1, 74, -55, -31, 4, 48, 24, -31, -14, 15, -14, 6, 67, -87, 1, 4, 48, 24, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, 43, 24, -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 43, 24, -32, 15, -4, -10, 0, -7, 5, 32, -51, 15, -11, -8, -1, 1, -46, 15, -14, 6, 17, -21, -16, 2, -8, 1, 13, -4, 1, -6, 0, -3, -14, -45, -10, 30, -19, -21, 2, 56, 24, -14, 5, -1, -8, -21, -16, 2, -8, 1, 13, -4, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, -45, -10, 30, -19, -21, 2, 12, 3, -18, 10, 10, -53, -35, 17, -21, 9, 4, 65, -87, 1, 4, 48, 24, 10, -87, 1, 4, 48, 24, -35, 17, -21, 9, 4, 15, -21, -16, 2, -8, 1, 13, -4, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, 41, 24, -46, 0, -5, 13, -15, 3, -8, -1, 43, -37, -17, 13, -19, -3, 8, -7, 5, 69, -69, -14, 0, -5, 13, -15, 3, -8, -1, 76, -67, -5};
	private static int seed = 214;




    public XmlParser$CompanionAdParser(XmlParser xmlParser, XmlPullParser xmlPullParser)
            throws IOException, XmlPullParserException {
    	
        this.xmlParser = xmlParser;
        XmlParser.log(xmlParser, decryptString(7, 0, 13));
        xmlPullParser.nextTag();
        xmlPullParser.require(XmlPullParser.START_TAG, XmlParser.namespace, decryptString(52, 11, 21));
        
        
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = xmlPullParser.getName();
            if (xmlPullParser.isEmptyElementTag()) {
                XmlParser.log(xmlParser, decryptString(50, 311, 10) + name);
                xmlPullParser.nextTag();
            } else if (name.equals(decryptString(52, 268, 24))) {
                this.width = XmlParser.parseIntOrZero(xmlParser, xmlPullParser.getAttributeValue(XmlParser.namespace, decryptString(0, 60, 28)));
                this.height = XmlParser.parseIntOrZero(xmlParser, xmlPullParser.getAttributeValue(XmlParser.namespace, decryptString(15, 110, 27)));
                XmlParser.log(xmlParser, decryptString(32, 224, 26) + this.width + decryptString(75, 320, 23) + this.height);
                
                while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                    if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String childName = xmlPullParser.getName();
                    if (xmlPullParser.isEmptyElementTag()) {
                        XmlParser.log(xmlParser, decryptString(50, 311, 10) + childName);
                        xmlPullParser.nextTag();
                    } else if (childName.equals(decryptString(47, 97, 21))) {
                        this.htmlUrl = XmlParser.readText(xmlParser, xmlPullParser);
                        XmlParser.log(xmlParser, decryptString(47, seed + 4, 23) + this.htmlUrl);
                    } else if (childName.equals(decryptString(46, 123, 19))) {
                        this.iframeUrl = XmlParser.readText(xmlParser, xmlPullParser);
                        XmlParser.log(xmlParser, decryptString(46, seed - 5, 21) + this.iframeUrl);
                    } else if (childName.equals(decryptString(36, 37, 19))) {
                        this.staticUrl = XmlParser.readText(xmlParser, xmlPullParser);
                        this.creativeType = xmlPullParser.getAttributeValue(XmlParser.namespace, decryptString(20, 260, 21));
                        XmlParser.log(xmlParser, decryptString(20, 24, 19) + this.creativeType + decryptString(75, 56, 19) + this.staticUrl);
                    } else if (childName.equals(decryptString(54, seed & 0x16b, 26))) {
                        this.altText = XmlParser.readText(xmlParser, xmlPullParser);
                        XmlParser.log(xmlParser, decryptString(54, 105, 24) + this.altText);
                    } else if (childName.equals(decryptString(52, 86, 12))) {
                        this.companionClickThrough = XmlParser.readText(xmlParser, xmlPullParser);
                        XmlParser.log(xmlParser, decryptString(52, 377, 10) + this.companionClickThrough);
                    } else if (childName.equals(decryptString(52, 289, 11))) {
                        String clickTrackingUrl = XmlParser.readText(xmlParser, xmlPullParser);
                        if (this.companionClickTracking == null) {
                            this.companionClickTracking = new HashSet();
                        }
                        this.companionClickTracking.add(clickTrackingUrl);
                        XmlParser.log(xmlParser, decryptString(52, 191, 9) + clickTrackingUrl);
                    } else if (childName.equals(decryptString(35, 136, 19))) {
                        XmlParser.log(xmlParser, decryptString(46, 355, 1));
                        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            String grandchildName = xmlPullParser.getName();
                            if (xmlPullParser.isEmptyElementTag()) {
                                XmlParser.log(xmlParser, decryptString(50, 168, 0) + grandchildName);
                                xmlPullParser.nextTag();
                            } else if (grandchildName.equals(decryptString(35, seed & 0x3ef, 25))) {
                                if (this.trackingEventMap == null) {
                                    this.trackingEventMap = new HashSet();
                                }
                                String event = xmlPullParser.getAttributeValue(XmlParser.namespace, decryptString(18, 324, 28));
                                String trackingUrl = XmlParser.readText(xmlParser, xmlPullParser);
                                XmlParser.log(xmlParser, decryptString(52, 249, 7) + event + decryptString(75, 43, 26) + trackingUrl);
                                this.trackingEventMap.add(trackingUrl);
                            }
                        }
                    } else {
                        int depth = xmlPullParser.getDepth();
                        while (xmlPullParser.next() != XmlPullParser.END_TAG || xmlPullParser.getDepth() > depth) {
                        }
                    }
                }
            }
        }
    }

	// Decodes an obfuscated string from cipherBytes.
	private static String decryptString(int charSeed, int indexSeed, int lengthSeed)
    {
        int pos = 380 - indexSeed;
        byte[] cipherTemplate = cipherBytes;
        byte[] result = new byte[33 - lengthSeed];
        int v = 119 - charSeed;
        if (cipherTemplate == null) {
            v = -v + pos - 2;
        }
        int i = 0;
        while (true) {
            result[i++] = (byte) v;
            if (i == result.length) {
                return new String(result, 0).intern();
            }
            pos++;
            v = -cipherTemplate[pos] + v - 2;
        }
    }

    public String getAltText() {
        return this.altText;
    }

    public String getCompanionClickThrough() {
        return this.companionClickThrough;
    }

    public Set getCompanionClickTracking() {
        return this.companionClickTracking;
    }

    public String getCreativeType() {
        return this.creativeType;
    }

    public int getHeight() {
        return this.height;
    }

    public String getHtmlUrl() {
        return this.htmlUrl;
    }

    public String getIframeUrl() {
        return this.iframeUrl;
    }

    public String getStaticUrl() {
        return this.staticUrl;
    }

    public Set getTrackingEventMap() {
        return this.trackingEventMap;
    }

    public int getWidth() {
        return this.width;
    }
}
