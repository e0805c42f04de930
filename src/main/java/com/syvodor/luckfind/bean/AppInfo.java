/*
 * Keeps one build's identity in public static fields: display name, package name, platform tag and
 * version code and name.
 */
package com.syvodor.luckfind.bean;

public class AppInfo {

    public static String xiaomiAppName = "手机号定位找人-手机定位";
    public static String xiaomiPackageName = "com.asong.location";
    public static String xiaomiPlatform = "xiaomi";

    public static int xiaomiVersionCode = 357;

    public static String xiaomiVersionName = "3.5.7";
}
