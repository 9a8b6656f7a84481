/*
 * Deserialises a JSON string into the given class with a fresh Gson instance.
 */
package com.garveto.jinyong.utils;

import com.google.gson.Gson;

public class JsonParser {

    public  <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

}
