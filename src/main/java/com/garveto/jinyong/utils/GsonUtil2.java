/*
 * Builds a new Gson on each call; malformed JSON, a type mismatch or a null string all give null.
 */
package com.garveto.jinyong.utils;

import com.google.gson.Gson;

/**
 * 用于替代会抛出异常的代码解析json
 */
public class GsonUtil2 {

    public <T> T parseJson(String string, Class<T> cls) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(string, cls);
        } catch (Exception ex) {
        }
        return t;

    }
}
