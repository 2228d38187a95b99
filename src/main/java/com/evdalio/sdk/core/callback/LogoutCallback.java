package com.evdalio.sdk.core.callback;

/**
 * 注销回调
 */
public interface LogoutCallback extends com.sp.sdk.core.callback.LogoutCallback {
}
