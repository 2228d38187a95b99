/*
 * A mutable login result, filled by MasterAPI.readLogin and handed to LoginCallback. On failure
 * only status and msg are set, so username, token and resultStr stay null and timestamp stays 0.
 */
package com.sp.sdk.entity;

/**
 * 登录结果: status 1 成功, 404 失败, 8 更改登陆
 */
public class LoginResult {

    /**
     * readLogin sets 1 or 404; it is 0 until set.
     */
    private int status;

    private String msg;

    private String username;

    private String token;

    /**
     * 0 when data has no timestamp, because readLogin reads it with optLong.
     */
    private long timestamp;

    /**
     * 服务器返回的 data
     */
    private String resultStr;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }
}
