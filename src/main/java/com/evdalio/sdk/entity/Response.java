/*
 * Server answer with a status and a message, both strings. It has no setters, so it can only be
 * filled by reflection such as Gson parsing.
 */
package com.evdalio.sdk.entity;

/**
 * 服务器的通用应答
 */
public class Response {

    private String status;

    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
