// Stand-in for JiGuang's JCollectionAuth (not served by any registry): records whether data collection is authorised.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }
}
