/*
 * Payment display modes with codes 0 to 2, read through getters and resolved from a code by
 * getByCode.
 */
package com.syvodor.luckfind.enums;

public enum PayShowType {

    GO_PAY(0,"直接支付"),
    GO_PAY_TIPS(1,"支付带提示"),
    NO_PAY(2,"无需支付"),


    ;

    private int code;
    private String desc;

    PayShowType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static PayShowType getByCode(int code){
        PayShowType[] payShowTypes = PayShowType.values();
        for (int i = 0; i < payShowTypes.length; i++) {
            if(payShowTypes[i].code == code){
                return payShowTypes[i];
            }
        }
        // Unmatched codes fall back to NO_PAY (code 2).
        return NO_PAY;

    }

    public int getCode() {
        return code;
    }

    /**
     * The constant is shared across the process, so a new code here changes what getByCode matches
     * for every caller.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
