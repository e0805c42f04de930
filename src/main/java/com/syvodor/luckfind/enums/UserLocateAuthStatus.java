/*
 * Results of checking whether one user may view another's location, with codes 10000 to 10004 and
 * a message each. getByCode resolves a code to its constant.
 */
package com.syvodor.luckfind.enums;

/**
 * 用户定位授权状态
 */
public enum  UserLocateAuthStatus {
    PASS(10000,"鉴权通过"),
    NO_USER(10001,"此用户未获取到任何位置，请保证对方已安装本软件并授权给你"),
    CLOSE(10002,"对方已关闭了位置的分享，现在你无权查看对方位置信息了~"),
    APPLY(10003,"定位授权申请中，请联系对方在'我的->定位授权'中进行授权。"),
    REJECT(10004,"你的定位申请已被对方拒绝，你无权查看对方位置信息~");

    public int code;
    public String msg;

    public static UserLocateAuthStatus getByCode(int code){
        UserLocateAuthStatus[] userLocateAuthStatuses = UserLocateAuthStatus.values();
        for (int i = 0; i < userLocateAuthStatuses.length; i++) {
            if(userLocateAuthStatuses[i].code == code){
                return userLocateAuthStatuses[i];
            }
        }
        // Unmatched codes resolve to NO_USER (10001) rather than PASS, so an unknown code never
        // comes back as PASS.
        return NO_USER;
    }


    UserLocateAuthStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Rewrites the single shared constant for all callers, and getByCode then matches the new code
     * instead of the declared one.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
