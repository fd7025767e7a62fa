/*
 * Wraps one shared Gson instance for serializing and parsing, with a Type overload for generic
 * targets, and reads one top-level field with org.json.
 */
package com.zennolio.gamesdk.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON 工具（Gson）。
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * 取 JSON 对象中 key 对应的值，解析失败或没有该字段时返回空串
     */
    public static String getValue(String json, String key) {
        try {
            // optString returns an empty string for a missing key and converts a non-string value
            // to text, so a number 5 gives "5".
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return "";
        }
    }
}
