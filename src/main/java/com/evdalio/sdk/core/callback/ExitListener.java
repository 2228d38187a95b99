package com.evdalio.sdk.core.callback;

/**
 * 退出游戏回调
 */
public interface ExitListener extends com.sp.sdk.core.callback.ExitListener {
}
