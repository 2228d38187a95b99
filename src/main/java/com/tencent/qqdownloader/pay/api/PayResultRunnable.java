package com.tencent.qqdownloader.pay.api;

import android.content.Intent;

import com.tencent.qqdownloader.pay.common.PayKeys;
import com.tencent.qqdownloader.pay.common.PayStore;

class PayResultRunnable implements Runnable {
    final PayApi outer;
    final Intent intent;

    PayResultRunnable(PayApi outer, Intent intent) {
        this.outer = outer;
        this.intent = intent;
    }

    @Override
    public void run() {
        // -4 is used when the result code extra is missing
        int result = this.intent.getIntExtra(PayKeys.KEY_RESULT_CODE, -4);
        if (result == 0) {
            String access_token = this.intent.getStringExtra(PayKeys.KEY_ACCESS_TOKEN);
            PayStore.saveAccessToken(this.outer.context, access_token);
            PayStore.saveAccountData(this.outer.context, this.intent.getStringExtra(PayKeys.KEY_ACCOUNT_DATA));
            this.outer.notifySuccess(access_token, this.outer.listener);
            return;
        }
        this.outer.notifyFailure(this.outer.listener, result);
    }
}
