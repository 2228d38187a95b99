/*
 * Looks up Android resource IDs at run time from a resource name and type, always in the calling
 * context's own package. Each public getter fixes the type string ("id", "layout", "style",
 * "color" or "mipmap") and delegates to getIdentifier.
 */
package com.sp.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源ID
 */
public class XResourceUtil {

    protected static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists, so a
        // misspelled name yields 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getMipmapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }
}
