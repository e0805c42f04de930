/*
 * Order refund states with codes 1 to 4 and a reverse lookup by code.
 */
package com.syvodor.luckfind.enums;

public enum  OrderStatus {

    NORMAL(1,"正常"),
    REFUNDING(2,"退款申请中"),
    REFUNDED(3,"已退款"),
    REFUND_REJECT(4,"退款被拒绝"),
;
    public int code;
    private String desc;

    OrderStatus(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static OrderStatus getByCode(int code){
        OrderStatus[] orderStatuses = OrderStatus.values();
        for (OrderStatus orderStatuse : orderStatuses) {
            if(orderStatuse.code == code){
                return orderStatuse;
            }
        }
        // Unmatched codes, such as 0 or 5, resolve to NORMAL and cannot be told apart from code 1.
        return NORMAL;
    }
}
