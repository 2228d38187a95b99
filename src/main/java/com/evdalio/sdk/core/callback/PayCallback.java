/*
 * Single-method callback that receives the PayOrder produced for a payment request.
 */
package com.evdalio.sdk.core.callback;

import com.evdalio.sdk.entity.PayOrder;

/**
 * 支付回调
 */
public interface PayCallback {
    void onResult(PayOrder order);
}
