/*
 * Resource ID lookup by name. getStringId passes the string type to the inherited getIdentifier.
 */
package com.evdalio.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源ID
 */
public class XResourceUtil extends com.sp.sdk.utils.XResourceUtil {

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }
}
