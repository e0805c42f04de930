/*
 * Location sharing and request states with int codes 0 to 5 and a label each; no lookup is
 * defined.
 */
package com.syvodor.luckfind.enums;

public enum  LocateStatus {

    NO_EXIST(0,"不存在"),
    OPEN(1,"开启"),
    CLOSE(2,"关闭"),
    APPLY(3,"定位申请中"),
    AGREE(4,"定位申请通过"),
    REJECT(5,"定位申请拒绝"),
;
    public int code;
    public String msg;

    LocateStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }


}
