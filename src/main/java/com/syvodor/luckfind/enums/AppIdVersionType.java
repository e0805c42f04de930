/*
 * Maps a package name to an integer app id using a fixed table of five constants, each holding an
 * id, a package name and a label. Any name that is not in the table falls back to the UNKNOWN id
 * 999.
 */
package com.syvodor.luckfind.enums;

/**
 * 软件应用id
 */
public enum AppIdVersionType {



    UNKNOWN(999,"unknown","未知"),
    OPPO(101,"com.syvodor.luckfind","oppo"),
    HUAWEI(102,"com.qingnian.osmtracker","华为"),
    XIAOMI(103,"com.asong.location","小米"),
    VIVO(104,"com.nuoyiman.towercollector","vivo");

    public int appId;
    private String packAgeName;
    private String desc;

    AppIdVersionType(int appId, String packAgeName, String desc) {
        this.appId = appId;
        this.packAgeName = packAgeName;
        this.desc = desc;
    }


    /**
     * 根据packagename 获取appId
     */
    public static int getAppIdByPackageName(String packageName){
        AppIdVersionType[] appIdVersionTypes = AppIdVersionType.values();

        for (int i = 0; i < appIdVersionTypes.length; i++) {
            // Compares the stored name with the argument, so a null argument matches nothing and
            // returns 999. The first match in declaration order wins, and the string "unknown"
            // also yields 999.
            if(appIdVersionTypes[i].packAgeName.equals(packageName)){
                return appIdVersionTypes[i].appId;
            }
        }
        return UNKNOWN.appId;
    }
}
