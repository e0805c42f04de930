/*
 * Static helpers for phone-number cleanup, cents-to-yuan formatting, toasts, digit checks and a
 * location report built from a JSON string.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 常用工具类
 */
public class CommonUtils {

    /**
     * 处理手机号码,去掉国家区号和空格
     */
    public static String doTel(String phoneNumber) {
        // Expects a non-null number. A leading "86" is stripped before spaces are removed, then
        // every "+86" and every space. Example: "+86 138 0000 0000" becomes "13800000000".
        String phoneNumberTemp = phoneNumber;
        if (phoneNumber.startsWith("86")) {
            phoneNumberTemp = phoneNumber.substring(2);
        }
        phoneNumberTemp = phoneNumberTemp.replace("+86", "");
        phoneNumberTemp = phoneNumberTemp.replace(" ", "");
        return phoneNumberTemp;
    }

    /**
     * 将分转换为元,保留两位小数
     *
     * @param cents 分
     * @return 元
     */
    public static String toMoneyString(int cents) {
        // Dividing by 100 always terminates exactly, and HALF_UP then fixes two decimals. Example:
        // 12345 gives "123.45" and 5 gives "0.05".
        return new BigDecimal(cents).divide(new BigDecimal(100)).
                setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * 将分转换为元,保留小数
     *
     * @param cents 分
     * @param scal  保留多少位
     * @return 四舍五入;
     */
    public static String toMoneyString(int cents, int scal) {
        // Example: 12345 with scal 1 gives "123.5", because 123.45 rounds half up.
        return new BigDecimal(cents).divide(new BigDecimal(100)).
                setScale(scal, RoundingMode.HALF_UP).toString();
    }

    public static void showToast(Context context, String string) {
        Toast.makeText(context, string, Toast.LENGTH_LONG).show();
    }

    //显示获取方式
    public static String getInitAddress(String str) {
        JSONObject object;
        StringBuffer out = new StringBuffer();
        Log.d("getInitAddress", str);
        // fastjson's getString returns null for an absent key. The toUpperCase calls on provider,
        // isOffset and isFixLastLocation therefore need those keys present, while other missing
        // keys print as "null".
        object = JSON.parseObject(str);
        // The first three lines always read SUCCESS, whatever the parsed input contains.
        out.append("定位基础模块初始化成功:" + "SUCCESS" + "\n");
        out.append("GPS初始化成功:" + "SUCCESS" + "\n");
        out.append("卫星定位扫描成功:" + "SUCCESS" + "\n");
        out.append("当前经度LON：" + object.getString("lon") + "\n");
        out.append("当前维度LAT：" + object.getString("lat") + "\n");
        out.append("坐标类型COORD_TYPE：" + object.getString("coordType") + "\n");
        out.append("定位方式PROVIDER：" + object.getString("provider").toUpperCase() + "\n");
        out.append("位置类型LOCATE_TYPE：" + object.getString("locationType") + "\n");
        out.append("当前速度SPEED：" + object.getString("speed") + "\n");
        out.append("是否调整IS_OFFSET：" + object.getString("isOffset").toUpperCase() + "\n");
        out.append("最近修复IS_FIX_LAST_LOCATION：" + object.getString("isFixLastLocation").toUpperCase() + "\n");
        out.append("当前国别COUNTRY：" + object.getString("country") + "\n");
        out.append("城市代码CITY_CODE：" + object.getString("citycode") + "\n");
        out.append("当前城市CITY：" + object.getString("city") + "\n");
        out.append("定位区域AOI_NAME：" + object.getString("aoiname") + "\n");
        out.append("方位地址ADDRESS：" + object.getString("address") + "\n");
        out.append("定位方式LOCATE_TYPE：天眼" + "\n");
        return out.toString();
    }

    /**
     * Scans from the last character backwards and stops at the first character that is not a
     * digit. Example: "12a" fails at 'a'. An empty string returns true, "-1" returns false, and
     * Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();
        do {
            --i;
            if (i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    /**
     * Returns the same fixed relative path on every call, whatever Context is passed.
     */
    public static String getSkynet(Context context) {
        return "plugins/plugin_app.bin";
    }
}
