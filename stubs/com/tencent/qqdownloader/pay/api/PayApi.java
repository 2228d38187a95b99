// Stand-in for the app-store pay service's entry point: reports only what the result Intent says,
// through PayResultRunnable on the main looper.
package com.tencent.qqdownloader.pay.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PayApi {
    final Context context;
    final PayListener listener;

    public interface PayListener {
        void onPaySuccess(String accessToken);

        void onPayFailure(int code);
    }

    public PayApi(Context context, PayListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void onPayResult(Intent intent) {
        new Handler(Looper.getMainLooper()).post(new PayResultRunnable(this, intent));
    }

    void notifySuccess(String token, PayListener listener) {
        if (listener != null) listener.onPaySuccess(token);
    }

    void notifyFailure(PayListener listener, int code) {
        if (listener != null) listener.onPayFailure(code);
    }
}
