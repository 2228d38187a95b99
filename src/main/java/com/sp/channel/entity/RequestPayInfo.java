/*
 * One row of DaoUtil's request_pay_info table, keyed by the order number held in extendInfo. The
 * other identity fields are plain strings. status is an int that stays 0 until it is set.
 */
package com.sp.channel.entity;

/**
 * 游戏币支付的请求记录, 以订单号为键
 */
public class RequestPayInfo {

    /**
     * 订单号
     */
    private String extendInfo;

    /**
     * pf, openID, openkey and pfkey map to the columns of the same names (open_id for openID) and
     * are read back as text.
     */
    private String pf;

    private String openID;

    private String openkey;

    private String pfkey;

    /**
     * 区服ID
     */
    private String zoneid;

    /**
     * 200: 已成功向服务器请求
     */
    private int status;

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getOpenkey() {
        return openkey;
    }

    public void setOpenkey(String openkey) {
        this.openkey = openkey;
    }

    public String getPfkey() {
        return pfkey;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
