/*
 * Payment channel choices with codes 0 to 2 and a lookup by code.
 */
package com.syvodor.luckfind.enums;

public enum PayType {
    ALL(0,"都显示"),
    WECHAT(1,"微信"),
    ALIPAY(2,"支付宝"),
    ;

    public final Integer code;
    public String dec;

    PayType(Integer code, String dec) {
        this.code = code;
        this.dec = dec;
    }

    public static PayType getByCode(int code){
        for (PayType value : values()) {
            // The Integer field is unboxed for this comparison, so values compare numerically.
            // Unmatched codes give ALL (0).
            if(value.code==code){
                return value;
            }
        }
        return ALL;
    }

}
