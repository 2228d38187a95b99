/*
 * Form parameters posted to /login, starting with the cp_name field.
 */
package com.sp.sdk.entity;

import com.evdalio.sdk.http.OkHttpParams;

/**
 * 登录验证时提交给服务器的参数
 */
public class CPParams extends OkHttpParams {

    public CPParams(String cpName) {
        put("cp_name", cpName);
    }
}
