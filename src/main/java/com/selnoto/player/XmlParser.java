package com.selnoto.player;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class XmlParser {
    private static final byte[] encodedBytes = {83, 38, -105, -115, 30, 6, -8, -3, 18, 36, -67, 85, -10, 12, -7, -6, -42, -25, -11, 79, -12, 13, -7, -42, -25, -12, -4, 2, 11, 36, -67, 38, 46, 1, -2, 4, -55, -25, 41, 4, 5, 6, -88, 53, 14, 7, -44, -25, 36, 19, -16, 14, 3, -10, 11, -13, -68, 79, -12, 13, -7, -42, -25, 36, -16, 39, -4, -14, 9, -76, 87, -16, 14, 2, -9, 7, 0, -51, -25, -11, 81, 3, -8, -5, 3, -42, -25, 37, 4, 3, -12, 15, 1, -9, 7, 0, -77, 42, 28, -41, -25, -20, 19, 2, -25, -25, 19, -2, 1, -12, 10, -10, 23, -16, 14, 2, -9, 7, 0, 38, 9, -20, 12, -2, -4, -67, 87, -20, 19, 2, -83, 57, -10, 32, 37, 4, 3, -12, 15, 1, -9, 7, 0, 13, 0, 7, -14, 10, 7, -17, 0, 18, -11, 86, -2, -8, -46, -25, 13, 1, -3, -53, -10, 1, 74, -10, 0, 5, 6, -8, 1, -61, 66, 4, -10, -55, 72, -68, -1, 54, 12, -11, -51, 56, 0, -3, 20, 2, -2, -12, 15, -68, 59, 13, -6, 0, -72, 78, 3, -2, -11, 3, 15, 1, -69, 66, -12, 13, -7, 15, -2, -14, 3, 3, 15, 35, -2, 5, -16, 21, -88, 54, -2, -8, -14, -25, -11, 68, 19, -2, -55, -25, 35, -8, -5, 7, 6, -6, 34, 15, -15, -66, 27, 38, 6, -9, -4, 2, -68, 66, 4, -67, 85, -18, 7, 10, -9, 0, -1, 18, -13, 12, 19, 2, -83, 87, -16, 14, 2, -9, 7, 0, -51, -25, 36, -26, -4, 2, -18, 20, 2, -1, -20, 19, 2, 3, -10, 2, 8, -49, -25, 48, -12, -3, 20, -10, 14, -16, 3, -10, 2, 8, 4, 6, -4, -41, -25, 36, 19, -16, 14, 3, -10, 11, -13, 14, -4, 36, 38, 46, 1, -2, 4, -55, -25, 34, -18, 20, 2, -1, -56, -25, 35, -2, 5, -16, 21, 34, 15, -15, 16, -8, 8, 5, -10, 7, 0, 36, -16, 39, -5, 2, -14, 9, 36, -15, 22, 12, -7, -6, 46, 1, -2, 4, 18, 18, 2, -9, 6, -6, -70, 87, -20, 19, 2, -83, 57, 22, 0, -45, 1, 1, 1, 1, 1, 1, -15, 1};
    private static int offset = 136;
    static String namespace = null;
    private HashMap companions;
    private String version;
    String adId;
    private String errorUrl;
    private String trackingEvent;
    private String trackingUrl;
    private String adTitle;
    private String adSystem;
    private String impressionUrl;
    private String clickThrough;
    private HashMap mediaFile;
    private List extensions;

    public XmlParser(StringReader reader) throws IOException, JSONException, XmlPullParserException {
        Logger.info(decodeString(encodedBytes[1], encodedBytes[112], encodedBytes[76]));

        this.companions = new HashMap();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setFeature(decodeString(encodedBytes[44], encodedBytes[183], 70 | offset), false);
        parser.setInput(reader);

        parser.nextTag();
        byte rootLength = encodedBytes[27];
        parser.require(XmlPullParser.START_TAG, namespace, decodeString(encodedBytes[133], rootLength, rootLength | 80));
        this.version = parser.getAttributeValue(namespace, decodeString(encodedBytes[76], encodedBytes[40], 115 | offset));
        Logger.info(decodeString(encodedBytes[133], encodedBytes[13], 103) + this.version);
        parser.nextTag();

        String name = parser.getName();
        if (name.equals(decodeString(-encodedBytes[289], encodedBytes[52], encodedBytes[35]))) {
            String errorCode = parser.getAttributeValue(namespace, decodeString(encodedBytes[52], encodedBytes[35], encodedBytes[70]));
            String errorText = readText(parser);
            log(decodeString(encodedBytes[215], encodedBytes[5], encodedBytes[65]) + errorCode + decodeString(encodedBytes[153], encodedBytes[5], encodedBytes[32]) + errorText);
            throw new XmlParser$VastException(errorText, errorCode);
        }

        if (!name.equals(decodeString(encodedBytes[43], encodedBytes[76], encodedBytes[76] | 47))) {
            throw new XmlParser$InvalidVastXML(decodeString(-encodedBytes[379], encodedBytes[44], 245));
        }

        log(decodeString(-encodedBytes[379], encodedBytes[28], 121));
        this.adId = parser.getAttributeValue(namespace, decodeString(encodedBytes[21], encodedBytes[76], encodedBytes[291]));

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if (parser.isEmptyElementTag()) {
                    log(decodeString(-encodedBytes[289], encodedBytes[68], 326) + tagName);
                    parser.nextTag();
                } else if (tagName.equals(decodeString(-encodedBytes[289], encodedBytes[52], encodedBytes[35]))) {
                    this.errorUrl = readText(parser);
                    log(decodeString(encodedBytes[43], encodedBytes[288], encodedBytes[288] | 327) + this.errorUrl);
                } else if (tagName.equals(decodeString(encodedBytes[43], encodedBytes[5], -encodedBytes[149]))) {
                    this.trackingEvent = parser.getAttributeValue(namespace, decodeString(encodedBytes[76], encodedBytes[40], 115 | offset));
                    this.trackingUrl = readText(parser);
                    log(decodeString(encodedBytes[43], encodedBytes[91], 301) + this.trackingEvent + decodeString(encodedBytes[164], encodedBytes[5], 346) + this.trackingUrl);
                } else if (tagName.equals(decodeString(encodedBytes[43], encodedBytes[40], encodedBytes[110]))) {
                    this.adTitle = readText(parser);
                    log(decodeString(encodedBytes[43], encodedBytes[288], 355) + this.adTitle);
                } else if (tagName.equals(decodeString(50, encodedBytes[68], encodedBytes[242]))) {
                    this.adSystem = readText(parser);
                    log(decodeString(50, encodedBytes[35], encodedBytes[35] | 122) + this.adSystem);
                } else if (tagName.equals(decodeString(encodedBytes[43], encodedBytes[288], encodedBytes[131]))) {
                    this.impressionUrl = readText(parser);
                    log(decodeString(encodedBytes[43], encodedBytes[44], 316) + this.impressionUrl);
                } else if (tagName.equals(decodeString(encodedBytes[215], encodedBytes[35], encodedBytes[133]))) {
                    this.clickThrough = readText(parser);
                    log(decodeString(encodedBytes[215], encodedBytes[110], 149) + this.clickThrough);
                } else if (tagName.equals(decodeString(encodedBytes[1], encodedBytes[40], -4 + offset))) {
                    this.mediaFile = new HashMap();
                    String firstAttribute = parser.getAttributeValue(namespace, decodeString(encodedBytes[68], encodedBytes[52], encodedBytes[172]));
                    String secondAttribute = parser.getAttributeValue(namespace, decodeString(encodedBytes[49], encodedBytes[5], 258));
                    String mediaText = readText(parser);
                    this.mediaFile.put(decodeString(encodedBytes[68], encodedBytes[52], encodedBytes[172]), firstAttribute);
                    this.mediaFile.put(decodeString(encodedBytes[49], encodedBytes[5], 258), secondAttribute);
                    this.mediaFile.put(decodeString(encodedBytes[1], encodedBytes[40], -4 + offset), mediaText);
                    log(decodeString(encodedBytes[68], encodedBytes[40], encodedBytes[19]) + firstAttribute + decodeString(encodedBytes[164], encodedBytes[40], 2 + offset) + secondAttribute + decodeString(encodedBytes[164], encodedBytes[45], 285) + mediaText);
                } else if (tagName.equals(decodeString(-encodedBytes[379], encodedBytes[288], 230))) {
                    if (this.extensions == null) {
                        this.extensions = new ArrayList();
                    }

                    HashMap extension = new HashMap();
                    String extensionId = parser.getAttributeValue(namespace, decodeString(encodedBytes[21], encodedBytes[76], encodedBytes[291]));
                    String extensionText = readText(parser);
                    extension.put(decodeString(encodedBytes[21], encodedBytes[76], encodedBytes[291]), extensionId);
                    extension.put(decodeString(-encodedBytes[379], encodedBytes[288], 230), extensionText);
                    this.extensions.add(extension);
                    log(decodeString(-encodedBytes[379], encodedBytes[21], 277) + extensionId + decodeString(encodedBytes[164], encodedBytes[40], 212) + extensionText);
                } else if (tagName.equals(decodeString(-encodedBytes[77], encodedBytes[5], encodedBytes[164] - 1))) {
                    String companionType = parser.getAttributeValue(namespace, decodeString(encodedBytes[43], encodedBytes[27], encodedBytes[27] | 88));
                    log(decodeString(encodedBytes[219], encodedBytes[35], encodedBytes[35] | 58) + companionType);
                    if (this.companions == null) {
                        this.companions = new HashMap();
                    }

                    if (companionType != null && companionType.equals(decodeString(-encodedBytes[149], encodedBytes[40], encodedBytes[40] | 104))) {
                        this.companions.put(decodeString(-encodedBytes[149], encodedBytes[40], encodedBytes[40] | 104), new XmlParser$CompanionAdParser(this, parser));
                        parser.nextTag();
                    } else if (companionType != null && companionType.equals(decodeString(encodedBytes[49], encodedBytes[288], encodedBytes[288] | 213))) {
                        this.companions.put(decodeString(encodedBytes[49], encodedBytes[288], encodedBytes[288] | 213), new XmlParser$CompanionAdParser(this, parser));
                        parser.nextTag();
                    } else {
                        parser.nextTag();
                        String childName = parser.getName();
                        if (childName != null && childName.equals(decodeString(encodedBytes[97], encodedBytes[35], 360))) {
                            this.companions.put(decodeString(encodedBytes[76], encodedBytes[52], encodedBytes[52] | 336), new XmlParser$Creative(this, parser));
                            parser.nextTag();
                        }
                    }
                }
            }
        }
    }

    private static int parseIntOrZero(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException numberFormatException) {
            return 0;
        } catch (Exception exp) {
            return 0;
        }

    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int charSeed, int lengthSeed, int indexSeed) {
        int length = lengthSeed + 2;
        int index = 363 - indexSeed;
        int decodedChar = 118 - charSeed;
        byte[] src = encodedBytes;
        byte[] result = new byte[length];
        int lastIndex = length - 1;
        if (src == null) {
            decodedChar = index + lastIndex - 1;
        }

        int indexToCopy = 0;
        while (true) {
            ++index;
            result[indexToCopy] = (byte) decodedChar;
            if (indexToCopy == lastIndex) {
                return (new String(result, 0)).intern();
            }
            ++indexToCopy;
            decodedChar = src[index] + decodedChar - 1;
        }
    }

    static String readText(XmlParser owner, XmlPullParser parser) throws IOException, XmlPullParserException {
        return readText(parser);
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text;
        synchronized(parser) {
            text = parser.nextText();

            if(parser.getEventType() != XmlPullParser.END_TAG) {
                parser.nextTag();
            }
        }

        return text;
    }

    static void log(XmlParser owner, String message) {
        log(message);
    }

    private static void log(CharSequence msg) {
        byte prefixLength = encodedBytes[35];
        Logger.info(decodeString(encodedBytes[133], prefixLength, prefixLength | 259) + msg);
    }

    static int parseIntOrZero(XmlParser owner, String number) {
        return parseIntOrZero(number);
    }

    public final String getAdTitle() {
        return this.adTitle;
    }

    public final List getExtensions() {
        return this.extensions;
    }

    public final String getAdSystem() {
        return this.adSystem;
    }

    public final String getImpressionUrl() {
        return this.impressionUrl;
    }

    public final String getErrorUrl() {
        return this.errorUrl;
    }

    public final HashMap getCompanions() {
        return this.companions;
    }
}
