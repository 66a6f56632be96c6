package com.renvolio.vt.youlucky.bean;

/**
 * The envelope of every reply: {"status": 200, "msg": "...", "data": ...}. data is read apart.
 */
public class HttpResponse {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
