/*
 * Parses an ad XML document from a StringReader in a single constructor pass, filling string
 * fields, a media map, an extension list and a companion map. The nested AdParamsParser separately
 * reads a JSON settings string into fields with defaults. XmlParser's constructor drives one
 * XmlPullParser forward and hands it, positioned on a start tag, to CompanionAdParser, which
 * advances that same parser through the element's content before control returns to the outer
 * loop, so where each handler leaves the parser matters. Every tag name, attribute name and log
 * text is built at run time by a decode method over a per-class byte table, so matching only works
 * while the tables and seed arguments stay unchanged. The static namespace field, null here, is
 * passed to every require and getAttributeValue call, which turns all namespace checks off.
 */
package com.selnoto.player;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the values picked out of one document; all parsing happens in the constructor, so an
 * instance exists only if the whole walk finished without an exception.
 */
final class XmlParser {
    /**
     * Source table for decodeString: the first character of each string comes from a seed argument
     * and each later byte is a running sum of entries read from here, so editing any entry changes
     * every string whose range covers it.
     */
    private static final byte[] encodedBytes = {83, 38, -105, -115, 30, 6, -8, -3, 18, 36, -67, 85, -10, 12, -7, -6, -42, -25, -11, 79, -12, 13, -7, -42, -25, -12, -4, 2, 11, 36, -67, 38, 46, 1, -2, 4, -55, -25, 41, 4, 5, 6, -88, 53, 14, 7, -44, -25, 36, 19, -16, 14, 3, -10, 11, -13, -68, 79, -12, 13, -7, -42, -25, 36, -16, 39, -4, -14, 9, -76, 87, -16, 14, 2, -9, 7, 0, -51, -25, -11, 81, 3, -8, -5, 3, -42, -25, 37, 4, 3, -12, 15, 1, -9, 7, 0, -77, 42, 28, -41, -25, -20, 19, 2, -25, -25, 19, -2, 1, -12, 10, -10, 23, -16, 14, 2, -9, 7, 0, 38, 9, -20, 12, -2, -4, -67, 87, -20, 19, 2, -83, 57, -10, 32, 37, 4, 3, -12, 15, 1, -9, 7, 0, 13, 0, 7, -14, 10, 7, -17, 0, 18, -11, 86, -2, -8, -46, -25, 13, 1, -3, -53, -10, 1, 74, -10, 0, 5, 6, -8, 1, -61, 66, 4, -10, -55, 72, -68, -1, 54, 12, -11, -51, 56, 0, -3, 20, 2, -2, -12, 15, -68, 59, 13, -6, 0, -72, 78, 3, -2, -11, 3, 15, 1, -69, 66, -12, 13, -7, 15, -2, -14, 3, 3, 15, 35, -2, 5, -16, 21, -88, 54, -2, -8, -14, -25, -11, 68, 19, -2, -55, -25, 35, -8, -5, 7, 6, -6, 34, 15, -15, -66, 27, 38, 6, -9, -4, 2, -68, 66, 4, -67, 85, -18, 7, 10, -9, 0, -1, 18, -13, 12, 19, 2, -83, 87, -16, 14, 2, -9, 7, 0, -51, -25, 36, -26, -4, 2, -18, 20, 2, -1, -20, 19, 2, 3, -10, 2, 8, -49, -25, 48, -12, -3, 20, -10, 14, -16, 3, -10, 2, 8, 4, 6, -4, -41, -25, 36, 19, -16, 14, 3, -10, 11, -13, 14, -4, 36, 38, 46, 1, -2, 4, -55, -25, 34, -18, 20, 2, -1, -56, -25, 35, -2, 5, -16, 21, 34, 15, -15, 16, -8, 8, 5, -10, 7, 0, 36, -16, 39, -5, 2, -14, 9, 36, -15, 22, 12, -7, -6, 46, 1, -2, 4, 18, 18, 2, -9, 6, -6, -70, 87, -20, 19, 2, -83, 57, 22, 0, -45, 1, 1, 1, 1, 1, 1, -15, 1};
    /**
     * Mutable static mixed into several decode arguments, for example 70 | offset; changing it
     * changes those decoded strings throughout the class.
     */
    private static int offset = 136;
    /**
     * Passed as the namespace to every require and getAttributeValue call, including those in
     * CompanionAdParser; with null, XmlPullParser does not compare namespaces at all.
     */
    static String namespace = null;
    /**
     * Filled during construction with CompanionAdParser or XmlParser$Creative values keyed by
     * decoded type strings; a later element with the same key replaces the earlier one.
     */
    private HashMap companions;
    /**
     * Taken from an attribute of the root element and only logged.
     */
    private String version;
    /**
     * Attribute of the first child element; the same attribute name is reused as the id key of
     * each extension map.
     */
    String adId;
    private String errorUrl;
    /**
     * trackingEvent and trackingUrl hold only the last matching element seen, since each match
     * overwrites both.
     */
    private String trackingEvent;
    private String trackingUrl;
    private String adTitle;
    private String adSystem;
    private String impressionUrl;
    private String clickThrough;
    /**
     * Rebuilt on every matching element, so only the last one survives.
     */
    private HashMap mediaFile;
    /**
     * Stays null until the first matching element, then collects one map per element in document
     * order.
     */
    private List extensions;

    /**
     * Walks the document once: root start tag, then its first child, which either throws or
     * becomes the element whose descendants are read. Throws XmlParser$VastException when that
     * child is the error element, XmlParser$InvalidVastXML when it has any other unexpected name,
     * and IOException or XmlPullParserException on malformed input.
     */
    public XmlParser(StringReader reader) throws IOException, JSONException, XmlPullParserException {
        Logger.info(decodeString(encodedBytes[1], encodedBytes[112], encodedBytes[76]));

        // Created before parsing so getCompanions returns a non-null map after any successful
        // construction, even when no companion element appears.
        this.companions = new HashMap();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness getName returns local names, so the tag comparisons below
        // ignore any prefix.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        // Switches off one parser feature named by a decoded string; setFeature throws
        // XmlPullParserException if the feature cannot be set, which aborts construction.
        parser.setFeature(decodeString(encodedBytes[44], encodedBytes[183], 70 | offset), false);
        parser.setInput(reader);

        // nextTag skips whitespace to the root start tag and throws if it meets non-whitespace
        // text first.
        parser.nextTag();
        byte rootLength = encodedBytes[27];
        // require throws XmlPullParserException unless the current event is a start tag with the
        // decoded root name.
        parser.require(XmlPullParser.START_TAG, namespace, decodeString(encodedBytes[133], rootLength, rootLength | 80));
        this.version = parser.getAttributeValue(namespace, decodeString(encodedBytes[76], encodedBytes[40], 115 | offset));
        Logger.info(decodeString(encodedBytes[133], encodedBytes[13], 103) + this.version);
        // Moves to the first child of the root; everything that follows depends on which element
        // this is.
        parser.nextTag();

        String name = parser.getName();
        // Same decoded name as the element that fills errorUrl further down. Here, as first child,
        // it ends parsing: its code attribute must be read before readText, because afterwards the
        // parser sits on the end tag and attributes belong to the start tag. A missing attribute
        // gives a null code in the exception.
        if (name.equals(decodeString(-encodedBytes[289], encodedBytes[52], encodedBytes[35]))) {
            String errorCode = parser.getAttributeValue(namespace, decodeString(encodedBytes[52], encodedBytes[35], encodedBytes[70]));
            String errorText = readText(parser);
            log(decodeString(encodedBytes[215], encodedBytes[5], encodedBytes[65]) + errorCode + decodeString(encodedBytes[153], encodedBytes[5], encodedBytes[32]) + errorText);
            throw new XmlParser$VastException(errorText, errorCode);
        }

        // Any first child other than the expected element is rejected with
        // XmlParser$InvalidVastXML.
        if (!name.equals(decodeString(encodedBytes[43], encodedBytes[76], encodedBytes[76] | 47))) {
            throw new XmlParser$InvalidVastXML(decodeString(-encodedBytes[379], encodedBytes[44], 245));
        }

        log(decodeString(-encodedBytes[379], encodedBytes[28], 121));
        this.adId = parser.getAttributeValue(namespace, decodeString(encodedBytes[21], encodedBytes[76], encodedBytes[291]));

        // Runs until the first end tag that no branch consumed. Each handled element ends with the
        // parser on its own end tag, via readText, nextTag or a nested parser, so the following
        // next() moves past it instead of ending the loop.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                // isEmptyElementTag is only valid on a start tag, which the check above
                // guarantees; nextTag then consumes the end tag the parser reports for the empty
                // element.
                if (parser.isEmptyElementTag()) {
                    log(decodeString(-encodedBytes[289], encodedBytes[68], 326) + tagName);
                    parser.nextTag();
                } else if (tagName.equals(decodeString(-encodedBytes[289], encodedBytes[52], encodedBytes[35]))) {
                    // Each single-value branch below keeps only the last occurrence of its
                    // element, since readText's result overwrites the field.
                    this.errorUrl = readText(parser);
                    log(decodeString(encodedBytes[43], encodedBytes[288], encodedBytes[288] | 327) + this.errorUrl);
                } else if (tagName.equals(decodeString(encodedBytes[43], encodedBytes[5], -encodedBytes[149]))) {
                    // The attribute is read before readText moves the parser off the start tag.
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
                    // Both attributes are read from the start tag before readText moves on; either
                    // may be null when absent, and HashMap stores that null as a value.
                    this.mediaFile = new HashMap();
                    String firstAttribute = parser.getAttributeValue(namespace, decodeString(encodedBytes[68], encodedBytes[52], encodedBytes[172]));
                    String secondAttribute = parser.getAttributeValue(namespace, decodeString(encodedBytes[49], encodedBytes[5], 258));
                    String mediaText = readText(parser);
                    // The map is keyed by the attribute names and the element name themselves, so
                    // readers must look values up with those same strings.
                    this.mediaFile.put(decodeString(encodedBytes[68], encodedBytes[52], encodedBytes[172]), firstAttribute);
                    this.mediaFile.put(decodeString(encodedBytes[49], encodedBytes[5], 258), secondAttribute);
                    this.mediaFile.put(decodeString(encodedBytes[1], encodedBytes[40], -4 + offset), mediaText);
                    log(decodeString(encodedBytes[68], encodedBytes[40], encodedBytes[19]) + firstAttribute + decodeString(encodedBytes[164], encodedBytes[40], 2 + offset) + secondAttribute + decodeString(encodedBytes[164], encodedBytes[45], 285) + mediaText);
                } else if (tagName.equals(decodeString(-encodedBytes[379], encodedBytes[288], 230))) {
                    if (this.extensions == null) {
                        this.extensions = new ArrayList();
                    }

                    // The id attribute uses the same name as adId; a missing id is stored as null.
                    HashMap extension = new HashMap();
                    String extensionId = parser.getAttributeValue(namespace, decodeString(encodedBytes[21], encodedBytes[76], encodedBytes[291]));
                    String extensionText = readText(parser);
                    extension.put(decodeString(encodedBytes[21], encodedBytes[76], encodedBytes[291]), extensionId);
                    extension.put(decodeString(-encodedBytes[379], encodedBytes[288], 230), extensionText);
                    this.extensions.add(extension);
                    log(decodeString(-encodedBytes[379], encodedBytes[21], 277) + extensionId + decodeString(encodedBytes[164], encodedBytes[40], 212) + extensionText);
                } else if (tagName.equals(decodeString(-encodedBytes[77], encodedBytes[5], encodedBytes[164] - 1))) {
                    // This attribute decides which parser handles the element; null or unmatched
                    // values fall to the last branch.
                    String companionType = parser.getAttributeValue(namespace, decodeString(encodedBytes[43], encodedBytes[27], encodedBytes[27] | 88));
                    log(decodeString(encodedBytes[219], encodedBytes[35], encodedBytes[35] | 58) + companionType);
                    if (this.companions == null) {
                        this.companions = new HashMap();
                    }

                    if (companionType != null && companionType.equals(decodeString(-encodedBytes[149], encodedBytes[40], encodedBytes[40] | 104))) {
                        // CompanionAdParser advances the shared parser through this element's
                        // content; nextTag then moves one more tag on from where it stopped.
                        this.companions.put(decodeString(-encodedBytes[149], encodedBytes[40], encodedBytes[40] | 104), new CompanionAdParser(this, parser));
                        parser.nextTag();
                    } else if (companionType != null && companionType.equals(decodeString(encodedBytes[49], encodedBytes[288], encodedBytes[288] | 213))) {
                        this.companions.put(decodeString(encodedBytes[49], encodedBytes[288], encodedBytes[288] | 213), new CompanionAdParser(this, parser));
                        parser.nextTag();
                    } else {
                        // Without a matching type, the first child decides: nextTag moves onto it
                        // and, if its name matches, an XmlParser$Creative is built from that
                        // position; otherwise nothing is stored.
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

    /**
     * Converts an attribute string to int, returning 0 when it cannot: "300" gives 300, while
     * null, "", "12px" or "3000000000" (beyond int range) all give 0 through
     * NumberFormatException.
     */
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
        // Builds lengthSeed + 2 characters: the first is 118 - charSeed, and each following one
        // adds the next table entry minus 1 to the previous, reading from index 364 - indexSeed
        // onward. lengthSeed must be at least -1, since the first character is stored before the
        // length check, and a read past the table end throws ArrayIndexOutOfBoundsException.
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
            // The int is narrowed to a byte, so sums outside -128..127 wrap around.
            result[indexToCopy] = (byte) decodedChar;
            if (indexToCopy == lastIndex) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to the char of its
                // unsigned value, so negative bytes become characters 128 to 255; intern makes
                // equal results share one instance.
                return (new String(result, 0)).intern();
            }
            ++indexToCopy;
            decodedChar = src[index] + decodedChar - 1;
        }
    }

    /**
     * Ignores owner and delegates, giving CompanionAdParser access to the private helper.
     */
    static String readText(XmlParser owner, XmlPullParser parser) throws IOException, XmlPullParserException {
        return readText(parser);
    }

    /**
     * Returns the element's text, or an empty string when the element has none, and leaves the
     * parser on the end tag; nextText throws XmlPullParserException if child elements sit inside
     * the text.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text;
        // Locks on the parser object, so readers sharing one parser through this method do not
        // interleave.
        synchronized(parser) {
            text = parser.nextText();

            if(parser.getEventType() != XmlPullParser.END_TAG) {
                parser.nextTag();
            }
        }

        return text;
    }

    /**
     * Owner is unused; lets the nested parser reach the private log method.
     */
    static void log(XmlParser owner, String message) {
        log(message);
    }

    /**
     * Prepends a fixed decoded prefix to every message before passing it to Logger.info.
     */
    private static void log(CharSequence msg) {
        byte prefixLength = encodedBytes[35];
        Logger.info(decodeString(encodedBytes[133], prefixLength, prefixLength | 259) + msg);
    }

    /**
     * Owner is unused; delegates to the private conversion.
     */
    static int parseIntOrZero(XmlParser owner, String number) {
        return parseIntOrZero(number);
    }

    /**
     * These getters return null for any element that did not appear in the document.
     */
    public final String getAdTitle() {
        return this.adTitle;
    }

    /**
     * Null when the document had no matching extension element.
     */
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

    /**
     * Non-null after construction, but may be empty.
     */
    public final HashMap getCompanions() {
        return this.companions;
    }

    /**
     * Reads ad display settings from a JSON string into fields, substituting a default for each
     * key that is missing or JSON null. It has its own byte table, offset and decode method, which
     * shadow the outer ones, so strings for this class must come from its own decodeString.
     */
    public static class AdParamsParser {
        private static final byte[] encodedBytes = {20, -97, -110, 27, 0, -17, -10, 1, -29, 11, -24, -2, -21, 10, -22, -10, -4, 0, -22, -11, 8, 0, -17, 0, -22, -8, 1, -16, -37, 20, 3, -26, 3, -17, 0, -10, 0, -8, -9, -22, -8, 3, -22, 5, -20, 3, -20, -5, -17, 1, -8, -28, -3, -43, 32, -19, -10, -11, 8, -23, -11, -26, -7, -1, -21, 13, -12, -15, 1, -8, -28, -3, -45, 35, -10, -3, -24, 0, -3, -27, -10, 8, 50, 6, -10, -5, -65, -22, -14, -8, 1, -54, 28, 66, -5, -15, -4, -66, -6, -9, -42, 32, -6, -5, -23, -6, 3, -24, 8, -26, 3, -3, 61, -1, -66, -13, -20, 15, -29, 4, -51, 20, -5, -11, -8, 3, 3, -10, -3, -24, 0, -3, -59, 22, 8, -51, 20, -5, -11, -8, 3, -3, -15, 3, -10, 50, 3, -6, -62, 6, -7, -6, 7, -4, -18, -20, 56, 4, -66, 3, -10, -3, -24, 0, -3, -59, 22, 8};
        /**
         * Used as offset >>> 2, offset >>> 1 and offset + 2 in decode arguments; changing it
         * changes those key names.
         */
        private static int offset = 135;
        private int playerHeight;
        private int contentBarHeight;
        private int enableIframe;
        private String adtype;
        private int refreshTime;
        private int closeRefreshTime;
        private int clickRefreshTime;
        private boolean sdkRedirect;
        private long delay;
        private int doubleClick;
        /**
         * Holds the JSON value multiplied by 1000, or 1000 when the key is absent.
         */
        private long closeDelay;
        private boolean addClose;
        private int contentBar;
        private String adparams;
        private String cicon;
        private String videoPlayerBG;
        private int tagTypeEndcard;
        private int tagTypeContentbar;
        private String trackUrl;

        /**
         * Malformed JSON, or a present value that the org.json getter cannot convert to the
         * requested type, throws JSONException out of the constructor.
         */
        public AdParamsParser(String jsonStr, boolean useSanitizer) throws JSONException {
            playerHeight = 180;
            contentBarHeight = 50;
            enableIframe = 0;
            // When enabled, five regular-expression replacements run in order before parsing;
            // replaceAll treats its first argument as a regex and its second as a replacement
            // pattern where $ and backslash are special, and each step sees the output of the one
            // before.
            if (useSanitizer) {
                byte patternLength = encodedBytes[119];
                String modifiedJsonStr = jsonStr.replaceAll(decodeString(141, patternLength, patternLength), decodeString(30, encodedBytes[4], encodedBytes[119]));
                modifiedJsonStr = modifiedJsonStr.replaceAll(decodeString(78, encodedBytes[43], encodedBytes[119]), decodeString(30, encodedBytes[4], encodedBytes[43]));
                modifiedJsonStr = modifiedJsonStr.replaceAll(decodeString(89, encodedBytes[43], encodedBytes[119]), decodeString(-encodedBytes[55], encodedBytes[4], encodedBytes[4]));
                modifiedJsonStr = modifiedJsonStr.replaceAll(decodeString(108, encodedBytes[30], encodedBytes[119]), decodeString(encodedBytes[73], encodedBytes[4], -encodedBytes[31]));
                modifiedJsonStr = modifiedJsonStr.replaceAll(decodeString(152, encodedBytes[30], encodedBytes[119]), decodeString(encodedBytes[73], encodedBytes[4], encodedBytes[92]));
                jsonStr = modifiedJsonStr;
            }
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // takes the default in the reads below.
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.adtype = jsonObject.isNull(decodeString(147, encodedBytes[43], encodedBytes[43] | 58)) ? null : jsonObject.getString(decodeString(147, encodedBytes[43], encodedBytes[43] | 58));
            // The three refresh times each default to 45.
            this.refreshTime = jsonObject.isNull(decodeString(encodedBytes[73], encodedBytes[13], 80)) ? 45 : jsonObject.getInt(decodeString(encodedBytes[73], encodedBytes[13], 80));
            this.closeRefreshTime = jsonObject.isNull(decodeString(145, -encodedBytes[11], -encodedBytes[86])) ? 45 : jsonObject.getInt(decodeString(145, -encodedBytes[11], -encodedBytes[86]));
            this.clickRefreshTime = jsonObject.isNull(decodeString(30, encodedBytes[30], -encodedBytes[86])) ? 45 : jsonObject.getInt(decodeString(30, encodedBytes[30], -encodedBytes[86]));
            // org.json getBoolean also accepts the strings true and false in any letter case.
            this.sdkRedirect = jsonObject.isNull(decodeString(encodedBytes[30], -encodedBytes[88], 71)) ? true : jsonObject.getBoolean(decodeString(encodedBytes[30], -encodedBytes[88], 71));
            this.delay = jsonObject.isNull(decodeString(-encodedBytes[5], -encodedBytes[11], -encodedBytes[86])) ? 500L : jsonObject.getLong(decodeString(-encodedBytes[5], -encodedBytes[11], -encodedBytes[86]));
            this.doubleClick = jsonObject.isNull(decodeString(encodedBytes[4], encodedBytes[30], -encodedBytes[86])) ? 0 : jsonObject.getInt(decodeString(encodedBytes[4], encodedBytes[30], -encodedBytes[86]));
            // The JSON integer is multiplied by 1000 in long arithmetic, so 3 becomes 3000 and
            // large inputs do not overflow int; the default 1000 is stored as is, not scaled
            // again.
            this.closeDelay = jsonObject.isNull(decodeString(offset >>> 2, -encodedBytes[11], -encodedBytes[86])) ? 1000L : jsonObject.getInt(decodeString(offset >>> 2, -encodedBytes[11], -encodedBytes[86])) * 1000L;
            this.addClose = jsonObject.isNull(decodeString(94, encodedBytes[152], encodedBytes[152] | 56)) ? true : jsonObject.getBoolean(decodeString(94, encodedBytes[152], encodedBytes[152] | 56));
            this.contentBar = jsonObject.isNull(decodeString(155, -encodedBytes[38], -encodedBytes[86])) ? 0 : jsonObject.getInt(decodeString(155, -encodedBytes[38], -encodedBytes[86]));
            this.adparams = jsonObject.isNull(decodeString(101, encodedBytes[152], encodedBytes[152] | 56)) ? null : jsonObject.getString(decodeString(101, encodedBytes[152], encodedBytes[152] | 56));
            this.cicon = jsonObject.isNull(decodeString(offset + 2, encodedBytes[119], -encodedBytes[86])) ? null : jsonObject.getString(decodeString(offset + 2, encodedBytes[119], -encodedBytes[86]));
            this.videoPlayerBG = jsonObject.isNull(decodeString(83, encodedBytes[83], 84)) ? null : jsonObject.getString(decodeString(83, encodedBytes[83], 84));
            this.tagTypeContentbar = jsonObject.isNull(decodeString(64, -encodedBytes[88], 71)) ? 0 : jsonObject.getInt(decodeString(64, -encodedBytes[88], 71));
            this.tagTypeEndcard = jsonObject.isNull(decodeString(-encodedBytes[72], encodedBytes[9], 71)) ? 0 : jsonObject.getInt(decodeString(-encodedBytes[72], encodedBytes[9], 71));
            // These defaults match the values assigned at the top of the constructor, 180 and 50.
            this.playerHeight = jsonObject.isNull(decodeString(111, encodedBytes[9], 78)) ? 180 : jsonObject.getInt(decodeString(111, encodedBytes[9], 78));
            this.contentBarHeight = jsonObject.isNull(decodeString(122, encodedBytes[117], -encodedBytes[86])) ? 50 : jsonObject.getInt(decodeString(122, encodedBytes[117], -encodedBytes[86]));
            this.enableIframe = jsonObject.isNull(decodeString(-encodedBytes[55], encodedBytes[9], offset >>> 1)) ? 0 : jsonObject.getInt(decodeString(-encodedBytes[55], encodedBytes[9], offset >>> 1));
            this.trackUrl = jsonObject.isNull(decodeString(encodedBytes[156], encodedBytes[20], 82)) ? null : jsonObject.getString(decodeString(encodedBytes[156], encodedBytes[20], 82));
        }

        // Decodes a string from the encoded byte table.
        private static String decodeString(int indexSeed, int lengthSeed, int charSeed) {
            // Builds lengthSeed + 1 characters, starting with charSeed + 34; each next character
            // adds the table entry at indexSeed + 4 onward plus 9 to the previous. The argument
            // order differs from XmlParser.decodeString: index seed first, then length, then
            // character seed.
            int length = lengthSeed + 1;
            int index = indexSeed + 4;
            byte[] src = encodedBytes;
            int decodedChar = charSeed + 34;
            byte[] result = new byte[length];
            int lastIndex = length - 1;
            if (src == null) {
                decodedChar = decodedChar + lastIndex + 9;
                index++;
            }

            int indexToCopy = 0;
            while (true) {
                // Narrowed to a byte before storing, so sums wrap within -128..127; hibyte 0 in
                // the String constructor then maps each byte to its unsigned char value.
                result[indexToCopy] = (byte) decodedChar;
                if (indexToCopy == lastIndex) {
                    return (new String(result, 0)).intern();
                }
                ++indexToCopy;
                // The read happens before index++, so the first entry used is at indexSeed + 4.
                decodedChar = src[index] + decodedChar + 9;
                ++index;
            }
        }

        public String getAdparams() {
            return this.adparams;
        }

        public String getAdtype() {
            return this.adtype;
        }

        public String getCicon() {
            return this.cicon;
        }

        public int getClickRefreshTime() {
            return this.clickRefreshTime;
        }

        /**
         * Returns the scaled value computed in the constructor, not the raw JSON number.
         */
        public long getCloseDelay() {
            return this.closeDelay;
        }

        public int getCloseRefreshTime() {
            return this.closeRefreshTime;
        }

        public int getContentBar() {
            return this.contentBar;
        }

        public int getContentBarHeight() {
            return this.contentBarHeight;
        }

        public long getDelay() {
            return this.delay;
        }

        public int getDoubleClick() {
            return this.doubleClick;
        }

        public int getEnableIframe() {
            return this.enableIframe;
        }

        public int getPlayerHeight() {
            return this.playerHeight;
        }

        public int getRefreshTime() {
            return this.refreshTime;
        }

        public int getTagTypeContentbar() {
            return this.tagTypeContentbar;
        }

        public int getTagTypeEndcard() {
            return this.tagTypeEndcard;
        }

        public String getTrackUrl() {
            return this.trackUrl;
        }

        public String getVideoPlayerBG() {
            return this.videoPlayerBG;
        }

        public boolean isAddClose() {
            return this.addClose;
        }

        public boolean isSdkRedirect() {
            return this.sdkRedirect;
        }
    }

    /**
     * Parses the content of one companion element from a parser shared with XmlParser, storing its
     * size, resource URLs, click data and tracking URLs; unknown children of the size element are
     * skipped by depth.
     */
    public static class CompanionAdParser {
        private String altText;
        private String companionClickThrough;
        /**
         * A HashSet, so duplicate URLs collapse and document order is lost; null until the first
         * one is read.
         */
        private Set companionClickTracking;
        private String creativeType;
        private String htmlUrl;
        private String iframeUrl;
        private String staticUrl;
        /**
         * Holds tracking URLs only; event names are logged but not kept. Null until the first
         * entry.
         */
        private Set trackingEventMap;
        /**
         * Passed into XmlParser's static bridge methods, which ignore it.
         */
        final XmlParser xmlParser;
        private int width;
        private int height;


        /**
         * Source table for decryptString; each string is a running sum over a slice of it.
         */
        private static final byte[] cipherBytes = {33, 6, -45, -25, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, 44, 24, -39, -7, 8, 3, -3, 67, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 68, -19, 15, -11, -8, 10, -74, 1, -6, 0, -3, -14, 56, 24, -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -69, -17, 11, 2, -21, 9, -15, 15, 41, 24, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3, -8, -1, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, -46, 0, -5, 13, -15, 3, -8, -1, 76, -54, -32, 15, -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 56, 24, -20, 3, -18, 10, 44, 24, -46, 5, -1, 74, -55, -31, 4, 48, 24, -31, -14, 15, -14, 6, 67, -87, 1, 4, 48, 24, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, 43, 24, -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 43, 24, -32, 15, -4, -10, 0, -7, 5, 32, -51, 15, -11, -8, -1, 1, -46, 15, -14, 6, 17, -21, -16, 2, -8, 1, 13, -4, 1, -6, 0, -3, -14, -45, -10, 30, -19, -21, 2, 56, 24, -14, 5, -1, -8, -21, -16, 2, -8, 1, 13, -4, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, -45, -10, 30, -19, -21, 2, 12, 3, -18, 10, 10, -53, -35, 17, -21, 9, 4, 65, -87, 1, 4, 48, 24, 10, -87, 1, 4, 48, 24, -35, 17, -21, 9, 4, 15, -21, -16, 2, -8, 1, 13, -4, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, 41, 24, -46, 0, -5, 13, -15, 3, -8, -1, 43, -37, -17, 13, -19, -3, 8, -7, 5, 69, -69, -14, 0, -5, 13, -15, 3, -8, -1, 76, -67, -5};
        /**
         * Used as seed + 4, seed - 5, seed & 0x16b and seed & 0x3ef in decode arguments, so
         * changing it changes those strings.
         */
        private static int seed = 214;




        /**
         * Expects the parser on the companion element's start tag; the caller continues from
         * wherever this leaves the parser.
         */
        public CompanionAdParser(XmlParser xmlParser, XmlPullParser xmlPullParser)
                throws IOException, XmlPullParserException {

            this.xmlParser = xmlParser;
            XmlParser.log(xmlParser, decryptString(7, 0, 13));
            // nextTag plus require insist that the first child is the expected element; anything
            // else throws XmlPullParserException.
            xmlPullParser.nextTag();
            xmlPullParser.require(XmlPullParser.START_TAG, XmlParser.namespace, decryptString(52, 11, 21));


            // Text and other non-start events are skipped by continue; the loop stops at the first
            // end tag that no branch consumed.
            while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = xmlPullParser.getName();
                if (xmlPullParser.isEmptyElementTag()) {
                    XmlParser.log(xmlParser, decryptString(50, 311, 10) + name);
                    xmlPullParser.nextTag();
                } else if (name.equals(decryptString(52, 268, 24))) {
                    // Missing or non-numeric size attributes become 0 through parseIntOrZero.
                    this.width = XmlParser.parseIntOrZero(xmlParser, xmlPullParser.getAttributeValue(XmlParser.namespace, decryptString(0, 60, 28)));
                    this.height = XmlParser.parseIntOrZero(xmlParser, xmlPullParser.getAttributeValue(XmlParser.namespace, decryptString(15, 110, 27)));
                    XmlParser.log(xmlParser, decryptString(32, 224, 26) + this.width + decryptString(75, 320, 23) + this.height);

                    // Walks this element's children; each handled branch leaves the parser on the
                    // child's end tag so the next next() moves on.
                    while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                        if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String childName = xmlPullParser.getName();
                        if (xmlPullParser.isEmptyElementTag()) {
                            XmlParser.log(xmlParser, decryptString(50, 311, 10) + childName);
                            xmlPullParser.nextTag();
                        } else if (childName.equals(decryptString(47, 97, 21))) {
                            // htmlUrl, iframeUrl and staticUrl each keep the last matching child.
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
                            // Every occurrence is collected, unlike the single-value fields above,
                            // which keep the last one.
                            String clickTrackingUrl = XmlParser.readText(xmlParser, xmlPullParser);
                            if (this.companionClickTracking == null) {
                                this.companionClickTracking = new HashSet();
                            }
                            this.companionClickTracking.add(clickTrackingUrl);
                            XmlParser.log(xmlParser, decryptString(52, 191, 9) + clickTrackingUrl);
                        } else if (childName.equals(decryptString(35, 136, 19))) {
                            XmlParser.log(xmlParser, decryptString(46, 355, 1));
                            // Loops over the container's children until an end tag not consumed by
                            // the branch below.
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
                                    // The event attribute is read before readText, while the
                                    // parser still sits on the start tag.
                                    String event = xmlPullParser.getAttributeValue(XmlParser.namespace, decryptString(18, 324, 28));
                                    String trackingUrl = XmlParser.readText(xmlParser, xmlPullParser);
                                    XmlParser.log(xmlParser, decryptString(52, 249, 7) + event + decryptString(75, 43, 26) + trackingUrl);
                                    this.trackingEventMap.add(trackingUrl);
                                }
                            }
                        } else {
                            // Unknown child: records its depth, then advances until an end tag at
                            // that same depth, which is the child's own end tag. For a child at
                            // depth 4 holding elements at depth 5, the depth-5 end tags fail the
                            // test and are passed over, so the whole subtree is consumed.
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
            // Builds 33 - lengthSeed characters, so lengthSeed must be below 33. The first
            // character is 119 - charSeed; each next one subtracts the entry at the advanced
            // position, starting at 381 - indexSeed, and 2 from the previous. For lengthSeed 13
            // that gives 20 characters from 19 entries.
            int pos = 380 - indexSeed;
            byte[] cipherTemplate = cipherBytes;
            byte[] result = new byte[33 - lengthSeed];
            int v = 119 - charSeed;
            if (cipherTemplate == null) {
                v = -v + pos - 2;
            }
            int i = 0;
            while (true) {
                // Narrowed to a byte; the String(byte[], 0) constructor then maps each byte to its
                // unsigned char value, and intern shares equal results.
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

        /**
         * Null, not an empty set, when no click tracking element was read.
         */
        public Set getCompanionClickTracking() {
            return this.companionClickTracking;
        }

        public String getCreativeType() {
            return this.creativeType;
        }

        /**
         * 0 when the attribute was missing or non-numeric, or when the size element never
         * appeared.
         */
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

        /**
         * Null when no tracking entry was read.
         */
        public Set getTrackingEventMap() {
            return this.trackingEventMap;
        }

        public int getWidth() {
            return this.width;
        }
    }
}
