package com.evdalio.sdk.core.callback;

/**
 * 初始化回调
 */
public interface InitCallback extends com.sp.sdk.core.callback.InitCallback {
}
