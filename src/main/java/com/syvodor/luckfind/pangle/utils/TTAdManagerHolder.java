/*
 * Gathers the ad SDK's static setup so callers can initialise and start it through one place. init
 * configures the SDK only on the first call, guarded by sInit, then asks it to start on every call
 * and reports the result to the caller's callback. start is a separate path that requires init to
 * have run. It uses sStart to avoid starting again unless the last attempt failed. The config
 * takes its app id from AdConfigs by package name, enables mediation and supplies a
 * TTCustomController that limits which device data the SDK may use.
 */
package com.syvodor.luckfind.pangle.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.HashMap;
import java.util.Map;

public class TTAdManagerHolder {
    /**
     * True once TTAdSdk.init has been called. It is never reset, so the config is built at most
     * once per process.
     */
    private static boolean sInit;
    /**
     * True after start() has issued a start request. The fail callback clears it so a later
     * start() may retry.
     */
    private static boolean sStart;

    private static final String TAG = "TTAdManagerHolder";

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, TTAdSdk.Callback callback) {
        doInit(context, callback);
    }

    //首次调用时初始化SDK,之后启动SDK
    private static void doInit(Context context, TTAdSdk.Callback callback) {
        if (!sInit) {
            sInit = true;
            TTAdSdk.init(context, buildConfig(context));
        }
        // Runs on every init call, even when the SDK is already configured, so each caller gets
        // its own success or fail callback.
        TTAdSdk.start(callback);
    }

    //启动已初始化的SDK,启动失败时允许再次调用
    public static void start(final Context context) {
        // start() depends on doInit having run first; otherwise it only shows a toast and returns.
        if (!sInit) {
            Toast.makeText(context, "还没初始化SDK，请先进行初始化", Toast.LENGTH_LONG).show();
            return;
        }
        if (sStart) return; //如果已经调用过的时候，就不需要再进行调用了
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "success: " + TTAdSdk.isInitSuccess());
                TTAdManagerHolder.startActivity(context);
            }

            @Override
            public void fail(int code, String msg) {
                sStart = false;
                Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
            }
        });
        // Set after the request is issued; the fail callback clears it again, so a later call is
        // not blocked.
        sStart = true;
    }

    private static TTAdConfig buildConfig(Context context) {
        // The app id comes from the package name, so it is null for any package that AdConfigs
        // does not list.
        return new TTAdConfig.Builder()
                .appId(AdConfigs.getAppId(context.getPackageName()))
                .appName("手机定位")
                .debug(true)
                .useMediation(true)
                .customController(getTTCustomController())
                .build();
    }

    /**
     * Builds a segment profile with fixed user fields and two custom key/value pairs.
     */
    private static MediationConfigUserInfoForSegment getUserInfoForSegment() {
        MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
        userInfo.setUserId("msdk-demo");
        userInfo.setGender("male");
        userInfo.setChannel("msdk-channel");
        userInfo.setSubChannel("msdk-sub-channel");
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk-demo-user-value-group");

        Map<String, String> customInfos = new HashMap<>();
        customInfos.put("aaaa", "test111");
        customInfos.put("bbbb", "test222");
        userInfo.setCustomInfos(customInfos);
        return userInfo;
    }

    /**
     * Overrides that return false, or an empty IMEI, refuse that data to the SDK; the others keep
     * the superclass defaults.
     */
    private static TTCustomController getTTCustomController() {
        return new TTCustomController() {

            @Override
            public boolean alist() {
                return false;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public String getDevImei() {
                return "";
            }

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return false;
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public LocationProvider getTTLocation() {
                return super.getTTLocation();
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return false;
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // Both privacy settings keep the library defaults by delegating to super.
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }
        };
    }

    public static void startActivity(Context context) {
    }

}
