/*
 * Holds a single flag filled through its setter; it is false when the key is absent.
 */
package com.syvodor.luckfind.bean;

/**
 * 微信支付回调写入的结果，JSON 键 "paySuccess"
 */
public class WxPayResult {

    private boolean paySuccess;

    public boolean getPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }
}
