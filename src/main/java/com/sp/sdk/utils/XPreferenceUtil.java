/*
 * Typed reads and writes on one private SharedPreferences file. savePreference chooses the putter
 * from the runtime type of the value and stores anything else as a string. getPreference chooses
 * the getter from the type of the default. A key must be read with a default of the same type it
 * was saved with, because SharedPreferences throws ClassCastException otherwise.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写, 值的类型由传入的值或默认值决定
 */
public class XPreferenceUtil {

    private static final String PREFERENCE_NAME = "sp_sdk_preference";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, including Double and null, is stored as String.valueOf(value); null
            // therefore becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but the in-memory value is visible to
        // getPreference at once.
        editor.apply();
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // The default must be a String or null here; any other type throws ClassCastException at
        // the cast. Example: after saving 5, reading with default "" finds an int under the key
        // and throws.
        return sp.getString(key, (String) defaultValue);
    }
}
