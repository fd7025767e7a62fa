/*
 * Small helpers over private SharedPreferences files: a typed write chosen by the value's runtime
 * type, and a boolean read that defaults to false.
 */
package com.welrinex.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class NbxSharedPreferencesUtils {

    /**
     * 按值的类型保存到 file 中
     */
    public static void setParam(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // Only String, Integer, Boolean, Float and Long values are written. Any other type, or
        // null, writes nothing, though apply still runs.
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
        }
        // apply writes to disk in the background without reporting failure. Reads in the same
        // process see the new value at once.
        editor.apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        // A key never written reads as false, so a permission that was never requested counts as
        // not asked.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
