/*
 * Receives the LoginResult from a login, such as the one MasterAPI.verificationLogin fills.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.LoginResult;

/**
 * 登录回调
 */
public interface LoginCallback {
    void onResult(LoginResult result);
}
