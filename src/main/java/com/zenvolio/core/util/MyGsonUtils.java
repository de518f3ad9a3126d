/*
 * Serializes and parses JSON through one shared Gson instance; fromJson takes a Type, so generic
 * lists keep their element type.
 */
package com.zenvolio.core.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class MyGsonUtils {

    public static Gson gson = new Gson();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
