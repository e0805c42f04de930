// Stand-in for JiGuang's JVerificationInterface (not served by any registry): a sign-in service. init succeeds;
// SMS codes and one-tap tokens are issued by VerifyCenter, which the server stand-in checks them against.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Looper;

public final class JVerificationInterface {
    private static final int CODE_INIT_SUCCESS = 8000;
    private static final int CODE_SMS_SENT = 3000;
    private static final int CODE_LOGIN_SUCCESS = 6000;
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

    /**
     * timeoutMs is ignored and 8000 always comes back; the real init reaches JiGuang's service and
     * can fail.
     */
    public static void init(Context context, int timeoutMs, final RequestCallback<String> callback) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_INIT_SUCCESS, "init success");
            }
        });
    }

    /** One-tap login works when the device knows its own phone number. */
    public static boolean checkVerifyEnable(Context context) {
        return !TextUtils.isEmpty(phoneNumber(context));
    }

    /** "Sends" a 6-digit code to the phone and answers 3000 with the message id. */
    public static void getSmsCode(Context context, String phone, String signId, String tempId, final RequestCallback<String> callback) {
        final String msgId = VerifyCenter.issueSmsCode(phone);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_SMS_SENT, msgId);
            }
        });
    }

    /** Answers 6000 with a token for the device's phone number, or fails without one. */
    public static void loginAuth(Context context, final VerifyListener listener) {
        final String phone = phoneNumber(context);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(phone)) {
                    listener.onResult(CODE_LOGIN_FAIL, "no phone number on this device", "", null);
                } else {
                    listener.onResult(CODE_LOGIN_SUCCESS, VerifyCenter.issueLoginToken(phone), "CM", null);
                }
            }
        });
    }

    @SuppressWarnings("MissingPermission")
    private static String phoneNumber(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
