/*
 * Thin entry point that hands the context to CustomerServiceActivity.open, so callers never touch
 * the activity themselves.
 */
package com.syvodor.luckfind.util;

import android.content.Context;

import com.syvodor.luckfind.activity.customerService.CustomerServiceActivity;

public class ContactUtil {

    /**
     * Opens the online customer-service chat.
     */
    public static void showOnlineService(Context context) {
        CustomerServiceActivity.open(context);
    }
}
