/*
 * Packs a locate code, remarks and a test flag into an explicit intent for the given target
 * activity and starts it.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.content.Intent;

public class MapServiceUtils {

    /**
     * Opens a map screen (real-time location or track replay) for a locate code; test selects
     * the demo data.
     */
    public static void launchActivity(Context context, String friendCode, String remarks, boolean test, Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.putExtra("friendCode", friendCode);
        intent.putExtra("remarks", remarks);
        intent.putExtra("test", test);
        // No new-task flag is added here, unlike in PermissionPageManagement, so a non-Activity
        // context gets no special handling.
        context.startActivity(intent);
    }
}
