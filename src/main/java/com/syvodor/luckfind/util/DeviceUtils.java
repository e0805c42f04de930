/*
 * Reads device identifiers from the telephony service, the system settings provider and a stored
 * preference. Each getter stands alone. The only shared state is the stored oaid, which the first
 * call creates and later calls reuse.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class DeviceUtils {


    /**
     * 获取设备的imei号
     *
     * @param context context
     * @return imei号
     */
    public static final String getIMEI(Context context) {
        String ret = "";
        // Any failure, such as a null service or a denied permission that throws, yields an empty
        // string instead of propagating.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.
                    TELEPHONY_SERVICE);
            ret = telephonyManager.getDeviceId();
            // TextUtils.isEmpty also covers a null id, so this method always returns a non-null
            // string.
            if (TextUtils.isEmpty(ret)) {
                ret = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    /**
     * 获取设备的oaid，如果获取失败，则生成一个新的
     *
     * @param context context
     * @return oaid
     */
    public static String getOaid(Context context) {
        String random_oaid = "UUID" + UUID.randomUUID().toString();
        String oaid = PreferenceUtil.getString("my_oaid", "");
        // An empty stored value, or one equal to the fixed constant, is replaced by the fresh
        // UUID-prefixed id and saved, so later calls return the same value.
        if (TextUtils.isEmpty(oaid) || oaid.equalsIgnoreCase("OAID00000000-0000-0000-0000-000000000000")) {
            oaid = random_oaid;
            PreferenceUtil.putString("my_oaid", oaid);
        }
        Log.e("load-oaid-is:",oaid);
        return oaid;
    }


    /**
     * 获取android id
     * @param context context
     * @return android id
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
