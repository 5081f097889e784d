package com.selnoto.player;

import org.json.JSONException;
import org.json.JSONObject;

public class XmlParser$AdParamsParser {
    private static final byte[] encodedBytes = {20, -97, -110, 27, 0, -17, -10, 1, -29, 11, -24, -2, -21, 10, -22, -10, -4, 0, -22, -11, 8, 0, -17, 0, -22, -8, 1, -16, -37, 20, 3, -26, 3, -17, 0, -10, 0, -8, -9, -22, -8, 3, -22, 5, -20, 3, -20, -5, -17, 1, -8, -28, -3, -43, 32, -19, -10, -11, 8, -23, -11, -26, -7, -1, -21, 13, -12, -15, 1, -8, -28, -3, -45, 35, -10, -3, -24, 0, -3, -27, -10, 8, 50, 6, -10, -5, -65, -22, -14, -8, 1, -54, 28, 66, -5, -15, -4, -66, -6, -9, -42, 32, -6, -5, -23, -6, 3, -24, 8, -26, 3, -3, 61, -1, -66, -13, -20, 15, -29, 4, -51, 20, -5, -11, -8, 3, 3, -10, -3, -24, 0, -3, -59, 22, 8, -51, 20, -5, -11, -8, 3, -3, -15, 3, -10, 50, 3, -6, -62, 6, -7, -6, 7, -4, -18, -20, 56, 4, -66, 3, -10, -3, -24, 0, -3, -59, 22, 8};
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
    private long closeDelay;
    private boolean addClose;
    private int contentBar;
    private String adparams;
    private String cicon;
    private String videoPlayerBG;
    private int tagTypeEndcard;
    private int tagTypeContentbar;
    private String trackUrl;

    public XmlParser$AdParamsParser(String jsonStr, boolean useSanitizer) throws JSONException {
        playerHeight = 180;
        contentBarHeight = 50;
        enableIframe = 0;
        if (useSanitizer) {
            byte patternLength = encodedBytes[119];
            String modifiedJsonStr = jsonStr.replaceAll(decodeString(141, patternLength, patternLength), decodeString(30, encodedBytes[4], encodedBytes[119]));
            modifiedJsonStr = modifiedJsonStr.replaceAll(decodeString(78, encodedBytes[43], encodedBytes[119]), decodeString(30, encodedBytes[4], encodedBytes[43]));
            modifiedJsonStr = modifiedJsonStr.replaceAll(decodeString(89, encodedBytes[43], encodedBytes[119]), decodeString(-encodedBytes[55], encodedBytes[4], encodedBytes[4]));
            modifiedJsonStr = modifiedJsonStr.replaceAll(decodeString(108, encodedBytes[30], encodedBytes[119]), decodeString(encodedBytes[73], encodedBytes[4], -encodedBytes[31]));
            modifiedJsonStr = modifiedJsonStr.replaceAll(decodeString(152, encodedBytes[30], encodedBytes[119]), decodeString(encodedBytes[73], encodedBytes[4], encodedBytes[92]));
            jsonStr = modifiedJsonStr;
        }
        JSONObject jsonObject = new JSONObject(jsonStr);
        this.adtype = jsonObject.isNull(decodeString(147, encodedBytes[43], encodedBytes[43] | 58)) ? null : jsonObject.getString(decodeString(147, encodedBytes[43], encodedBytes[43] | 58));
        this.refreshTime = jsonObject.isNull(decodeString(encodedBytes[73], encodedBytes[13], 80)) ? 45 : jsonObject.getInt(decodeString(encodedBytes[73], encodedBytes[13], 80));
        this.closeRefreshTime = jsonObject.isNull(decodeString(145, -encodedBytes[11], -encodedBytes[86])) ? 45 : jsonObject.getInt(decodeString(145, -encodedBytes[11], -encodedBytes[86]));
        this.clickRefreshTime = jsonObject.isNull(decodeString(30, encodedBytes[30], -encodedBytes[86])) ? 45 : jsonObject.getInt(decodeString(30, encodedBytes[30], -encodedBytes[86]));
        this.sdkRedirect = jsonObject.isNull(decodeString(encodedBytes[30], -encodedBytes[88], 71)) ? true : jsonObject.getBoolean(decodeString(encodedBytes[30], -encodedBytes[88], 71));
        this.delay = jsonObject.isNull(decodeString(-encodedBytes[5], -encodedBytes[11], -encodedBytes[86])) ? 500L : jsonObject.getLong(decodeString(-encodedBytes[5], -encodedBytes[11], -encodedBytes[86]));
        this.doubleClick = jsonObject.isNull(decodeString(encodedBytes[4], encodedBytes[30], -encodedBytes[86])) ? 0 : jsonObject.getInt(decodeString(encodedBytes[4], encodedBytes[30], -encodedBytes[86]));
        this.closeDelay = jsonObject.isNull(decodeString(offset >>> 2, -encodedBytes[11], -encodedBytes[86])) ? 1000L : jsonObject.getInt(decodeString(offset >>> 2, -encodedBytes[11], -encodedBytes[86])) * 1000L;
        this.addClose = jsonObject.isNull(decodeString(94, encodedBytes[152], encodedBytes[152] | 56)) ? true : jsonObject.getBoolean(decodeString(94, encodedBytes[152], encodedBytes[152] | 56));
        this.contentBar = jsonObject.isNull(decodeString(155, -encodedBytes[38], -encodedBytes[86])) ? 0 : jsonObject.getInt(decodeString(155, -encodedBytes[38], -encodedBytes[86]));
        this.adparams = jsonObject.isNull(decodeString(101, encodedBytes[152], encodedBytes[152] | 56)) ? null : jsonObject.getString(decodeString(101, encodedBytes[152], encodedBytes[152] | 56));
        this.cicon = jsonObject.isNull(decodeString(offset + 2, encodedBytes[119], -encodedBytes[86])) ? null : jsonObject.getString(decodeString(offset + 2, encodedBytes[119], -encodedBytes[86]));
        this.videoPlayerBG = jsonObject.isNull(decodeString(83, encodedBytes[83], 84)) ? null : jsonObject.getString(decodeString(83, encodedBytes[83], 84));
        this.tagTypeContentbar = jsonObject.isNull(decodeString(64, -encodedBytes[88], 71)) ? 0 : jsonObject.getInt(decodeString(64, -encodedBytes[88], 71));
        this.tagTypeEndcard = jsonObject.isNull(decodeString(-encodedBytes[72], encodedBytes[9], 71)) ? 0 : jsonObject.getInt(decodeString(-encodedBytes[72], encodedBytes[9], 71));
        this.playerHeight = jsonObject.isNull(decodeString(111, encodedBytes[9], 78)) ? 180 : jsonObject.getInt(decodeString(111, encodedBytes[9], 78));
        this.contentBarHeight = jsonObject.isNull(decodeString(122, encodedBytes[117], -encodedBytes[86])) ? 50 : jsonObject.getInt(decodeString(122, encodedBytes[117], -encodedBytes[86]));
        this.enableIframe = jsonObject.isNull(decodeString(-encodedBytes[55], encodedBytes[9], offset >>> 1)) ? 0 : jsonObject.getInt(decodeString(-encodedBytes[55], encodedBytes[9], offset >>> 1));
        this.trackUrl = jsonObject.isNull(decodeString(encodedBytes[156], encodedBytes[20], 82)) ? null : jsonObject.getString(decodeString(encodedBytes[156], encodedBytes[20], 82));
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int indexSeed, int lengthSeed, int charSeed) {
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
            result[indexToCopy] = (byte) decodedChar;
            if (indexToCopy == lastIndex) {
                return (new String(result, 0)).intern();
            }
            ++indexToCopy;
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
