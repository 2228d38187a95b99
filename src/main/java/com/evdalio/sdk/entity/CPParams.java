/*
 * Login verification parameters. It only passes the given name to the inherited constructor.
 */
package com.evdalio.sdk.entity;

/**
 * 登录验证时提交给服务器的参数
 */
public class CPParams extends com.sp.sdk.entity.CPParams {

    public CPParams(String cpName) {
        super(cpName);
    }
}
