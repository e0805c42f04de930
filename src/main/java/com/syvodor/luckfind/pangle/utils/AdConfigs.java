/*
 * Maps an app package name to the ad SDK identifiers used for it: app id, splash id, reward id and
 * splash code id. Each getter builds a fresh map of the same four package names on every call and
 * looks up the argument, returning null for any package not listed. MediationSplashActivity passes
 * getPackageName() to getSplashId, and TTAdManagerHolder does the same with getAppId when building
 * the SDK config.
 */
package com.syvodor.luckfind.pangle.utils;

import java.util.HashMap;
import java.util.Map;

public class AdConfigs {

    public static String getAppId(String app){
        Map<String,String> ids = new HashMap();
        ids.put("com.qingnian.osmtracker","YOUR_APP_ID_OSMTRACKER");
        ids.put("com.nuoyiman.towercollector","YOUR_APP_ID_TOWERCOLLECTOR");
        ids.put("com.syvodor.luckfind","YOUR_APP_ID_LUCKFIND");
        ids.put("com.asong.location","YOUR_APP_ID_LOCATION");

        // The lookup is exact and case-sensitive, so a build with a different package name gets
        // null.
        return ids.get(app);
    }

    public static String getSplashId(String app){
        Map<String,String> ids = new HashMap();
        ids.put("com.qingnian.osmtracker","YOUR_SPLASH_ID_OSMTRACKER");
        ids.put("com.nuoyiman.towercollector","YOUR_SPLASH_ID_TOWERCOLLECTOR");
        ids.put("com.syvodor.luckfind","YOUR_SPLASH_ID_LUCKFIND");
        ids.put("com.asong.location","YOUR_SPLASH_ID_LOCATION");
        return ids.get(app);
    }

    public static String getRewardId(String app){
        Map<String,String> ids = new HashMap();
        ids.put("com.qingnian.osmtracker","YOUR_REWARD_ID_OSMTRACKER");
        ids.put("com.nuoyiman.towercollector","YOUR_REWARD_ID_TOWERCOLLECTOR");
        ids.put("com.syvodor.luckfind","YOUR_REWARD_ID_LUCKFIND");
        ids.put("com.asong.location","YOUR_REWARD_ID_LOCATION");
        return ids.get(app);
    }

    public static String getSplashCodeId(String app){
        Map<String,String> ids = new HashMap();
        ids.put("com.qingnian.osmtracker","YOUR_SPLASH_CODE_ID_OSMTRACKER");
        ids.put("com.nuoyiman.towercollector","YOUR_SPLASH_CODE_ID_TOWERCOLLECTOR");
        ids.put("com.syvodor.luckfind","YOUR_SPLASH_CODE_ID_LUCKFIND");
        ids.put("com.asong.location","YOUR_SPLASH_CODE_ID_LOCATION");
        return ids.get(app);
    }

}
