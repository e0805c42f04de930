// Stand-in for Android_CN_OAID's DeviceIdentifier (not served by any registry): no device id here; the GUID is a random UUID kept in SharedPreferences.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdentifier {
    private static Application application;

    public static void register(Application app) {
        application = app;
    }

    /** The same random id on every call, until the app data is cleared. */
    public static String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
