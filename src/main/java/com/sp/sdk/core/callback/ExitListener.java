/*
 * Single-method callback that receives a status code and message from exit.
 */
package com.sp.sdk.core.callback;

/**
 * 退出游戏回调
 */
public interface ExitListener {
    void onExit(int status, String msg);
}
