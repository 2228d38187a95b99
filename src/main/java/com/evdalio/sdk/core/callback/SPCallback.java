/*
 * Three callbacks an H5 game shell passes to DSBridgeApi: login start, success with a result
 * object, and failure.
 */
package com.evdalio.sdk.core.callback;

/**
 * H5 游戏壳的回调, 由壳传入 DSBridgeApi
 */
public interface SPCallback {
    void onStartLogin(int status, String msg);

    void onSuccess(int status, Object result);

    void onFailure(int status);
}
