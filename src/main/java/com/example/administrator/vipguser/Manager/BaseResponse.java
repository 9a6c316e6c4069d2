/*
 * Holds the reply envelope that fastjson fills through these setters when RequestServerManager
 * parses a response. The manager reads the code and message through IBaseResponse, and callers
 * cast getData to the JSON type they expect.
 */
package com.example.administrator.vipguser.Manager;

import com.example.administrator.vipguser.Manager.interfaces.IBaseResponse;

/**
 * The server's envelope: code, message and data (a JSONObject, a JSONArray or null).
 */
public class BaseResponse implements IBaseResponse {
    private String code;
    private String message;
    private Object data;

    @Override
    public String getCode() {
        // RequestServerManager compares this with "0" using equals, so a missing code counts as a
        // failure.
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
