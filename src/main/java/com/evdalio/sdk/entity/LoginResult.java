/*
 * Login result that adds a session id. MasterAPI fills it from the server's session_id field after
 * a verified login.
 */
package com.evdalio.sdk.entity;

/**
 * 登录结果, 带会话ID
 */
public class LoginResult extends com.sp.sdk.entity.LoginResult {

    private String session_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
