// Stand-in for the Pangle ad SDK's TTAdSdk (not served by any registry): there is no ad network here, so start always fails on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    static final int ERROR_NO_AD = -1;
    static final String MSG_NO_AD = "ad SDK unavailable in this build";

    private static TTAdConfig config;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.fail(ERROR_NO_AD, MSG_NO_AD);
            }
        });
    }

    /**
     * Always false in this stub, even after init and start, whereas the real SDK returns true once
     * start succeeds.
     */
    public static boolean isInitSuccess() {
        return false;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
