package com.melbevel.spanish;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Null-safe reads from server JSON: a null object, a missing key or a JSON null reads as null or
 * the default.
 */
public class JSONUtil {
    private JSONUtil() {
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONObject getObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    /**
     * 0 when missing.
     */
    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    /**
     * Splits text such as "3,7,12" into its numbers; null when the key is missing, empty for "".
     */
    public static Integer[] getIntArray(JSONObject json, String key, String separator) {
        String text = getString(json, key);
        if (text == null) {
            return null;
        }
        String[] parts = text.split(Pattern.quote(separator));
        ArrayList<Integer> numbers = new ArrayList<>();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                numbers.add(Integer.valueOf(part.trim()));
            }
        }
        return numbers.toArray(new Integer[0]);
    }
}
