/*
 * Turns a payment result carried in an Intent into a callback on the owning PayApi: result code 0
 * stores the access token and account data through PayStore, then reports success; any other code
 * is reported to the listener as a failure.
 */
package com.tencent.qqdownloader.pay.api;

import android.content.Intent;

import com.tencent.qqdownloader.pay.common.PayKeys;
import com.tencent.qqdownloader.pay.common.PayStore;

class PayResultRunnable implements Runnable {
    final PayApi payApi;
    final Intent intent;

    PayResultRunnable(PayApi payApi, Intent intent) {
        this.payApi = payApi;
        this.intent = intent;
    }

    @Override
    public void run() {
        // -4 is used when the result code extra is missing
        int result = this.intent.getIntExtra(PayKeys.KEY_RESULT_CODE, -4);
        if (result == 0) {
            String access_token = this.intent.getStringExtra(PayKeys.KEY_ACCESS_TOKEN);
            // Both values are saved before success is reported, and the same token string goes to
            // storage and to the listener.
            PayStore.saveAccessToken(this.payApi.context, access_token);
            PayStore.saveAccountData(this.payApi.context, this.intent.getStringExtra(PayKeys.KEY_ACCOUNT_DATA));
            this.payApi.notifySuccess(access_token, this.payApi.listener);
            return;
        }
        // The raw code is passed on, so a missing extra reaches the listener as -4.
        this.payApi.notifyFailure(this.payApi.listener, result);
    }
}
