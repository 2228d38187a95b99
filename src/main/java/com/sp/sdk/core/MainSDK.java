/*
 * Static SDK-wide state: the review flag set from the server config, and the game config read once
 * from assets and shared by all callers.
 */
package com.sp.sdk.core;

import android.content.Context;

import com.sp.sdk.utils.XCommUtil;

import java.util.Map;
import java.util.Properties;

/**
 * SDK 全局状态: 审核开关与游戏配置
 */
public class MainSDK {

    /**
     * 服务器的审核开关
     */
    public static boolean isReview;

    private static Properties sGameConfig;

    /**
     * 游戏配置 assets/game_config.properties, 未加载时为 null
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getGameConfig() {
        // Casting through Map<?, ?> lets the Properties be used as a Map<String, String>. It
        // returns null until loadGameConfig has run.
        return (Map<String, String>) (Map<?, ?>) sGameConfig;
    }

    /**
     * 读取一次游戏配置并保留
     */
    public static Properties loadGameConfig(Context context) {
        // Only the first call reads the asset; later calls return the same object whatever context
        // they pass.
        if (sGameConfig == null) {
            sGameConfig = XCommUtil.getAssetPropConfig(context, "game_config.properties");
        }
        return sGameConfig;
    }
}
