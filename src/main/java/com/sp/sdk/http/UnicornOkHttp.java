/*
 * Wraps OkHttp for HTTP calls and keeps cookies in three places: an in-memory name-to-value map, a
 * PersistentCookieStore and the com.tencent.smtt WebView CookieManager. getInstance must run
 * first; it records the Context and builds one shared client. That client's cookie jar loads
 * request cookies from the persistent store, and on each response it updates the map and the
 * store, then copies the map into WebView cookies for the response host. The overloads that take
 * OKHttpCallback use the shared client, while those taking a plain Callback build a fresh client
 * and skip the cookie logic. All state is static.
 */
package com.sp.sdk.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.evdalio.sdk.http.OKHttpCallback;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.utils.CommonUtil;
import com.evdalio.sdk.utils.XCommUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.*;

public class UnicornOkHttp {


    /**
     * All fields are static, so every UnicornOkHttp reference shares one client, one cookie map
     * and the most recent Context.
     */
    private static UnicornOkHttp okHttp;
    private static Context mContext;
    private static OkHttpClient mOkHttpClient;
    private static Map<String,String> mCookie;
    /**
     * 30 * 1000 = 30000 ms, used for the connect, read and write timeouts alike.
     */
    private static final long CONNECT_TIME_OUT = 30 * 1000;

    public static UnicornOkHttp getInstance(Context context) {
        // Overwritten on every call, even after the client exists, so later requests and
        // cookie-store accesses use the Context of the latest caller.
        mContext = context;
        if (okHttp == null || mOkHttpClient == null) {

            if (okHttp == null) {
                okHttp = new UnicornOkHttp();
            }
            if (mCookie == null) {
                mCookie = new ConcurrentHashMap<>();
            }

            if (mOkHttpClient == null) {
                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                httpClient.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
                httpClient.readTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
                httpClient.writeTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
                httpClient.cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        if (cookies != null) {
                            if (mCookie == null) {
                                mCookie = new ConcurrentHashMap<>();
                            }
                            for (Cookie cookie : cookies) {
                                // A cookie whose value is literally "deleted" is taken out of the
                                // in-memory map. Below it is removed from the persistent store
                                // instead of being added.
                                if (!"deleted".equals(cookie.value())) {
                                    mCookie.put(cookie.name(), cookie.value());
                                } else {
                                    mCookie.remove(cookie.name());
                                }
                            }
                        }
                        // A new store object is opened for each response using the stored Context;
                        // additions are keyed by host, while deletions pass the full URL.
                        PersistentCookieStore store = new PersistentCookieStore(mContext);
                        if (cookies != null && cookies.size() > 0) {
                            for (Cookie cookie : cookies) {
                                if ("deleted".equals(cookie.value())) {
                                    store.remove(url, cookie);
                                    // Wipes every WebView cookie, not only this one; the sync at
                                    // the end of the method puts back the cookies that remain in
                                    // the map.
                                    cleanWebviewCookie();
                                } else {
                                    store.add(url.host(), cookie);
                                }
                            }
                        }
                        // Goes through the String[] overload with clearing off and sets each
                        // name=value pair from the map on the response host, which rebuilds the
                        // WebView cookies after a deletion above.
                        synchronousWebCookies(mContext, url.host(), getCookie());
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Request cookies come from the persistent store, not from the in-memory
                        // map, so values added through setCookie reach WebViews through the sync
                        // but are not sent on requests.
                        return new PersistentCookieStore(mContext).get(url);
                    }
                });
                mOkHttpClient = httpClient.build();
            }
        }
        return okHttp;
    }

    public OkHttpClient getClient() {
        return mOkHttpClient;
    }

    public void get(String url, OkHttpParams params, OKHttpCallback callback) {
        // The callback gets the Context even when nothing is sent; if getInstance has not built
        // the client, this method sends no request and never triggers the callback.
        callback.setContext(mContext);
        if (mOkHttpClient != null) {
            // Building the query string is left to XCommUtil; enqueue runs the call
            // asynchronously, and OkHttp calls the callback on a background thread.
            String completeUrl = XCommUtil.getUrlWithParams(url, params);
            Request request = new Request.Builder().url(completeUrl).build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(callback);
        }
    }


    public void post(String url, OkHttpParams okHttpParams, OKHttpCallback callback) {
        callback.setContext(mContext);
        if (mOkHttpClient != null) {
            FormBody.Builder builder = new FormBody.Builder();
            // Each parameter becomes a form field; FormBody.Builder URL-encodes names and values
            // and sends them as application/x-www-form-urlencoded.
            for (Map.Entry<String, String> entry : okHttpParams.getParams().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            FormBody formBody = builder.build();
            Request request = new Request.Builder().url(url).post(formBody).build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(callback);
        }
    }

    public void post(String url, OkHttpParams okHttpParams, boolean isEncrypt, OKHttpCallback callback) {
        // Only sets the encryption flag on the callback before the normal form post; what the flag
        // changes is up to OKHttpCallback.
        callback.setIsEncrypt(isEncrypt);
        post(url,okHttpParams,callback);
    }

    public void post(String url, OkHttpParams okHttpParams, Callback callback) {
        // A fresh client for each call has no cookie jar, so cookies are neither sent nor saved,
        // and OkHttp's default 10-second timeouts apply instead of 30 seconds.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        if (okHttpParams != null) {
            HashMap<String, String> stringMap = okHttpParams.getParams();
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    public void get(String url, Callback callback) {
        // As in the post overload above, a new default client runs without the cookie jar and
        // without the 30-second timeouts.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }


    /**
     * 清理 cookie
     */
    public static void cleanCookie() {
        // Clears all three cookie places: the persistent store, the WebView cookies and the
        // in-memory map, using the Context from the last getInstance call.
        PersistentCookieStore store = new PersistentCookieStore(mContext);
        store.removeAll();
        // Below API 21 a CookieSyncManager instance is created before CookieManager is used, so
        // this step runs on older devices only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mContext);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (mCookie != null) {
            mCookie.clear();
        }
    }
    /**
     * Performs the same WebView wipe as cleanCookie but leaves the persistent store and the
     * in-memory map untouched.
     */
    public static void cleanWebviewCookie(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mContext);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    /**
     * 构造 Cookie 对象
     */
    public static Cookie cookieBuild(String url, String cookie) {
        Cookie result = null;
        // For "sid=abc" this gives name sid, value abc and path "/"; "sid" or "sid=" splits into
        // one part, because split drops trailing empty strings, so the method returns null.
        String[] target = cookie.split("=");
        if (target.length >= 2) {
            Cookie.Builder builder = new Cookie.Builder();
            builder.domain(CommonUtil.getDomainForUrl(url));
            builder.name(target[0]);
            builder.value(target[1]);
            builder.path("/");
            builder.expiresAt(System.currentTimeMillis());
            result = builder.build();
        }
        return result;
    }

    /**
     * @param cookie String[]{"name=value"}
     */
    public static void setCookie(String[] cookie) {
        // Updates only the in-memory map: "a=1" stores a mapped to 1, while "a=" or "a" splits
        // into one part and is skipped. The array must not be null, and getInstance must already
        // have created the map.
        for (String target : cookie) {
            String[] result = target.split("=");
            if (result.length >= 2) {
                mCookie.put(result[0], result[1]);
            }
        }
    }

    public static String[] getCookie() {
        // Joins non-empty pairs as "a=1;b=2;" and splits on ';' to give ["a=1","b=2"]; split drops
        // the trailing empty element, but an empty map yields a one-element array holding "".
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> entrySet = mCookie.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                sb.append(entry.getKey() + "=");
                sb.append(entry.getValue() + ";");
            }
        }
        return sb.toString().split(";");
    }

    /**
     * Replaces all WebView cookies with the single string value for url, then saves them with
     * flush on API 21+ or sync on older versions; an empty url or value makes this a no-op.
     */
    public static void synchronousWebCookies(Context context, String url, String value) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(value)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(url, value);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }

    /**
     * Adds the cookies without clearing the existing WebView cookies first.
     */
    public static void synchronousWebCookies(Context context, String url, String[] webCookies) {
        synchronousWebCookies(context, url, webCookies, false);
    }


    /**
     * When isClean is true, every WebView cookie is wiped before adding; a null or empty array, or
     * an empty url, skips everything, including the clear.
     */
    public static void synchronousWebCookies(Context context, String url, String[] webCookies, boolean isClean) {
        if (!TextUtils.isEmpty(url) && webCookies != null && webCookies.length > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (isClean) {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }
            // setCookie takes one cookie per call, so each name=value element is set separately on
            // the same url.
            for (String webCookie : webCookies) {
                cookieManager.setCookie(url, webCookie);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }
}
