/*
 * Two flags: one fixed at build time by a constant, the other asked of AppUtils for the running
 * app.
 */
package com.syvodor.luckfind.util;

import android.content.Context;

public class TestModeUtil {

    /**
     * Test mode follows the developer switch Constants.DEV_MODEL.
     */
    public static boolean isTest() {
        return Constants.DEV_MODEL;
    }

    /**
     * A debuggable build.
     */
    public static boolean isAppDev(Context context) {
        return AppUtils.isAppDev(context);
    }
}
