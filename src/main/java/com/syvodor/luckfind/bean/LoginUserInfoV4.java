/*
 * Gathers the values for a login request through plain setters and copies them into an xUtils
 * RequestParams body in one call. Callers fill the fields first and then call buildParams. Unlike
 * LocateUser, no setter here trims or checks its value, so whatever is set is sent as is.
 */
package com.syvodor.luckfind.bean;

import org.xutils.http.RequestParams;

public class LoginUserInfoV4 {
    /**
     * Primitive byte, so it is 0 when never set and always has a value when buildParams sends it.
     * Every other field is a reference and stays null until set.
     */
    private byte regLoginType;
    private String telStr;
    private String telToken;
    private String wxInfo;
    private String ext;//拓展信息
    private String tel;
    private Long appIdVersion;//版本信息
    private String oaid;


    private String msgCode;

    private String msgId;
    public byte getRegLoginType() {
        return regLoginType;
    }

    public void setRegLoginType(byte regLoginType) {
        this.regLoginType = regLoginType;
    }

    public String getTelToken() {
        return telToken;
    }

    public void setTelToken(String telToken) {
        this.telToken = telToken;
    }

    public String getTelStr() {
        return telStr;
    }

    public void setTelStr(String telStr) {
        this.telStr = telStr;
    }

    public String getWxInfo() {
        return wxInfo;
    }

    public void setWxInfo(String wxInfo) {
        this.wxInfo = wxInfo;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Long getAppIdVersion() {
        return appIdVersion;
    }

    public void setAppIdVersion(Long appIdVersion) {
        this.appIdVersion = appIdVersion;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Adds all ten fields as body parameters into the RequestParams passed in, keyed by the field
     * names. It returns that same object so the call can be chained. A null argument throws
     * NullPointerException on the first add.
     */
    public RequestParams buildParams(RequestParams requestParams) {
        requestParams.addBodyParameter("telToken", this.telToken);
        // The byte is autoboxed to Byte here, since it is the only primitive field.
        requestParams.addBodyParameter("regLoginType", this.regLoginType);
        requestParams.addBodyParameter("telStr", this.telStr);
        requestParams.addBodyParameter("wxInfo", this.wxInfo);
        requestParams.addBodyParameter("tel", this.tel);
        requestParams.addBodyParameter("ext", this.ext);
        requestParams.addBodyParameter("appIdVersion", this.appIdVersion);
        requestParams.addBodyParameter("oaid", this.oaid);
        requestParams.addBodyParameter("msgCode", this.msgCode);
        requestParams.addBodyParameter("msgId", this.msgId);
        return requestParams;
    }
}
