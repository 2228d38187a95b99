/*
 * No-argument callback registered through setLogoutListener and passed on to the channel.
 */
package com.sp.sdk.core.callback;

/**
 * 注销回调
 */
public interface LogoutCallback {
    void onResult();
}
