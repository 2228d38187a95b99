/*
 * Read-only wrapper around the game config Properties; getString returns null for absent keys.
 */
package com.sp.sdk.entity;

import java.util.Properties;

/**
 * 配置文件参数
 */
public class ConfigParams {

    private final Properties mProperties;

    public ConfigParams(Properties properties) {
        this.mProperties = properties;
    }

    public String getString(String key) {
        return mProperties.getProperty(key);
    }
}
