/*
 * Requests one full-page ad of a chosen type and handles the server's reply. start() picks an
 * endpoint URL for the ad type, builds form parameters, and launches an AdRequestTask on a new
 * thread with this object as its callback; video ads skip that request and go straight to
 * VideoAdLoader. finish(Object) takes the reply as a string and routes it: VAST markup goes to the
 * video loader or parser, JSON with code 200, a "Success" status and a non-empty reason goes to
 * caching or immediate parsing, and anything else goes to the failure or error callbacks. Several
 * keys and URL arguments are built at run time by decodeString from the shared encodedData table.
 */
package com.selnoto.player;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Callback bound to one Main owner and one ad type, both fixed at construction and read by start
 * and finish.
 */
final class MainClosure2 implements AdCallback {
    final AdConfig.AdType adType;
    final Main owner;
    /**
     * The table is read two ways: decodeString walks it as a run of byte differences, and callers
     * index single entries to compute decodeString arguments. Editing or moving any byte changes
     * every string built from it.
     */
    private static final byte[] encodedData = new byte[]{(byte) 51, (byte) 33, (byte) -103, (byte) -1, (byte) 28, (byte) -7, (byte) 37, (byte) -48, (byte) 30, (byte) -2, (byte) 26, (byte) -19, (byte) -42, (byte) 67, (byte) -44, (byte) 8, (byte) 31, (byte) -33, (byte) -7, (byte) 31, (byte) 5, (byte) -18, (byte) -10, (byte) 25, (byte) 30, (byte) -11, (byte) -33, (byte) 28, (byte) 33, (byte) 17, (byte) -50, (byte) 11, (byte) 51, (byte) 5, (byte) -67, (byte) 23, (byte) 29, (byte) 10, (byte) -50, (byte) 31, (byte) 43, (byte) -33, (byte) 41, (byte) -46, (byte) 13, (byte) 37, (byte) 8, (byte) -39, (byte) 5, (byte) 17, (byte) -45, (byte) 25, (byte) 32, (byte) -34, (byte) 63, (byte) -46, (byte) 13, (byte) 20, (byte) -42, (byte) 29, (byte) 5, (byte) 8, (byte) -37, (byte) 49, (byte) -31, (byte) 47, (byte) -42, (byte) 15, (byte) 37, (byte) 7, (byte) 3, (byte) 4, (byte) -10, (byte) 3, (byte) 12, (byte) -10, (byte) 22, (byte) -18, (byte) -2, (byte) 12, (byte) 14, (byte) 28, (byte) -7, (byte) 37, (byte) -48, (byte) 30, (byte) -2, (byte) 26, (byte) -19, (byte) -42, (byte) 67, (byte) -44, (byte) 8, (byte) 31, (byte) -33, (byte) -7, (byte) 31, (byte) 5, (byte) -18, (byte) -10, (byte) 25, (byte) 30, (byte) -11, (byte) -33, (byte) 28, (byte) 33, (byte) 17, (byte) -50, (byte) 11, (byte) 51, (byte) 5, (byte) -67, (byte) 23, (byte) 13, (byte) 17, (byte) -27, (byte) 10, (byte) 13, (byte) 9, (byte) -34, (byte) 23, (byte) 13, (byte) 17, (byte) -27, (byte) 10, (byte) 13, (byte) 8, (byte) -19, (byte) 17, (byte) 22, (byte) -4, (byte) -23, (byte) 9, (byte) 30, (byte) -45, (byte) 5, (byte) 21, (byte) 31, (byte) -30, (byte) -12, (byte) 12, (byte) 9, (byte) -2, (byte) 12, (byte) -11, (byte) 11, (byte) 4, (byte) -2, (byte) 11, (byte) 2, (byte) 22, (byte) -16, (byte) 2, (byte) 5, (byte) 28, (byte) -7, (byte) 37, (byte) -48, (byte) 30, (byte) -2, (byte) 26, (byte) -19, (byte) -42, (byte) 67, (byte) -44, (byte) 8, (byte) 31, (byte) -33, (byte) -7, (byte) 31, (byte) 5, (byte) -18, (byte) -10, (byte) 25, (byte) 30, (byte) -11, (byte) -33, (byte) 28, (byte) 33, (byte) 17, (byte) -50, (byte) 11, (byte) 51, (byte) 5, (byte) -67, (byte) 32, (byte) 4, (byte) 25, (byte) -50, (byte) 22, (byte) 53, (byte) -17, (byte) -42, (byte) 20, (byte) 34, (byte) 13, (byte) -50, (byte) 23, (byte) 5, (byte) 9, (byte) -27, (byte) 25, (byte) 26, (byte) 17, (byte) -63, (byte) 25, (byte) 28, (byte) 10, (byte) 7, (byte) 28, (byte) -7, (byte) 37, (byte) -48, (byte) 30, (byte) -2, (byte) 26, (byte) -19, (byte) -42, (byte) 67, (byte) -44, (byte) 8, (byte) 31, (byte) -33, (byte) -7, (byte) 31, (byte) 5, (byte) -18, (byte) -10, (byte) 25, (byte) 30, (byte) -11, (byte) -33, (byte) 28, (byte) 33, (byte) 17, (byte) -50, (byte) 11, (byte) 51, (byte) 5, (byte) -67, (byte) 23, (byte) 50, (byte) -36, (byte) -15, (byte) 12, (byte) -7, (byte) -8, (byte) 19, (byte) 6, (byte) 17, (byte) 20, (byte) -34, (byte) 11, (byte) -19, (byte) 67, (byte) -58, (byte) 21, (byte) -6, (byte) 26, (byte) -32, (byte) 26, (byte) 30, (byte) 4, (byte) 20, (byte) -33, (byte) 5, (byte) 8, (byte) -21, (byte) 20, (byte) 5, (byte) -30, (byte) 8, (byte) 42, (byte) -31, (byte) 47, (byte) -42, (byte) 15, (byte) 37, (byte) 7, (byte) 3, (byte) -7, (byte) 0, (byte) -13, (byte) -2, (byte) 12, (byte) 14, (byte) 11, (byte) -11, (byte) 3, (byte) 21, (byte) -3, (byte) 5};
    /**
     * Only read in start, where it is shifted left by one to form a length argument for
     * decodeString.
     */
    private static int seedValue = 31;

    MainClosure2(Main owner, AdConfig.AdType adType) {
        this.owner = owner;
        this.adType = adType;
    }

    @Override
    public final void start() {
        try {
            String url;
            // Url.getInstance is called before any Url.getUrl lookup below, and its return value
            // is not kept.
            Url.getInstance(AdState.context);
            // The next-call time is recorded before the switch, so it is updated even when the
            // request later fails or throws.
            AdState.setNextAdCallTime(AdState.context);
            // A null adType throws NullPointerException at the switch, which the catch below logs
            // without notifying the listener.
            switch (this.adType) {
                case smartwall:
                    url = Url.getUrl(Url.UrlKey.smartwall, decodeString(-encodedData[21], encodedData[281], encodedData[71]));
                    break;
                case appwall:
                    url = Url.getUrl(Url.UrlKey.appwall, decodeString(-encodedData[21], -encodedData[21] | 0x84, -encodedData[151]));
                    break;
                case interstitial:
                    url = Url.getUrl(Url.UrlKey.rmi, decodeString(-encodedData[21], 77, encodedData[74]));
                    break;
                case video:
                    // Video takes its own path: it sets the owner's video call time and loads
                    // through VideoAdLoader, then returns without building parameters or starting
                    // the request thread.
                    this.owner.setNextVideoAdCall();
                    new VideoAdLoader(AdState.context, this.owner, Main.listener).load();
                    return;
                case overlay:
                    url = Url.getUrl(Url.UrlKey.ol, decodeString(-encodedData[21], 205, encodedData[281]));
                    break;
                // An unmatched type reports an error to the listener but does not stop; it falls
                // back to the smartwall URL and continues the request.
                default:
                    Main.listener.onAdError(new StringBuilder("Invalid AdType, setting to default: ").append(AdConfig.AdType.smartwall).toString());
                    url = Url.getUrl(Url.UrlKey.smartwall, decodeString(-encodedData[21], encodedData[281], encodedData[71]));
                    break;
            }
            List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            // Both the name and the value of the first parameter are built by decodeString from
            // the table.
            nameValuePairs.add(new BasicNameValuePair(decodeString(encodedData[29], encodedData[13], 61), decodeString(-encodedData[3], 136, seedValue << 1)));
            nameValuePairs.add(new BasicNameValuePair("supports", "" + DeviceInfo.getSupports(AdState.context)));
            nameValuePairs.add(new BasicNameValuePair("placement_type", "fullpage"));
            // The cache flag is sent on every request that reaches this point, as "1" or "0".
            if (AdConfig.isCachingEnabled()) {
                nameValuePairs.add(new BasicNameValuePair("cache", "1"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("cache", "0"));
            }
            // sdk_test is added only in test mode and is left out otherwise.
            if (AdConfig.isTestMode()) {
                nameValuePairs.add(new BasicNameValuePair("sdk_test", "1"));
            }
            // start returns as soon as the thread is started, without waiting for the request.
            new Thread(new AdRequestTask(AdState.context, this, nameValuePairs, url, 0L, true), "SmartWall").start();
        } catch (Exception e) {
            Logger.logError("Error while calling " + this.adType, e);
        }
    }

    @Override
    public final void finish(Object adResponse) {
        // The cast sits outside the try block, so a reply that is not a String throws
        // ClassCastException out of this method.
        String answer = (String) adResponse;
        Logger.info(this.adType + " json: " + answer);
        try {
            if (!(answer == null)) {
                // VAST replies are recognized by a plain substring test and never reach the JSON
                // parser.
                if (answer.contains("<VAST")) {
                    if (AdConfig.isCachingEnabled()) {
                        new VideoAdLoader(AdState.context, this.owner, Main.listener).loadVast(answer, true);
                        return;
                    }
                    this.owner.parseAdJson(answer);
                    return;
                }
                // Each field falls back to a default when it is absent or JSON null: code 0, empty
                // status and empty reason. A code that cannot be read as a number makes getInt
                // throw, which lands in the catch below.
                JSONObject json = new JSONObject(answer);
                int adCode = json.isNull(decodeString(encodedData[281], encodedData[281] | 145, encodedData[13] - 1)) ? 0 : json.getInt(decodeString(encodedData[281], encodedData[281] | 145, encodedData[13] - 1));
                String status = json.isNull(decodeString(encodedData[248], 282, 65)) ? "" : json.getString(decodeString(encodedData[248], 282, 65));
                String reason = json.isNull(decodeString(-encodedData[21], 277, encodedData[13] - 1)) ? "" : json.getString(decodeString(-encodedData[21], 277, encodedData[13] - 1));
                // Worked case: code 200 with status "success" and a non-empty reason passes. Code
                // 200 with status "Success" and an empty reason falls through to onAdFailed(200,
                // "Success").
                if (adCode == 200) {
                    boolean success;
                    if (status.equalsIgnoreCase("Success")) {
                        success = true;
                    } else {
                        success = false;
                    }
                    if (success && !reason.equals("")) {
                        if (AdConfig.isCachingEnabled()) {
                            // With caching on, one particular reason value is refused with an
                            // error instead of being saved.
                            if (reason.equalsIgnoreCase(decodeString(-encodedData[50], 276, 70))) {
                                Logger.warnMessage("Landing page ad not supported in this version");
                                Main.listener.onAdError("Landing page ad not supported in this version");
                                return;
                            }
                            // Otherwise the raw reply is stored under this ad type and the
                            // listener is told it is cached. Only smartwall also sets the owner's
                            // smart-wall flag.
                            this.owner.saveJson(this.adType, answer);
                            Main.listener.onAdCached(this.adType);
                            if (this.adType == AdConfig.AdType.smartwall) {
                                this.owner.setSmartWallAd(true);
                            }
                            return;
                        }
                        // With caching off, a successful reply is parsed at once instead of being
                        // stored.
                        this.owner.parseAdJson(answer);
                        return;
                    }
                }
                Main.listener.onAdFailed(adCode, status);
                return;
            }
            // A null reply means no ad and goes to noAdListener rather than onAdFailed.
            Main.listener.noAdListener();
        } catch (Exception e) {
            Logger.logError("Error: ", e);
            Main.listener.onAdError("Error: " + e.getMessage());
        }
    }

    // Rebuilds an obfuscated string from the running differences stored in encodedData.
    private static String decodeString(int seed, int start, int lengthKey) {
        // The first output byte is 115 minus seed, the length is 72 minus lengthKey, and reading
        // of the table starts at index start plus 4. For example, a lengthKey of 60 gives a
        // 12-byte result.
        int value = 115 - seed;
        int length = 72 - lengthKey;
        byte[] data = encodedData;
        int index = start + 4;
        byte[] result = new byte[length];
        int srcIndex;
        int outIndex;
        if (data == null) {
            srcIndex = index;
            srcIndex++;
            value = -length + index + 3;
            outIndex = 0;
        } else {
            srcIndex = index;
            outIndex = 0;
        }
        // Each pass writes a byte before checking the count. A length of zero fails on the first
        // write, and a negative length fails when the array is allocated.
        while (true) {
            int next = outIndex + 1;
            result[outIndex] = (byte) value;
            if (next == length) {
                // String(byte[], int) with a high byte of 0 maps each byte to a char from 0 to 255
                // with no charset. intern returns the pooled instance, so equal results are the
                // same object.
                return new String(result, 0).intern();
            }
            byte delta = data[srcIndex];
            srcIndex++;
            // Each following byte is the previous value minus the table entry plus 3, truncated to
            // a byte. For example, a previous value of 100 and an entry of 5 give 98.
            value = -delta + value + 3;
            outIndex = next;
        }
    }
}
