/*
 * Reads typed values out of org.json objects and arrays without throwing. Each getter returns the
 * caller's default when the container is null, the key is absent or JSON null, or the value cannot
 * be converted, and it logs any exception.
 */
package net.youmi.android.spotad;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonUtil {

	/**
	 * getInt follows org.json coercion, so a numeric string such as "12" gives 12.
	 */
	static int getInt(JSONObject jsonObj, String key, int defaultValue) {
		try {
			if (jsonObj != null && !jsonObj.isNull(key))
				return jsonObj.getInt(key);
		} catch (Exception exception) {
			YoumiLog.debugThrowable("JsonUtil.getInt", exception);
		}
		return defaultValue;
	}

	static long getLong(JSONObject jsonObj, String key, long defaultValue) {
		try {
			if (jsonObj != null && !jsonObj.isNull(key))
				return jsonObj.getLong(key);
		} catch (Exception exception) {
			YoumiLog.debugThrowable("JsonUtil.getInt", exception);
		}
		return defaultValue;
	}

	static String getString(JSONObject jsonObj, String key, String defaultValue) {
		try {
			if (jsonObj != null && !jsonObj.isNull(key)) {
				String value = jsonObj.getString(key);
				// Strings come back trimmed, so "  abc " gives "abc". A blank string gives an
				// empty string, not the default.
				if (value != null)
					return value.trim();
			}
		} catch (Exception exception) {
			YoumiLog.debugThrowable("JsonUtil.getString=>json object", exception);
		}
		return defaultValue;
	}

	static JSONArray getJsonArray(JSONObject jsonObj, String key, JSONArray defaultValue) {
		try {
			if (jsonObj != null && !jsonObj.isNull(key)) {
				JSONArray jsonArray = jsonObj.getJSONArray(key);
				return jsonArray;
			}
		} catch (Exception exception) {
			YoumiLog.debugThrowable("JsonUtil.getInt", exception);
		}
		return defaultValue;
	}

	static JSONObject getJsonObjectAt(JSONArray jsonArray, int i, JSONObject defaultValue) {
		try {
			// The index must be within 0..length-1, so -1 or length returns the default without an
			// exception.
			if (jsonArray != null && jsonArray.length() > i && i > -1)
				return jsonArray.getJSONObject(i);
		} catch (Exception exception) {
			YoumiLog.debugThrowable("JsonUtil.getInt=>json数组", exception);
		}
		return defaultValue;
	}

	static JSONObject getJsonObject(JSONObject jsonObj, String key, JSONObject defaultValue) {
		try {
			if (jsonObj != null && !jsonObj.isNull(key)) {
				JSONObject subObject = jsonObj.getJSONObject(key);
				return subObject;
			}
		} catch (Exception exception) {
			YoumiLog.debugThrowable("JsonUtil.getInt", exception);
		}
		return defaultValue;
	}

}
