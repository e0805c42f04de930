/*
 * Three permission states keyed by int codes 1 to 3, with a reverse lookup from code to constant.
 */
package com.syvodor.luckfind.enums;

public enum  AppPayPermissionStatus {

    NO_PERMISSION(1,"无权限"),
    HAS_PERMISSION_NO_SHOT(2,"有权限-没命中"),
    HAS_PERMISSION_SHOT(3,"有权限-命中"),
    ;

    public int code;
    public String desc;

    AppPayPermissionStatus(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public static AppPayPermissionStatus getByCode(int code){
        AppPayPermissionStatus[] appPayPermissionStatuses = AppPayPermissionStatus.values();
        for (int i = 0; i < appPayPermissionStatuses.length; i++) {
           if(appPayPermissionStatuses[i].code == code){
              return appPayPermissionStatuses[i];
           }
        }
        // Any code outside 1 to 3, such as 0, falls back to NO_PERMISSION, which is the same
        // result as code 1.
        return NO_PERMISSION;
    }
}
