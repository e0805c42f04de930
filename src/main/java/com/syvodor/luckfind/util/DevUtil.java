/*
 * Writes debug log messages only while Constants.DEV_MODEL is true.
 */
package com.syvodor.luckfind.util;

import android.util.Log;

public class DevUtil {

    public static void log(String tag, String message) {
        if (Constants.DEV_MODEL) {
            Log.d(tag, message);
        }
    }

}
