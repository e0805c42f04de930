/*
 * Maps the running app's package name to a set of advertising identifiers, with one lookup table
 * for each kind of ad. Each getter builds a fresh HashMap on every call, reads
 * Context.getPackageName() and returns the matching value, so no state is shared and call order
 * never matters. A package missing from a table yields null, which callers must handle.
 */
package com.syvodor.luckfind.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdConstantsOldVersion {
    /**
     * Seven packages are covered here and in getTTVideoId; com.syvodor.luckfind, which AppUtils
     * recognises, is in none of these tables, so every getter returns null for it.
     */
    public static String getTTAppId(Context context) {
        Map<String, String> map = new HashMap<>();


        map.put("com.lvswiwiflisalkdh", "YOUR_TT_APP_ID_1");
        map.put("com.bmengad.hitalk", "YOUR_TT_APP_ID_2");
        map.put("com.yy.kt.sjdwzr", "YOUR_TT_APP_ID_3");
        map.put("com.asong.location", "YOUR_TT_APP_ID_4");
        map.put("com.yy.kaitian.phonelocation6200101", "YOUR_TT_APP_ID_5");
        map.put("com.qingnian.osmtracker", "YOUR_TT_APP_ID_6");
        map.put("com.nuoyiman.towercollector", "YOUR_TT_APP_ID_7");


        return map.get(context.getPackageName());
    }

    public static String getTTVideoId(Context context) {
        Map<String, String> map = new HashMap<>();

        map.put("com.lvswiwiflisalkdh", "YOUR_TT_VIDEO_ID_1");
        map.put("com.bmengad.hitalk", "YOUR_TT_VIDEO_ID_2");
        map.put("com.yy.kt.sjdwzr", "YOUR_TT_VIDEO_ID_3");
        map.put("com.asong.location", "YOUR_TT_VIDEO_ID_4");
        map.put("com.yy.kaitian.phonelocation6200101", "YOUR_TT_VIDEO_ID_5");
        map.put("com.qingnian.osmtracker", "YOUR_TT_VIDEO_ID_6");
        map.put("com.nuoyiman.towercollector", "YOUR_TT_VIDEO_ID_7");
        return map.get(context.getPackageName());
    }

    /**
     * Only four packages have an entry; for the other three known to getTTAppId, such as
     * com.yy.kt.sjdwzr, this returns null.
     */
    public static String getTTPopId(Context context) {
        Map<String, String> map = new HashMap<>();

        map.put("com.lvswiwiflisalkdh", "YOUR_TT_POP_ID_1");
        map.put("com.qingnian.osmtracker", "YOUR_TT_POP_ID_2");
        map.put("com.asong.location", "YOUR_TT_POP_ID_3");
        map.put("com.nuoyiman.towercollector", "YOUR_TT_POP_ID_4");
        return map.get(context.getPackageName());
    }


    /**
     * Covers exactly the two packages that getTTSplashId lacks, so each of the seven packages gets
     * a splash value from at most one of these two methods.
     */
    public static String getSplashId(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("com.yy.kaitian.phonelocation6200101", "YOUR_SPLASH_ID_1");
        map.put("com.yy.kt.sjdwzr", "YOUR_SPLASH_ID_2");
        return map.get(context.getPackageName());
    }

    /**
     * 头条广告ID
     */
    public static String getTTSplashId(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("com.lvswiwiflisalkdh", "YOUR_TT_SPLASH_ID_1");
        map.put("com.qingnian.osmtracker", "YOUR_TT_SPLASH_ID_2");
        map.put("com.asong.location", "YOUR_TT_SPLASH_ID_3");
        map.put("com.nuoyiman.towercollector", "YOUR_TT_SPLASH_ID_4");
        return map.get(context.getPackageName());
    }

    /**
     * Same four packages as getTTSplashId and getFullVideoId, listed in a different order;
     * insertion order has no effect on a HashMap lookup.
     */
    public static String getTTBannerId(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("com.qingnian.osmtracker", "YOUR_TT_BANNER_ID_1");
        map.put("com.lvswiwiflisalkdh", "YOUR_TT_BANNER_ID_2");
        map.put("com.asong.location", "YOUR_TT_BANNER_ID_3");
        map.put("com.nuoyiman.towercollector", "YOUR_TT_BANNER_ID_4");
        return map.get(context.getPackageName());
    }

    public static String getFullVideoId(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("com.lvswiwiflisalkdh", "YOUR_FULL_VIDEO_ID_1");
        map.put("com.qingnian.osmtracker", "YOUR_FULL_VIDEO_ID_2");
        map.put("com.asong.location", "YOUR_FULL_VIDEO_ID_3");
        map.put("com.nuoyiman.towercollector", "YOUR_FULL_VIDEO_ID_4");
        return map.get(context.getPackageName());
    }
}
