/*
 * Builds GET URLs by appending query parameters, and starts a web page Activity with title and url
 * extras.
 */
package com.evdalio.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evdalio.sdk.http.OkHttpParams;

import java.util.Map;

/**
 * 通用工具: 拼接 GET 地址, 打开网页
 */
public class XCommUtil extends com.sp.sdk.utils.XCommUtil {

    public static String getUrlWithParams(String url, OkHttpParams params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            // Parameters are appended in HashMap order, which is unspecified, and Uri.Builder
            // encodes them. A null params gives back the parsed url with nothing added.
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * 打开网页界面
     *
     * @param jsName 网页调用的 JS 接口名
     */
    public static void startWebViewActivity(Activity activity, String title, String url, String jsName, Class<?> cls) {
        // cls is the Activity to open, such as SPWebviewActivity, which reads the title and url
        // extras.
        Intent intent = new Intent(activity, cls);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
