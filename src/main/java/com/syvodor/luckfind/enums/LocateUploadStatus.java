/*
 * Upload outcome states with codes 0 to 2 and a lookup from code back to constant.
 */
package com.syvodor.luckfind.enums;

public enum  LocateUploadStatus {

    NO_USE(0,"无更新操作"),
    UPDATE(1,"更新定位记录"),
    INSERT(2,"插入定位信息"),
    ;

    public  int code;
    public  String desc;


    LocateUploadStatus(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
    public static LocateUploadStatus loadByCode(int code){
        LocateUploadStatus[] locateUploadStatuses = LocateUploadStatus.values();
        for (int i = 0; i < locateUploadStatuses.length; i++) {
            if(locateUploadStatuses[i].code == code){
                return locateUploadStatuses[i];
            }
        }

        // Code 0 and any unmatched code, such as 7, both yield NO_USE, so callers cannot tell them
        // apart.
        return NO_USE;
    }
}
