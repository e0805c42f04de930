// Stand-in for the Pangle ad SDK's TTAdNative (not served by any registry): the splash loader finds no ad and reports the failure on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    /**
     * Ignores adSlot and timeoutMs, which the real loader uses for its request.
     */
    public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeoutMs) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadFail(new CSJAdError(TTAdSdk.ERROR_NO_AD, TTAdSdk.MSG_NO_AD));
            }
        });
    }
}
