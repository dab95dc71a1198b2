/*
 * Every value lives in the one private preference file "school_online". put chooses the editor
 * method from the value's runtime type, and get chooses the reader from the default's type. A read
 * therefore has to pass a default of the same type the value was written with; SharedPreferences
 * throws ClassCastException on a mismatch.
 */
package com.velnoza.schoolonline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper: values are stored and read by their type.
 */
public class SpUtil {
    private static final String FILE_NAME = "school_online";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, including null, is stored as String.valueOf text, so null becomes
            // "null" and can be read back only with a String default.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    /**
     * Returns the stored value as the type of defaultValue, or defaultValue itself when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Returned when defaultValue is null or of none of the five handled types.
        return null;
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
