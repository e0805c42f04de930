/*
 * Reads facts about the running app from PackageManager and about the device from LocationManager,
 * and shows toasts. checkSign relies on checkCertificate, which relies on doFingerprint, to turn
 * the first signing certificate into an MD5 hex string and compare it with a per-package expected
 * value. The other helpers are independent lookups that return null, 0 or false when the
 * information cannot be read.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class AppUtils {


    public static boolean isAppDev(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit, which is set only for debuggable builds.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Synchronized on the class, so this and the other synchronized package lookups run one at a
     * time across threads.
     */
    public synchronized static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label is not a resource; getString then throws and the method
            // returns null.
            int label = pi.applicationInfo.labelRes;
            return context.getResources().getString(label);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public synchronized static int getVersionCode(Context context) {
        int versionCode = 0;
        try {

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Stays 0 when the lookup fails.
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public synchronized static Bitmap getBitmap(Context context) {
        ApplicationInfo appInfo = null;
        PackageManager pm = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The icon must be a BitmapDrawable for this cast to succeed.
        return ((BitmapDrawable) pm.getApplicationIcon(appInfo)).getBitmap();
    }


    public static String checkCertificate(Context context) {
        String hex = null;
        int flags = PackageManager.GET_SIGNATURES;
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    flags);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is fingerprinted; any further signing certificates are
            // ignored.
            byte[] cert = signatures[0].toByteArray();
            hex = doFingerprint(cert, "MD5");
            Log.d("sign:", hex);
            // doFingerprint returns colon-separated hex such as "0a:ff"; removing the colons gives
            // "0aff", so an MD5 becomes the 32-character lowercase form that checkSign's table
            // holds.
            return hex.replace(":", "").toLowerCase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure yields an empty string, which matches no entry in checkSign.
        return "";
    }


    private static String doFingerprint(byte[] paramArrayOfByte, String algorithm) throws Exception {
        MessageDigest localMessageDigest = MessageDigest
                .getInstance(algorithm);
        localMessageDigest.update(paramArrayOfByte);
        byte[] arrayOfByte = localMessageDigest.digest();
        String result = "";
        // Two digits per byte with ':' between them: bytes 0x0A and 0xFF give "0a:ff"; the mask
        // keeps negative bytes from sign-extending.
        for (int i = 0; i < arrayOfByte.length; ++i) {
            if (i != 0)
                result += ":";
            String hexString = Integer.toHexString(0xFF & arrayOfByte[i]);
            if (hexString.length() == 1)
                result += "0";
            result += hexString;
        }

        return result;
    }

    /**
     * 检查应用的有效性，通过比对签名实现
     */
    public static boolean checkSign(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("com.nansong.lovelocation", "7df6b145b1a240753eba949070ff1c29");
        map.put("com.qingnian.osmtracker", "7df6b145b1a240753eba949070ff1c29");
        map.put("com.lvswiwiflisalkdh", "27b04c6bacfe1a636920da8b54780cf3");
        map.put("com.asong.location", "27b04c6bacfe1a636920da8b54780cf3");
        map.put("com.nuoyiman.towercollector", "d54aa4da80f0f586a177c66bb2b1cc27");
        map.put("com.syvodor.luckfind", "b821c224a9c7fabb8a40bde89d665cbb");
        String verInt = "";//签名信息
        String resultSign = "";//结果签名信息
        verInt = AppUtils.checkCertificate(context);
        verInt = verInt.toLowerCase();
        // A package absent from the table gives null, and equalsIgnoreCase(null) is false, so
        // unknown packages always fail the check.
        resultSign = map.get(context.getPackageName());
        //比较两个签名
        if (verInt.equalsIgnoreCase(resultSign)) {
            return true;
        } else {
            // On a mismatch the user sees a long toast; the method only returns false and leaves
            // any further action to the caller.
            Toast.makeText(context, "签名有误，请核实~", Toast.LENGTH_LONG).show();
            return false;
        }
    }


    /**
     * 获取渠道
     */
    public static String getChanelByPackageName(Context context) {
        // Returns the channel label registered for the running package, or null for any package
        // not listed.
        Map<String, String> map = new HashMap<>();
        map.put("com.nansong.lovelocation", "unknown");
        map.put("com.qingnian.osmtracker", "huawei");
        map.put("com.lvswiwiflisalkdh", "oppo");
        map.put("com.asong.location", "xiaomi");
        map.put("com.nuoyiman.towercollector", "vivo");
        map.put("com.syvodor.luckfind", "oppo");
        return map.get(context.getPackageName());
    }



    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network provider being on counts as enabled; false is returned
        // only when both are off.
        if (gps || network) {
            return true;
        }
        return false;
    }

    public static void showToast(Context context, int resId, boolean isLong) {
        // Resolves the string resource, then delegates so both overloads share one duration
        // choice.
        String msg = context.getString(resId);
        showToast(context, msg, isLong);
    }

    public static void showToast(Context context, String msg, boolean isLong) {
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
