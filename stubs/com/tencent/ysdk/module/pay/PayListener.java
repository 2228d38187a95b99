// Stand-in for the sign-in and billing service's recharge listener.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
