/*
 * Config-file parameters, built from a Properties object that is passed straight to the parent
 * constructor.
 */
package com.evdalio.sdk.entity;

import java.util.Properties;

/**
 * 配置文件参数
 */
public class ConfigParams extends com.sp.sdk.entity.ConfigParams {

    public ConfigParams(Properties properties) {
        super(properties);
    }
}
