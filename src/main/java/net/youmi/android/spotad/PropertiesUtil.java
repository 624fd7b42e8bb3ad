/*
 * Loads and saves java.util.Properties files in the app's private storage, and reads string, long
 * and int values from them with defaults. Each method catches its own exceptions. It falls back to
 * an empty Properties, false, or the caller's default, so no I/O or parse error reaches callers.
 */
package net.youmi.android.spotad;

import android.content.Context;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Properties;

class PropertiesUtil {

    /**
     * A missing or unreadable file yields an empty Properties, never null. If loading fails
     * partway, the keys read before the failure are kept. The finally block closes the stream even
     * then.
     */
    static Properties loadProperties(Context context, String filename) {
        Properties properties = new Properties();
        try {

            FileInputStream inputStream = context.openFileInput(filename);
            if (inputStream != null) {
                try {
                    properties.load(inputStream);
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            YoumiLog
                    .debugThrowable("PropertiesUtil.getConfigProperties", e);

        }
        return properties;
    }

    /**
     * MODE_PRIVATE replaces the whole file on each call, so callers must pass every key they want
     * kept.
     */
    static boolean saveProperties(Context context,
                                           Properties properties, String filename) {
        try {
            YoumiLog
                    .debug("PropertiesUtil.savePropertiesTofile:save file:"
                            + filename);
            OutputStream outputStream = context.openFileOutput(
                    filename, Context.MODE_PRIVATE);
            if (outputStream != null) {
                YoumiLog.debug("outputStream from context is not null");
                try {
                    // Returns true once store finishes; an exception while closing is ignored and
                    // still counts as success.
                    properties.store(outputStream, null);
                } finally {
                    try {
                        outputStream.close();
                    } catch (Exception e2) {
                    }
                }
                YoumiLog.debug("savePropertiesToFile success");
                return true;
            } else {
                YoumiLog.debug("outputStream from context is null");
            }
        } catch (Exception e) {
            YoumiLog
                    .debugThrowable("PropertiesUtil.saveConfigProperties", e);

        }
        YoumiLog.debug("PropertiesUtil.saveConfigProperties failed");
        return false;
    }

    static String getString(Properties properties,
                                     String key, String defaultValue) {
        String result = defaultValue;
        try {
            // Any exception, such as one from a null Properties, leaves the default in place.
            result = properties.getProperty(key, defaultValue);
        } catch (Exception e) {
            YoumiLog.debugThrowable("PropertiesUtil", e);
        }
        return result;
    }


    /**
     * A missing key or text that is not a number gives the default, e.g. "12x" falls back rather
     * than throwing.
     */
    static long getLong(Properties properties,
                                  String key, long defaultValue) {
        long result = defaultValue;
        try {
            String str = getString(properties, key, null);
            result = str == null ? defaultValue : Long.parseLong(str);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same rules as getLong; a value outside int range such as "3000000000" also yields the
     * default.
     */
    static int getInt(Properties properties, String key,
                                 int defaultValue) {
        int result = defaultValue;
        try {
            String str = getString(properties, key, null);
            result = str == null ? defaultValue : Integer.parseInt(str);
        } catch (Exception e) {
        }
        return result;
    }

}
