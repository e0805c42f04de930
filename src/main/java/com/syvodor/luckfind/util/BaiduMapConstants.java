/*
 * Compile-time settings shared across the app: a log tag, a cache key name, request and result
 * codes, and interval, page-size, stay-time and radius values, all held as public static final
 * fields.
 */
package com.syvodor.luckfind.util;

public final class BaiduMapConstants {
    public static final int SPLASH_TIME = 3000;
    public static final int PAGE_SIZE = 5000;                           // 分页大小
    public static final int ANALYSIS_QUERY_INTERVAL = 60;               // 分析服务查询间隔
    public static final String LAST_LOCATION = "last_location";         // 缓存最后一次位置
    /**
     * REQUEST_CODE and RESULT_CODE both hold 1, so the two cannot be told apart by value alone.
     */
    public static final int REQUEST_CODE = 1;                           // 请求码
    public static final int RESULT_CODE = 1;                            // 结果码
    public static final String TAG = "BaiduTraceSDK_V3";
    public static final int DEFAULT_GATHER_INTERVAL = 5;                // 默认采集周期
    public static final int DEFAULT_PACK_INTERVAL = 30;                 // 默认打包周期
    public static final int STAY_TIME = 60;
    public static final int DEFAULT_RADIUS_THRESHOLD = 0;               // 绑点过滤半径
    public static final int LOC_INTERVAL = 10;                          // 定位周期


}
