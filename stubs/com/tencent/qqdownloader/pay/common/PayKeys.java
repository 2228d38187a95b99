// Stand-in for the app-store pay service's result Intent extra names.
package com.tencent.qqdownloader.pay.common;

public class PayKeys {
    public static final String KEY_RESULT_CODE = "pay_result_code";
    public static final String KEY_ACCESS_TOKEN = "pay_access_token";
    public static final String KEY_ACCOUNT_DATA = "pay_account_data";
}
