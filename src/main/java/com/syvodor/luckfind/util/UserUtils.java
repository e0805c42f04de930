/*
 * Keeps the current user in the static USER_INFO, which isLogin restores from preference JSON and
 * updateLocateUserInfo replaces, and derives login and VIP state from it. VIP merges three
 * sources, each read from preferences again on every call, into one end date that isVip compares
 * with now. Until something loads a user, USER_INFO is the empty user created when the class
 * loads.
 */
package com.syvodor.luckfind.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.bean.LocateUser;
import com.syvodor.luckfind.enums.OrderStatus;

import java.util.Date;

/**
 * The logged-in user. The record is kept in PreferenceUtil, so logout (clearAllData) removes it.
 */
public class UserUtils {

    private static final String KEY_USER = "locate_user_info";

    /**
     * getUserId reads this directly, so it must not be null there. isLogin replaces a null with
     * the stored user.
     */
    public static LocateUser USER_INFO = new LocateUser();

    /**
     * Loads the stored user if none is in memory; logged in when the user has an id.
     */
    public static boolean isLogin() {
        // Reloads only when nothing with an id is in memory. An empty stored record gives a fresh
        // empty user, so isLogin returns false.
        if (USER_INFO == null || USER_INFO.getId() == null) {
            String json = PreferenceUtil.getString(KEY_USER, "");
            USER_INFO = TextUtils.isEmpty(json) ? new LocateUser() : JSON.parseObject(json, LocateUser.class);
        }
        return getUserId() != 0;
    }

    /**
     * Takes the user as JSON, keeps it in memory and stores it.
     */
    public static void updateLocateUserInfo(String json) {
        USER_INFO = JSON.parseObject(json, LocateUser.class);
        // The given text is stored as it is, so the next reload parses exactly this JSON.
        PreferenceUtil.putString(KEY_USER, json);
    }

    /**
     * 0 when not logged in.
     */
    public static long getUserId() {
        Long id = USER_INFO.getId();
        return id == null ? 0 : id;
    }

    public static String getMyLocateCode() {
        Long code = USER_INFO.getLocateCode();
        // A missing code gives "" rather than "null".
        return code == null ? "" : code.toString();
    }

    public static int getUserInfoByDefault(Number value, int defValue) {
        // Narrows a possibly null Number: a Long 5 gives 5, and null gives defValue.
        return value == null ? defValue : value.intValue();
    }

    /**
     * VIP through a paid order (pref "vip_user_info", not refunded and not expired), through the
     * free trial (pref "vip_try", valid on the day it was taken), or through the user record.
     */
    public static boolean isVip() {
        Date end = vipEndDate();
        // The end must be strictly after now, so an end equal to the current instant counts as
        // expired.
        return end != null && end.after(new Date());
    }

    /**
     * End of the VIP period as "yyyy-MM-dd HH:mm", "" without any VIP data.
     */
    public static String vipEnd() {
        return DateUtil.getSpecifyDate(vipEndDate(), "yyyy-MM-dd HH:mm");
    }

    /**
     * Start of the paid VIP period, null without an order.
     */
    public static Date vipStarTime() {
        JSONObject order = vipOrder();
        return order == null ? null : order.getDate("vipStart");
    }

    /**
     * The latest end date among the order, the trial and the user record; null if none.
     */
    private static Date vipEndDate() {
        Date end = null;
        JSONObject order = vipOrder();
        // A refunded order adds nothing, but the trial or the user record can still grant VIP.
        if (order != null && OrderStatus.getByCode(order.getIntValue("status")) != OrderStatus.REFUNDED) {
            end = order.getDate("vipEnd");
        }
        // "vip_try" holds the day in DateUtil.getCurrentDate's format. On that day it extends VIP
        // to the end of the day; on any later day the text no longer matches. For example, an
        // order that ended yesterday plus a trial taken today gives an end of tonight.
        if (DateUtil.getCurrentDate().equals(PreferenceUtil.getString("vip_try", ""))) {
            end = later(end, DateUtil.getEndOfCurrentDay());
        }
        Byte vip = USER_INFO.getVip();
        // Only vip equal to 1 counts, and the null check comes before the Byte is unboxed.
        if (vip != null && vip == 1) {
            end = later(end, USER_INFO.getVipTime());
        }
        return end;
    }

    private static Date later(Date a, Date b) {
        // Null means that source gave no date, so the other one wins. If both are null, the result
        // stays null.
        if (a == null) return b;
        if (b == null) return a;
        return a.after(b) ? a : b;
    }

    private static JSONObject vipOrder() {
        String json = PreferenceUtil.getString("vip_user_info", "");
        // A stored literal "null", in any letter case, counts as no order, the same as an empty
        // value.
        if (TextUtils.isEmpty(json) || "null".equalsIgnoreCase(json)) {
            return null;
        }
        return JSON.parseObject(json);
    }
}
