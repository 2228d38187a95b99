package com.sp.sdk.core.callback;

/**
 * 实名认证回调: status 1 已实名, 0 未实名, 404 查询失败
 */
public interface CertificationCallback {
    void onResult(int status, String msg);
}
