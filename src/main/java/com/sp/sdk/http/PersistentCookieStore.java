/*
 * Persists OkHttp cookies in a private SharedPreferences file, one entry per host and cookie name,
 * with the cookie's string form as the value. get scans all entries, keeps those whose key starts
 * with the URL's host, and parses each one back against the URL. It drops any that fail to parse,
 * have expired or do not match the URL. Every write uses apply, so it returns before the change
 * reaches disk.
 */
package com.sp.sdk.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 按域名保存在 SharedPreferences 中的 Cookie
 */
public class PersistentCookieStore {

    private static final String COOKIE_PREFS = "sp_cookie_prefs";

    private final SharedPreferences mCookiePrefs;

    public PersistentCookieStore(Context context) {
        mCookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * For host "example.com" and cookie "sid" the key is "example.com|sid", so a new cookie with
     * the same host and name replaces the old one.
     */
    private static String key(String host, Cookie cookie) {
        return host + "|" + cookie.name();
    }

    public void add(String host, Cookie cookie) {
        mCookiePrefs.edit().putString(key(host, cookie), cookie.toString()).apply();
    }

    /**
     * 该地址可带上的未过期 Cookie
     */
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : mCookiePrefs.getAll().entrySet()) {
            // Matching is on the exact host string, so cookies stored for a parent domain are not
            // found for a subdomain.
            if (entry.getKey().startsWith(url.host() + "|")) {
                Cookie cookie = Cookie.parse(url, (String) entry.getValue());
                // Expired cookies are only skipped, not deleted, so they stay in preferences until
                // remove or removeAll.
                if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }

    public void remove(HttpUrl url, Cookie cookie) {
        // Removes by host and name only; path and domain attributes play no part.
        mCookiePrefs.edit().remove(key(url.host(), cookie)).apply();
    }

    public void removeAll() {
        mCookiePrefs.edit().clear().apply();
    }
}
