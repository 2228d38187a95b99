package com.evdalio.sdk.dsbridge;

/**
 * JS 调用的异步返回, 由 JS 桥传入
 */
public interface CompletionHandler {
    void complete(String retValue);
}
