/*
 * Static wrappers over one SharedPreferences instance, held once init has run. Each put writes
 * with apply, so a following get sees the value at once while the disk write happens in the
 * background. A get or put before init throws NullPointerException, because sp is still null.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and cached data, all in one SharedPreferences file. init must run once,
 * from the Application's onCreate, before any other method.
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "luckfind_pref";

    /**
     * Set only by init and shared by every getter and setter.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later getString returns its default.
     */
    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBool(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBool(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Wipes every key of this file, the stored user included (used at logout).
     */
    public static void clearAllData(Context context) {
        // Opens the file by name instead of through sp, so it works even before init. Android
        // caches the instance per name, so sp sees the cleared state too.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
