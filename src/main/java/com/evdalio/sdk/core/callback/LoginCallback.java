/*
 * Single-method callback that receives the LoginResult with its status, message and session
 * fields.
 */
package com.evdalio.sdk.core.callback;

import com.evdalio.sdk.entity.LoginResult;

/**
 * 登录回调
 */
public interface LoginCallback {
    void onResult(LoginResult result);
}
