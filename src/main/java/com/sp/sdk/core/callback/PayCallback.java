/*
 * Receives the PayOrder from an order request, such as MasterAPI.reqPayOrder.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

/**
 * 支付回调
 */
public interface PayCallback {
    void onResult(PayOrder order);
}
