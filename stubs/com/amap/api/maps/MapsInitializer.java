// Stand-in for the AMap SDK's MapsInitializer (not served by any registry): the stand-in map needs no key and collects nothing, so these calls have nothing to do.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void setApiKey(String apiKey) {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
