/*
 * Process-wide static holder for the last known position and its time.
 */
package com.syvodor.luckfind.bean;

public class CurrentLocation {
    public static double latitude;//纬度
    public static double longitude;//经度
    public static long locTime;
}
