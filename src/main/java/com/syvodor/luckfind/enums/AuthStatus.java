/*
 * Review states keyed by a byte code, each paired with a label and an Android color resource id.
 * Two lookups turn a code into either the label or the color.
 */
package com.syvodor.luckfind.enums;

import com.syvodor.luckfind.R;

public enum AuthStatus {

    INIT((byte)0,"审核中", R.color.red),
    PASS((byte)1,"审核通过",R.color.orange),
    REJECT((byte)2,"审核不通过",R.color.list_item_pressed);

    public Byte code;
    public String desc;
    public Integer color;

    AuthStatus(byte code, String desc,Integer color) {
        this.code = code;
        this.desc = desc;
        this.color = color;
    }


    public static String getDescByCode(Byte code){
        for (AuthStatus authStatus : AuthStatus.values()) {
            // Byte.equals compares values, so a boxed 1 matches PASS. A null argument never
            // matches and takes the fallback.
            if(authStatus.code.equals(code)){
                return authStatus.desc;
            }
        }
        return "未知状态";
    }


    public static Integer getColorByCode(Byte code){
        for (AuthStatus authStatus : AuthStatus.values()) {
            if(authStatus.code.equals(code)){
                return authStatus.color;
            }
        }
        // Unmatched codes get the same color resource as INIT.
        return R.color.red;
    }
}
