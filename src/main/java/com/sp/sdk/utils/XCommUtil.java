/*
 * Static helpers for screen size and asset config. Pixel sizes come from DisplayMetrics, while dp
 * sizes and orientation come from the current Configuration, so they follow rotation. dip2px
 * rounds to the nearest pixel. getAssetPropConfig loads a UTF-8 properties file from assets and
 * returns it under the caller's chosen Map type.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;

/**
 * 屏幕尺寸与配置文件工具
 */
public class XCommUtil {

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getWidthMetrics(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 屏幕宽度(dp)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * 屏幕高度(dp)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    /**
     * 屏幕方向: Configuration.ORIENTATION_PORTRAIT 或 ORIENTATION_LANDSCAPE
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * getDisplayMetrics(context).density + 0.5f);
    }

    /**
     * 读取 assets 下的 properties 文件. 返回的 Properties 既可当 Properties 用, 也可当 Map&lt;String, String&gt; 用;
     * 文件不存在时为空.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Map<?, ?>> T getAssetPropConfig(Context context, String fileName) {
        Properties properties = new Properties();
        // Reading through a UTF-8 reader keeps non-ASCII values intact, unlike Properties.load on
        // a raw stream, which uses ISO-8859-1.
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            properties.load(reader);
        } catch (IOException e) {
            // A missing or unreadable file is only printed, so the method returns an empty or
            // partly loaded Properties instead of throwing.
            e.printStackTrace();
        }
        // The cast is unchecked. Properties is a Map<Object, Object>, so it holds only when T is
        // Properties or a Map type it implements; MainSDK relies on getting Properties back.
        return (T) properties;
    }
}
