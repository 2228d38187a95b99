/*
 * String key-value request parameters. A null value is stored as an empty string, and a repeated
 * key replaces the earlier value.
 */
package com.evdalio.sdk.http;

import java.util.HashMap;

/**
 * 请求参数
 */
public class OkHttpParams {

    private final HashMap<String, String> mParams = new HashMap<>();

    public void put(String key, String value) {
        mParams.put(key, value == null ? "" : value);
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }
}
