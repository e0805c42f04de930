/*
 * Builds request security strings: salted MD5 digests, DES encryption wrapped in URL encoding, and
 * sign values hashed from a sorted key=value string. Both geneSign overloads combine a fixed salt
 * with either the stored device id or a caller key. The DES pair must be used together, because
 * decryption undoes the URL encoding before decrypting.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.text.TextUtils;

import com.syvodor.luckfind.baseCoder.BASE64Encoder;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EncryptUtil {
    private static final String EXT_STR = "YOUR_EXT_SALT";
    private static final String DES_DEFAULT_KEY = "CHANGEME";
    private static final String salt = "YOUR_SIGN_SALT";

    /**
     * MD5加签
     */
    public static String encryptMD5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            BASE64Encoder base64en = new BASE64Encoder();
            // The constant suffix is appended before hashing, and the 16-byte digest is returned
            // as Base64 text. Any failure returns an empty string.
            return base64en.encode(md5.digest((str + EXT_STR).getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encryptDES(String data) {
        try {
            // Encrypts with the fixed key first, then URL-encodes the output so characters such as
            // + and / are escaped. Failures return null rather than throwing.
            return URLEncoder.encode(DESUtil.encrypt(data, DES_DEFAULT_KEY), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptDES(String data) {
        try {
            // Runs the steps of encryptDES in reverse: URL-decode, then decrypt with the same key.
            // Returns null on failure.
            return DESUtil.decrypt(URLDecoder.decode(data, "UTF-8"), DES_DEFAULT_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        // Generates an 8-character id once and stores it under key_code. It is stored as generated
        // and uppercased on each return, so the result is the same across calls.
        String deviceId = PreferenceUtil.getString("key_code", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Utils.generateString(8);
            PreferenceUtil.putString("key_code", deviceId);
        }
        return deviceId.toUpperCase();
    }

    public static String geneSign(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", getDeviceId(context));
        params.put("salt", salt);
        StringBuilder values = new StringBuilder();
        Set<String> keySet = params.keySet();
        String[] keys = keySet.toArray(new String[keySet.size()]);
        // 排序
        Arrays.sort(keys);
        boolean first = true;
        // Sorting puts salt before token, so a token ABCD1234 hashes the text
        // salt=<salt>&token=ABCD1234, and the hash is then uppercased.
        for (String key : keys) {
            String value = String.valueOf(params.get(key));
            if (!first) {
                values.append("&");
            }
            values.append(key).append("=").append(value);
            first = false;
        }
        // 对参数进行md5下
        return MD5Utils.encodeByMD5(values.toString()).toUpperCase();
    }

    public static String geneSign(String appKey) {
        Map<String, Object> params = new HashMap<>();
        // A null appKey becomes the text null through String.valueOf rather than failing.
        params.put("appKey", appKey);
        params.put("salt", salt);
        StringBuilder values = new StringBuilder();
        Set<String> keySet = params.keySet();
        String[] keys = keySet.toArray(new String[keySet.size()]);
        // 排序
        Arrays.sort(keys);
        boolean first = true;
        for (String key : keys) {
            String value = String.valueOf(params.get(key));
            if (!first) {
                values.append("&");
            }
            values.append(key).append("=").append(value);
            first = false;
        }
        // 对参数进行md5下
        String sign = MD5Utils.encodeByMD5(values.toString()).toUpperCase();
        // Sorted order is appKey then salt. The result has the form sign=<HASH>& with a trailing
        // ampersand, ready to be followed by another parameter.
        return "sign=" + sign + "&";
    }

}
