/*
 * A fresh Gson is built on each call, so callers share no parser.
 */
package com.eltator.gamesdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
    /**
     * Null for empty or bad JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
