/*
 * Decides whether to ask the user to rate the app and opens its store page, recording in a stored
 * flag that the page was opened.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppCommentUtil {

    public static boolean isTempGood() {
        // True only while the ConfigUtil switch is on and the flag is unset.
        return ConfigUtil.TEMP_GOOD && !PreferenceUtil.getBool("temp_good", false);
    }

    public static void showGoodDialog(Context context) {
    }

    private static void showHaoPing(Context context) {
        try {
            Utils.showToast(context, "给应用好评可以免费获得软件的永久使用权限~");
            String url = "market://details?id=" + context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            // Set only after startActivity succeeds; if it throws, the flag stays unset and
            // isTempGood keeps returning true.
            PreferenceUtil.putBool("temp_good", true);
        } catch (Exception e) {
            Utils.showToast(context, "打开应用市场失败");
            return;
        }
    }
}
