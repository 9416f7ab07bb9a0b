/*
 * Holds one message string, set at construction and read back unchanged.
 */
package com.pelvario.meetapps.bean;

public class CommonEvent {
    private String mMsg;

    public CommonEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
