// Stand-in for the app-store pay service's store: keeps the token and account data in SharedPreferences
// ("pay_store", keyed by the PayKeys names).
package com.tencent.qqdownloader.pay.common;

import android.content.Context;

public class PayStore {
    private static final String PREFS = "pay_store";

    public static void saveAccessToken(Context context, String token) {
        save(context, PayKeys.KEY_ACCESS_TOKEN, token);
    }

    public static void saveAccountData(Context context, String data) {
        save(context, PayKeys.KEY_ACCOUNT_DATA, data);
    }

    private static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
