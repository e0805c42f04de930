// Stand-in for JiGuang's JVerificationInterface (not served by any registry): init succeeds, but there is no carrier one-tap login and no SMS service here.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JVerificationInterface {
    private static final int CODE_INIT_SUCCESS = 8000;
    private static final int CODE_SMS_FAIL = 3001;
    private static final int CODE_LOGIN_FAIL = 6001;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static boolean debugMode;
    private static boolean locationEnable;
    private static JVerifyCollectControl collectControl;
    private static long smsIntervalTime;
    private static JVerifyUIConfig portraitConfig;
    private static JVerifyUIConfig landscapeConfig;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void setLocationEanable(Context context, boolean enable) {
        locationEnable = enable;
    }

    public static void setCollectControl(Context context, JVerifyCollectControl control) {
        collectControl = control;
    }

    public static void setSmsIntervalTime(long intervalMs) {
        smsIntervalTime = intervalMs;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public static void init(Context context, int timeoutMs, final RequestCallback<String> callback) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_INIT_SUCCESS, "init success");
            }
        });
    }

    /** No carrier one-tap login is available here. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /** No SMS service is available here, so sending always fails. */
    public static void getSmsCode(Context context, String phone, String signId, String tempId, final RequestCallback<String> callback) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_SMS_FAIL, "SMS sending is unavailable in this build");
            }
        });
    }

    /** No carrier one-tap login is available here, so it always fails. */
    public static void loginAuth(Context context, final VerifyListener listener) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_LOGIN_FAIL, "one-tap login is unavailable in this build", "", null);
            }
        });
    }
}
