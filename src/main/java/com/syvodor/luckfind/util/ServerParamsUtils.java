/*
 * Caches the package name, app name and version, then writes them with the channel as a
 * URL-encoded query for HttpUtil's page links.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.net.Uri;

/**
 * App information sent along with the document pages (policy, privacy, licence).
 */
public class ServerParamsUtils {

    /**
     * packageName also serves as the loaded flag: appInfoQuery reads all three again while it is
     * null.
     */
    private static String packageName;
    private static String appName;
    private static String versionName;

    public static void initAppInfo(Context context) {
        packageName = context.getPackageName();
        appName = AppUtils.getAppName(context);
        versionName = AppUtils.getVersionName(context);
    }

    /**
     * The app information as a query string; reads it first if initAppInfo has not run.
     */
    static String appInfoQuery(Context context) {
        if (packageName == null) {
            initAppInfo(context);
        }
        return "packageName=" + encode(packageName)
                + "&appName=" + encode(appName)
                + "&versionName=" + encode(versionName)
                + "&channel=" + encode(Constants.CHANNEL);
    }

    private static String encode(String value) {
        // Null becomes an empty value. Uri.encode escapes spaces and ampersands, so an app name
        // "A&B" becomes "A%26B" and cannot split the query.
        return Uri.encode(value == null ? "" : value);
    }
}
