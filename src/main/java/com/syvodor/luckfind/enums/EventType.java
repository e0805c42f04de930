/*
 * Catalogue of tracked events, each with an int code, a message and a level; the two-argument
 * constructor sets the level to 0. getByCode turns a code back into its constant.
 * isCreateOrderFail checks a code against a list of the three order-failure codes, built once when
 * the class loads. The setters change the shared constants for the whole process.
 */
package com.syvodor.luckfind.enums;

import java.util.Arrays;
import java.util.List;

public enum  EventType {

    UNKNOWN(1,"未知",1),
    PAGE_LOGIN(101,"进入登录页面"),
    PAGE_MAIN(102,"进入主页面"),
    PAGE_ABOUT(103,"进入关于页面-普通",1),
    PAGE_ABOUT_VIP(109,"进入关于页面-VIP"),
    PAGE_MANUAL(104,"进入操作说明页面"),
    PAGE_MANUAL_VIP(10401,"进入操作说明页面VIP"),
    PAGE_PAY(105,"进入支付页面"),
    PAGE_ORDER_CENTER(106,"进入订单中心页面"),
    PAGE_ORDER_CENTER_VIP(1061,"进入订单中心页面"),
    PAGE_PRIVACY(107,"进入隐私页面-普通"),
    PAGE_PRIVACY_VIP(111,"进入隐私页面-VIP"),
    PAGE_POLICY(108,"进入用户协议页面-普通"),
    PAGE_POLICY_VIP(110,"进入用户协议-VIP"),



    CLICK_WECAHT_LOGIN(201,"点击微信登录"),
    CLICK_TEL_LOGIN(202,"点击电话号登录"),
    CLICK_TEL_VISITOR(203,"点击游客登录"),
    CLICK_LOGIN_PAGE_MANUAL(204,"点击登录页面软件说明",3),
    CLICK_SET_MANUAL(205,"点击设置页面软件说明-普通",2),
    CLICK_SET_MANUAL_VIP(208,"点击设置软件说明-VIP"),
    CLICK_MY_PAGE_MANUAL(2051,"点击我的页面软件说明-普通",2),
    CLICK_MY_PAGE_MANUAL_VIP(2082,"点击我的软件说明-VIP"),
    CLICK_LOGIN_PRIVACY(206,"点击登录隐私页面",1),
    CLICK_LOGIN_POLICY(207,"点击登录协议页面",1),
    CLICK_MAP_LOCATE(209,"点击主页搜索"),

    CLICK_PLAY_BTN(210,"点击支付按钮"),
    CLICK_PLAY_BTN_ALI(211,"点击支付按钮-支付宝"),
    CLICK_PLAY_BTN_WX(212,"点击支付按钮-微信"),


    PAY_SUCCESS(301,"支付成功"),
    USER_COUNT(302,"活跃用户",1),

    S_CITY(303,"城市或关键词命中",1),
    S_DANGER_CITY_OR_CITY(3031,"城市或关键词命中",1),
    CREATE_ORDER_SUCCESS_ALI(304,"创建订单成功-支付宝"),
    CREATE_ORDER_FAIL_ALI(305,"创建订单失败-支付宝",99),
    CREATE_ORDER_SUCCESS_WX(306,"创建订单成功-微信"),
    CREATE_ORDER_FAIL_WX(307,"创建订单失败-微信",99),
    CREATE_ORDER_FAIL(308,"创建订单失败-服务异常",99),
    NO_PERMISSION(310,"未授权",2),
    SHOT_IP(311,"命中IP",2),

    SPECIAL_HIT(9901,"总影响数",1);


    /**
     * Enum constants are constructed before static fields are initialised, so reading their codes
     * here is valid. The list holds 308, 307 and 305 as boxed Integers.
     */
    private static List<Integer> createOrderFailCodes = Arrays.asList(
            EventType.CREATE_ORDER_FAIL.code,
            EventType.CREATE_ORDER_FAIL_WX.code,
            EventType.CREATE_ORDER_FAIL_ALI.code);

    int code;
    String msg;
    int level;

    EventType(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.level = 0;
    }

    EventType(int code, String msg, int level) {
        this.code = code;
        this.msg = msg;
        this.level = level;
    }

    //是否为创建订单失败的
    public static boolean isCreateOrderFail(int code){
        // The int argument is boxed and compared by value, so 307 returns true and 306 returns
        // false.
        if(createOrderFailCodes.contains(code)){
            return true;
        }
        return false;
    }

    public int getCode() {
        return code;
    }

    /**
     * This setter changes the shared constant for the whole process. getByCode sees the new value,
     * but isCreateOrderFail keeps the codes captured at class load.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Like setCode, this changes the message on the single shared constant that every caller sees;
     * setLevel does the same for the level.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public static EventType getByCode(int code){
        EventType[] eventTypes = EventType.values();
        for (int i = 0; i < eventTypes.length; i++) {
            if(eventTypes[i].code == code){
                return eventTypes[i];
            }
        }

        // UNKNOWN has code 1, so getByCode(1) and an unmatched code such as 999 return the same
        // constant.
        return UNKNOWN;
    }
}
