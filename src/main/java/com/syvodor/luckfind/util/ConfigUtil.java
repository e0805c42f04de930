/*
 * Global static configuration that any class reads and writes directly. The pay switches, city
 * lists, texts, prices and page flags start at the defaults below and are replaced when
 * loadConfig's two requests return, so a value a caller reads can change once the server answers.
 * goUpgrade and showPayTip combine these flags with the user's VIP state.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.enums.PayType;
import com.syvodor.luckfind.listener.HttpListener;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches and values of the app's remote configuration, with their defaults. Some are set while
 * the app runs (pay display, city hits, texts loaded by MainBaseActivity). Prices are in cents.
 */
public class ConfigUtil {

    // Pay display
    public static boolean SHOW_APP_PAY = true;
    /**
     * When true, showPayTip is true, and the locate page skips the upgrade check dialog and
     * queries directly.
     */
    public static boolean SHOW_APP_PAY_TIP = false;
    public static boolean S_CITY_S_ADDRESS_SHOW_PAY = false;
    public static PayType PAY_TYPE = PayType.ALL;

    // City and address rules
    public static boolean HIT_AUTH_CITY = false;
    /**
     * The locate page sets this to true once the first location falls in the danger list; nothing
     * here resets it.
     */
    public static boolean HIT_DANGER_CITY_AND_ADDRESS_TAG = false;
    /**
     * Replaced as a whole list, not appended to, when the locate config arrives.
     */
    public static List<String> AUTH_CITY = new ArrayList<>();
    public static List<String> DANGER_CITY_AND_ADDRESS = new ArrayList<>();
    /**
     * Special addresses, "-"-separated (see Utils.checkAddress).
     */
    public static String S_ADDRESS = "";

    // Texts
    public static String MAIN_PAGE_DIALOG_TIPS = "需要对方授权同意后才能查看位置";
    public static String UPDATE_PAY_TIP = "";
    public static String UPDATE_PAY_TIP_HIT_DANDER_CITY_ADDRESS = "";

    // Prices and discounts (cents)
    public static int PERICE_YEAR3 = 2990;
    /**
     * In cents: 1990 stands for 19.90 in the main currency unit.
     */
    public static int PERICE_DAY60 = 1990;
    public static int PRICE_SERVICE = 300;
    public static int ALI_REDUCE = 500;
    public static int WECHAT_REDUCE = 500;

    /**
     * Hours after a refund request before the order center shows the phone tip; negative = never.
     */
    public static int ORDER_CENTER_HOW_HOUR_SHOW_TEL_NUM = 24;

    // Page switches
    public static boolean SHOW_LOCATE_TEST = true;
    public static boolean SHOW_LOGIN_PAGE_MANUAL = true;
    public static boolean SHOW_MAIN_PAGE_LOCATE_TIP_DIALOG = true;
    public static boolean SHOW_MAIN_PAGE_WARN = true;
    public static boolean SHOW_MY_PAGE_MANUAL = true;
    public static boolean SHOW_MY_PAGE_TRY = true;
    public static boolean SHOW_SET_PAGE_MANUAL = true;
    public static boolean SHOW_WX_LOGIN = true;
    public static boolean TEMP_GOOD = false;

    /**
     * Whether a discount is earned by watching a reward video (otherwise it is granted directly).
     */
    private static boolean SHOW_REWARD_REDUCE = false;

    /**
     * An upgrade is needed: pay is shown and the user is not VIP.
     */
    public static boolean goUpgrade() {
        // For example, pay shown and a user who is not VIP gives true; a VIP user, or SHOW_APP_PAY
        // false, gives false.
        return SHOW_APP_PAY && !UserUtils.isVip();
    }

    /**
     * Pay is shown in its compliance-tips form.
     */
    public static boolean showPayTip() {
        // True if the tips form is switched on, or if the device's location hit a listed city or
        // address.
        return SHOW_APP_PAY_TIP || HIT_DANGER_CITY_AND_ADDRESS_TAG;
    }

    public static boolean showRewardReduce() {
        return SHOW_REWARD_REDUCE;
    }

    /**
     * Loads the values that only the server knows: prices and discounts (LOAD_CONFIG_URL_V3) and
     * the city and address lists (LOAD_LOCATE_CONFIG_URL_V3). A missing answer keeps the defaults.
     */
    public static void loadConfig(Context context) {
        // The two requests are independent and may return in either order; one can fail while the
        // other's values still apply.
        RequestParams params = new RequestParams(ServerUrls.LOAD_CONFIG_URL_V3);
        params.addBodyParameter("packageName", context.getPackageName());
        params.addBodyParameter("channel", Constants.CHANNEL);
        HttpUtil.get(context, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                // An empty body keeps every earlier value.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject json = JSON.parseObject(result);
                // getIntValue gives 0 for a missing key, so a reply without a price sets it to 0
                // rather than keeping the default.
                PERICE_YEAR3 = json.getIntValue("priceYear3");
                PERICE_DAY60 = json.getIntValue("priceDay60");
                PRICE_SERVICE = json.getIntValue("priceService");
                ALI_REDUCE = json.getIntValue("aliReduce");
                WECHAT_REDUCE = json.getIntValue("wechatReduce");
                // getBooleanValue gives false when the key is absent.
                SHOW_REWARD_REDUCE = json.getBooleanValue("rewardReduce");
            }
        });

        RequestParams params2 = new RequestParams(ServerUrls.LOAD_LOCATE_CONFIG_URL_V3);
        params2.addBodyParameter("packageName", context.getPackageName());
        params2.addBodyParameter("channel", Constants.CHANNEL);
        HttpUtil.get(context, params2, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject json = JSON.parseObject(result);
                // Each list is rebuilt from the reply; both keys are expected there, since
                // getJSONArray gives null for a missing key.
                AUTH_CITY = json.getJSONArray("authCity").toJavaList(String.class);
                DANGER_CITY_AND_ADDRESS = json.getJSONArray("dangerCityAndAddress").toJavaList(String.class);
                // A reply without sAddress sets S_ADDRESS to null rather than the empty default.
                S_ADDRESS = json.getString("sAddress");
            }
        });
    }
}
