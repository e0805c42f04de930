/*
 * Converts dp to pixels and gives the screen width, from metrics read once in the constructor.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    private final DisplayMetrics metrics;

    public DensityUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * metrics.density + 0.5f);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }
}
