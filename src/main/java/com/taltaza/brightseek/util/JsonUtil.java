/*
 * Deserializes a JSON string into an instance of the given class, using a fresh Gson.
 */
package com.taltaza.brightseek.util;

import com.google.gson.Gson;

public class JsonUtil {

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
