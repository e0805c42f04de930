/*
 * Refund review states with byte codes 0 to 2 and a lookup from code to message.
 */
package com.syvodor.luckfind.enums;

public enum RefundAuth {

    INIT((byte)0,"审核中"),
    PASS((byte)1,"审核通过"),
    REJECT((byte)2,"审核未通过");
    public byte code;
    public String msg;

    RefundAuth(byte code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static String getMsgByCode(byte code){
        for (RefundAuth refundAuth : values()) {
            if(refundAuth.code==code){
                return refundAuth.msg;
            }
        }
        // Unmatched codes return the INIT message, the same text as code 0.
        return INIT.msg;
    }
}
