/*
 * Single-method callback that receives the status code and message from onCreate.
 */
package com.sp.sdk.core.callback;

/**
 * 初始化回调
 */
public interface InitCallback {
    void onResult(int status, String msg);
}
