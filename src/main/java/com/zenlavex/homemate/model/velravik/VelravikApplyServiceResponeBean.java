/*
 * A Serializable reply holder with an int code, an int request_id, a code_msg string and a body
 * string. The ints start at 0 when never set, so a code of 0 alone cannot tell an unset reply from
 * one that carried 0. The strings start as null.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

public class VelravikApplyServiceResponeBean implements Serializable {
    private int code;
    private int request_id;
    private String code_msg;
    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRequest_id() {
        return request_id;
    }

    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }

    public String getCode_msg() {
        return code_msg;
    }

    public void setCode_msg(String code_msg) {
        this.code_msg = code_msg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
