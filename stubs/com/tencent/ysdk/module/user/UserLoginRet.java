// Stand-in for the sign-in and billing service's sign-in record: account, platform info and tokens.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg;
    public String open_id;
    public String pf;
    public String pf_key;
    /** 1 = QQ, 2 = WX */
    public int platform;

    private String accessToken;
    private String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    /** Used by the stand-in's YSDKApi to issue tokens. */
    public void setTokens(String accessToken, String payToken) {
        this.accessToken = accessToken;
        this.payToken = payToken;
    }
}
