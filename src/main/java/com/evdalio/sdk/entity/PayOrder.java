/*
 * Order record that adds amount, order id, product id and product name to the inherited fields,
 * all as strings. MasterAPI.reqPayOrder fills them from the answer's data object only when the
 * order succeeds. On a failed order they stay null.
 */
package com.evdalio.sdk.entity;

/**
 * 订单, 带金额与商品
 */
public class PayOrder extends com.sp.sdk.entity.PayOrder {

    private String money;

    private String orderid;

    private String productid;

    private String productname;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }
}
