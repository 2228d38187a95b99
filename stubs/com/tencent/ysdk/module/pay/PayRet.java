// Stand-in for the sign-in and billing service's recharge answer.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    /** 0 paid, -1 unknown, 1 cancelled (unpaid), 2 error */
    public int payState;
}
