/*
 * Holds process-wide static settings for ad requests: app id, session id, an enable flag, a
 * percent, a length range, a mode and a format. Some of these are serialized into a request byte
 * stream through StreamWriter. The setters check some inputs: the app id is trimmed, the format
 * must be 1, 2 or 3, and the max length is kept at or above the min. SpotAdRequester calls the
 * write methods in its own fixed order while it builds each encrypted payload.
 */
package net.youmi.android.spotad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class AdConfig {
    private static boolean enabled = false;
    private static String appId = "";
    private static String sessionId = "";
    private static long timeoutMillis = 30 * 1000;
    /**
     * Stored as the float passed to setPercent times 100, so this initial value matches a setting
     * of 1.0.
     */
    private static int percent = 100;
    static int minLength = 6;
    static int maxLength = 9;
    private static int mode = 1;
    private static int format = 3;


    /**
     * A null argument is ignored and the previous id is kept; surrounding whitespace is stripped
     * before storing.
     */
    static void setAppId(String appId) {
        if (appId != null) {
            AdConfig.appId = appId.trim();
        }
    }


    /**
     * Keeps the first character of the app id as it is and passes only the rest through
     * CryptoUtil.encode. This needs a non-empty id, because substring(0, 1) throws on an empty
     * string, and that is the initial value.
     */
    static String getEncodedAppId() {
        return new StringBuilder().append(appId.substring(0, 1)).append(
                CryptoUtil.encode(appId.substring(1))).toString();
    }

    /**
     * Any value other than 1, 2 or 3 is silently ignored, so the previous format stays in effect
     * (3 at start).
     */
    static void setFormat(int format) {
        if (format == 2
                || format == 1
                || format == 3) {
            AdConfig.format = format;
        }

    }

    /**
     * Unlike setFormat, any int is accepted here unchecked.
     */
    static void setMode(int mode) {
        AdConfig.mode = mode;
    }

    static void setEnabled(boolean enabled) {
        AdConfig.enabled = enabled;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * The min is replaced only when positive, and the max is then checked against that possibly
     * new min. Example from 6..9: (12, 10) sets min to 12; 10 is below it and the old max 9 is
     * too, so max becomes 13. With (0, 3), min stays 6, 3 is rejected, and max stays 9.
     */
    static void setLengthRange(int min, int max) {

        if (min > 0) {
            AdConfig.minLength = min;
        }
        if (max >= minLength) {
            AdConfig.maxLength = max;
        } else {
            if (maxLength < minLength) {
                maxLength = minLength + 1;
            }
        }

    }

    static void setPercent(float percent) {
        // Truncates toward zero and has no range check: 0.5 gives 50, 0.257 gives 25, and 1.5
        // gives 150.
        int value = (int) (100 * percent);
        AdConfig.percent = value;
    }

    static void setSessionId(String sessionId) {
        AdConfig.sessionId = sessionId;
    }

    static String getSessionId() {
        return sessionId;
    }

    final static void writeMode(ByteArrayOutputStream outputStream)
            throws IOException {
        StreamWriter.writeValue(mode, 1, outputStream);
    }

    static void writeFormat(ByteArrayOutputStream outputStream)
            throws IOException {
        StreamWriter.writeValue(format, 1, outputStream);
    }

    final static void writePercent(ByteArrayOutputStream outputStream)
            throws IOException {
        // Percent is the one value written here with size argument 2; mode, format and both
        // lengths use 1.
        StreamWriter.writeValue(percent, 2, outputStream);
    }

    static void writeMinLength(ByteArrayOutputStream outputStream)
            throws IOException {
        StreamWriter.writeValue(minLength, 1, outputStream);
    }

    static void writeMaxLength(ByteArrayOutputStream outputStream)
            throws IOException {
        StreamWriter.writeValue(maxLength, 1, outputStream);
    }

    static String getEmptyValue() {
        return "";
    }

    static String getPlaceholder() {
        return "";
    }

    static String getFiller() {
        return "";
    }


}
