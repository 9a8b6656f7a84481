package com.garveto.jinyong.utils;

/**
 * Parses a JSON string into cls with JsonParser. Unlike GsonUtil2, malformed JSON throws
 * (com.google.gson.JsonSyntaxException) instead of giving null.
 */
public class GsonUtil {

    public <T> T parseJson(String json, Class<T> cls) {
        return new JsonParser().fromJson(json, cls);
    }
}
