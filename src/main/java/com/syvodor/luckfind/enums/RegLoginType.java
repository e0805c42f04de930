/*
 * Login methods with byte codes 0 to 5. getLoginType resolves a code and falls back to DEFAULT
 * (code 0) when none matches.
 */
package com.syvodor.luckfind.enums;

/**
 * 登录方式
 */
public enum RegLoginType {

    DEFAULT((byte)0,"未知"),
    TEL((byte)1,"手机号"),
    WX((byte)2,"微信"),
    VISITOR((byte)3,"游客"),
    TEL_CODE((byte)4,"手机号+验证码"),
    TEL_CODE_DEV((byte)5,"手机号验证码登录开发-登录任意账号");

    private byte code;
    private String msg;

    RegLoginType(byte code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static RegLoginType getLoginType(byte code){
        for (RegLoginType regLoginType : values()) {
            if(regLoginType.code== code){
                return regLoginType;
            }
        }
        return DEFAULT;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Changes the code of the shared constant, so later getLoginType calls match the new value
     * instead of the declared one.
     */
    public void setCode(byte code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
