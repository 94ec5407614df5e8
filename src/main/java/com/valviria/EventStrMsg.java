package com.valviria;

/**
 * EventBus message: a code and a short text.
 */
public class EventStrMsg {

    private int code;
    private String msg;

    public EventStrMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
