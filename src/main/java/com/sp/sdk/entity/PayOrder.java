/*
 * Order result filled by MasterAPI.reqPayOrder: status 7 for any server answer and 404 when the
 * request failed, with result holding the whole answer JSON.
 */
package com.sp.sdk.entity;

/**
 * 订单: status 7 下单成功(支付中), 1 支付成功, 404 失败
 */
public class PayOrder {

    private int status;

    private String msg;

    /**
     * 服务器返回的订单 JSON
     */
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
