package com.evdalio.sdk.core;

/**
 * SDK 全局状态: 游戏配置
 */
public class MainSDK extends com.sp.sdk.core.MainSDK {
}
