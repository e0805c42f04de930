/*
 * Static values shared across the app: build identity (channel and app id), keys for outside
 * services, device and session values filled in while the app runs, and a fixed demo track. Every
 * field is public and none is final, so any class may reassign them at run time.
 */
package com.syvodor.luckfind.util;

import com.amap.api.maps.model.LatLng;
import com.syvodor.luckfind.enums.PayShowType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants and a few values filled in at run time.
 */
public class Constants {

    /**
     * Channel of this build; AppUtils.getChanelByPackageName maps com.syvodor.luckfind to "oppo".
     */
    public static String CHANNEL = "oppo";

    /**
     * AppIdVersionType.OPPO, the id of com.syvodor.luckfind.
     */
    public static long APP_ID_VERSION = 101L;

    // Keys of outside services: placeholders, to be replaced in a real build.
    public static String WX_APPID = "YOUR_WX_APPID";
    public static String WX_SECRET = "YOUR_WX_SECRET";
    public static String A_MAP_API_KEY = "YOUR_AMAP_API_KEY";

    /**
     * Device id for the pay-show query; empty until MainActivity has read it.
     */
    public static String OAID = "";

    /**
     * Public IP of the device, when known; null is left out of requests.
     */
    public static String USER_IP;

    /**
     * Starts as GO_PAY; other code may reassign it while the app runs.
     */
    public static PayShowType PAY_SHOW_TYPE = PayShowType.GO_PAY;

    /**
     * Header texts of the upgrade page, loaded from the server config (update_head_desc).
     */
    public static String UPDATE_HEAD_DESC = "";
    /**
     * Both header texts stay empty until the config has arrived.
     */
    public static String UPDATE_HEAD_DESC_2 = "";

    /**
     * True once customer service has sent its greeting in this process.
     */
    public static boolean CHAT_INIT = false;

    /**
     * Developer mode: debug logging (DevUtil) and test mode (TestModeUtil).
     */
    public static boolean DEV_MODEL = false;

    public static boolean ENTER_UPDATE = false;

    public static int LOCATE_NO_CHANGE = 0;

    /**
     * Demo track for the showcase account, around 体育馆路 in Beijing (oldest point first).
     */
    public static List<LatLng> TEST_POINT = new ArrayList<>(Arrays.asList(
            new LatLng(39.88210795, 116.42665744),
            new LatLng(39.88236512, 116.42698120),
            new LatLng(39.88262301, 116.42731455),
            new LatLng(39.88291147, 116.42768930),
            new LatLng(39.88322890, 116.42806215),
            new LatLng(39.88351472, 116.42843362),
            new LatLng(39.88376033, 116.42874918),
            new LatLng(39.88396857, 116.42900705)));
}
