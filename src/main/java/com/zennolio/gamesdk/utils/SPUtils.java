/*
 * Reads and writes one private SharedPreferences file, choosing the typed getter or setter from
 * the runtime type of the value or default. Values that are not Integer, Boolean, Float or Long
 * are stored as strings, and objects and string lists are stored as Gson JSON. Writes use apply,
 * so they are saved in the background while later reads in the same process already see the new
 * value.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * SharedPreferences 工具：所有数据存在同一个文件里，按默认值的类型读写。
 */
public class SPUtils {
    public static final String FILE_NAME = "xinxin_share_data";
    public static final String MEDIA_SITE_ID = "media_site_id";

    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are stored through toString, so a Double 1.5 is saved as "1.5" and reads
            // back as a String. Storing null removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // The default's type picks the getter, so get(ctx, k, 0) returns an Integer. If the key
        // was stored with a different type, the getter throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or non-primitive default falls through to getString, so a Double default comes
        // back as its text, for example "1.5".
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void putObj(Context context, String key, Object obj) {
        put(context, key, JsonUtils.toJson(obj));
    }

    public static <T> T getObj(Context context, String key, T defValue, Class<T> clazz) {
        String json = sp(context).getString(key, null);
        // A missing key returns defValue without parsing. Otherwise Gson parses the stored JSON
        // and throws if the text is malformed.
        return json == null ? defValue : JsonUtils.fromJson(json, clazz);
    }

    public static void putList(Context context, String key, List<String> list) {
        put(context, key, JsonUtils.toJson(list));
    }

    public static List<String> getList(Context context, String key) {
        String json = sp(context).getString(key, null);
        // The anonymous TypeToken keeps the List<String> type for Gson. A missing key returns
        // null, not an empty list.
        return json == null ? null : JsonUtils.<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
