// Stand-in for Android_CN_OAID's DeviceID (not served by any registry): no OAID provider exists here, so the request fails as on an unsupported device.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DeviceID {

    public static void getOAID(Context context, final IGetter getter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getter.onOAIDGetError(new Exception("OAID unsupported"));
            }
        });
    }
}
