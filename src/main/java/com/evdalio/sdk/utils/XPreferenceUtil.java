package com.evdalio.sdk.utils;

/**
 * SharedPreferences 读写
 */
public class XPreferenceUtil extends com.sp.sdk.utils.XPreferenceUtil {
}
