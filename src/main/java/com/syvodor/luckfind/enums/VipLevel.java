/*
 * Membership levels with codes 1 to 3 and a label each; no lookup or accessors are defined here.
 */
package com.syvodor.luckfind.enums;

/**
 * vip会员等级枚举
 */
public enum  VipLevel {
    WEEK_VIP(1,"周卡"),
    MONTH_VIP(2,"月卡"),
    FOREVER_VIP(3,"月卡"),
    ;
    private Integer code;
    private String msg;

    VipLevel(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
