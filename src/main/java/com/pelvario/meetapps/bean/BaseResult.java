package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** The common part of every answer of the server: {"code": "1", "msg": "...", "result": ...}; code "1" is success. */
public class BaseResult implements Serializable {

    private String code;
    private String msg;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
