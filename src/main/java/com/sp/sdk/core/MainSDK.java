package com.sp.sdk.core;

import android.content.Context;

import com.sp.sdk.utils.XCommUtil;

import java.util.Map;

/**
 * SDK 全局状态: 审核开关与游戏配置
 */
public class MainSDK {

    /**
     * 服务器的审核开关
     */
    public static boolean isReview;

    private static Map<String, String> sGameConfig;

    /**
     * 游戏配置 assets/game_config.properties, 未加载时为 null
     */
    public static Map<String, String> getGameConfig() {
        return sGameConfig;
    }

    public static Map<String, String> loadGameConfig(Context context) {
        if (sGameConfig == null) {
            sGameConfig = XCommUtil.getAssetPropConfig(context, "game_config.properties");
        }
        return sGameConfig;
    }
}
