/*
 * Builds server endpoints and document links by appending a path to a base domain, and lets
 * startup swap that base by package name. The base is read from the luckfind.domain system
 * property when the class is first loaded. Every endpoint string below is concatenated during that
 * same class initialisation, so it keeps the domain in effect at that moment. A later call to
 * initDomainLocalHost changes DOMAIN and its own return value, not strings that were already
 * built.
 */
package com.syvodor.luckfind.bean;

import android.text.TextUtils;

import java.util.HashMap;

public class ServerUrls {
   /**
    * Uses the built-in online address when the property is absent. It is public and non-final, so
    * initDomainLocalHost can overwrite it.
    */
   public static String DOMAIN=System.getProperty("luckfind.domain", "https://api.app.example");

    public static final String DOMAIN_LOCAL_HOST="http://192.168.43.16:8080//";
    public static final String DOMAIN_ONLINE_SERVER="https://api.app.example";
    public static final String default_image_qiniu_url= "http://image.cdn.example/";
    /**
     * Not a compile-time constant, because DOMAIN is not final. The value is computed once during
     * class initialisation, in declaration order after DOMAIN.
     */
    public static final String USER_LOGIN_V3 = DOMAIN + "/locate/api/v3/user-login";
    public static final String USER_LOGIN_V3_NEW = DOMAIN + "/locate/api/v3/user-login-new";
    public static final String USER_LOGIN_V4 = DOMAIN + "/locate/api/v4/user-login";//用户登录 支持短信登录

    public static final String UPLOAD_FIND_YOU_V3 = DOMAIN + "/locate/api/v3/upload-findyou";//上传位置寻人信息
    public static final String ADD_FEEDBACK_V3 = DOMAIN + "/locate/api/v3/add-feedback";//增加反馈项
    public static final String ADD_REDUCE_V3 = DOMAIN + "/locate/api/v3/add-reduce";//添加降价策略
    public static final String LOAD_REDUCE_V3 = DOMAIN + "/locate/api/v3/load-reduce";//获取降价策略
    public static final String APP_SHOW_TYPE = DOMAIN + "/locate/api/v3/app-pay";//应用展示类型
    public static final String LOAD_FIND_YOU_INFO_v3 = DOMAIN + "/locate/api/v3/load-findyouinfo";///加载定位寻人信息
    public static final String LOAD_MY_FIND_YOU_INFO_V3 = DOMAIN + "/locate/api/v3/load-myfindyou";///加载自己定位寻人信息
    public static final String LOCATE_LIKE_V3 = DOMAIN + "/locate/api/v3/locate_like";//点赞地图更新
    public static final String AUTH_LOCATE_FIND_V3 = DOMAIN + "/locate/api/v3/auth-locate-find";//授权地图寻人
    public static final String DEL_FIND_YOU_V3 = DOMAIN + "/locate/api/v3/del-findyou";//删除寻人

    public static final String INTRODUCE = DOMAIN + "/mo-friend/api/v1/introduce";//获取介绍者信息

    public static final String UPDATE_USER_INFO_V3 = DOMAIN + "/locate/api/v3/update-userinfo";//更新用户信息



    public static final String LOAD_CONFIG_URL = DOMAIN + "/jdk/api/v1/config";//获取支付配置
    public static final String LOAD_CONFIG_URL_NEW = DOMAIN + "/gdk/api/v2/config";//获取支付配置
    public static final String LOAD_CONFIG_URL_V3 = DOMAIN + "/jdk/api/v3/config";//获取支付配置
    public static final String LOAD_LOCATE_CONFIG_URL_V3 = DOMAIN + "/jdk/api/v3/locate-config";//获取位置配置



    public static final String ADD_FRIEND = DOMAIN + "/locate/api/v2/add-friend";
    public static final String CHECK_LOCATE_FRIEND = DOMAIN + "/locate/api/v3/check-locate-friend";//验证是否存在朋友
    public static final String DEL_FRIEND = DOMAIN + "/locate/api/v2/del-friend";
    public static final String LOAD_FRIENDS_V3 = DOMAIN + "/locate/api/v3/load-friends";
    public static final String TEST_LOCATE = DOMAIN + "/locate/api/v2/test-locate";
    public static final String CHANG_LOCATE_STATUS = DOMAIN + "/locate/api/v2/change-locate-status";
    public static final String LOCATE_STATUS_V3 = DOMAIN + "/locate/api/v3/locate-status";
    public static final String LAST_LOCATE_V3 = DOMAIN + "/locate/api/v3/last-locate";//请求最新位置
    public static final String LOCATE_TRACK_V3 = DOMAIN + "/locate/api/v3/locate-track";//请求轨迹数据
    public static final String LOCATE_TRACK_PAGE_V3 = DOMAIN + "/locate/api/v3/locate-track-page";//请求轨迹数据

    public static final String LOAD_MSG_LIST = DOMAIN + "/locate/api/v3/msg-list";//请求消息列表
    public static final String MSG_READ = DOMAIN + "/locate/api/v3/msg-read";//消息阅读

    public static final String TRACK_UPLOAD_V3 = DOMAIN + "/locate/api/v3/track-upload";//上报轨迹数据
    public static final String TRACK_UPLOAD_NEW_V3 = DOMAIN + "/locate/api/v3/track-upload-new";//上报轨迹数据

    public static final String LIST_APPLY_LOCATE = DOMAIN + "/locate/api/v2/list-apply-locate";
    public static final String CHANGE_APPLY_LOCATE = DOMAIN + "/locate/api/v2/change-apply-locate";
    public static final String PRE_ORDER = DOMAIN + "/jdk/api/v1/create-order";
    public static final String CREATE_ORDER_V3 = DOMAIN + "/locate/api/v3/create-order";//v3的订单接口
    public static final String ODER_STATUS = DOMAIN + "/jdk/api/v1/order-status";
    public static final String DEL_OAID = DOMAIN + "/gdk/api/v1/del-oaid";
    public static final String ODER_STATUS_V3 = DOMAIN + "/locate/api/v3/order-status";
    public static final String CHANGE_VIP = DOMAIN + "/lovelocate/api/user/v1/change-vip";
    public static final String VIP_STATUS = DOMAIN + "/lovelocate/api/user/v1/vip-status";
    public static final String VIP_REFUND = DOMAIN + "/lovelocate/api/user/v1/vip-refund";
    public static final String FIND_ORDER = DOMAIN + "/lovelocate/api/user/v1/find-order";

    public static final String EVENT = DOMAIN + "/lovelocate/api/user/v1/event";


    public static final String USER_CANCELLATION = DOMAIN + "/locate/api/v2/user-cancellation";//注销账号

    /**
     * These page links are non-final but are also built only once. They follow a later DOMAIN
     * change only if they are reassigned.
     */
    public static String USER_POLICY = DOMAIN + "/privacy-doc/locate-app/user-policy.html";
    public static String USER_PRIVACY = DOMAIN + "/privacy-doc/locate-app/user-privacy.html";
    public static String APP_DESC = DOMAIN + "/privacy-doc/locate-app/app-desc.html";
    public static String VIP_LICENCE = DOMAIN + "/privacy-doc/locate-app/vip-licence.html";
    public static String USER_INFO_LIST = DOMAIN + "/privacy-doc/locate-app/user-info-list.html";

    public static String THIRD_SHARE_LIST = DOMAIN + "/privacy-doc/locate-app/third-share-list.html";

    public static String APP_OPT = DOMAIN + "/privacy-doc/locate-app/app-optimize.html";

    /**
     * Built from DOMAIN the same way, so these endpoints share the base domain fixed at class
     * load.
     */
    public static final String CUSTOMER_SERVICE = DOMAIN + "/customer/api/v1/send";
    public static final String CUSTOMER_SERVICE_FIRST = DOMAIN + "/customer/api/v1/first";//用户第一次使用


    /**
     * Anonymous HashMap subclass filled by an instance initializer. It maps package names to base
     * domains, and both entries for this app point at DOMAIN_ONLINE_SERVER. The map is public and
     * mutable, so entries added elsewhere change the lookups in initDomainLocalHost.
     */
    public static HashMap<String,String> appDomainMaps = new HashMap<String,String>(){
        {
            put("com.syvodor.luckfind", DOMAIN_ONLINE_SERVER);
            put("com.asong.location", DOMAIN_ONLINE_SERVER);
            put("com.qingnian.osmtracker","https://tracker.example");
            put("com.nuoyiman.towercollector","https://collector.example");
        }

    };
    //按包名初始化域名
    public static String initDomainLocalHost(String packageName){
        // A null or empty package name first sets DOMAIN to a fixed fallback address. The lookup
        // below still runs but finds no entry for that key, so the fallback stands.
        if(TextUtils.isEmpty(packageName)){
            ServerUrls.DOMAIN= "https://pay.example";
        }
        // Example: for "com.asong.location" the map yields DOMAIN_ONLINE_SERVER, which then
        // replaces DOMAIN. For a package not in the map the result is null, and DOMAIN keeps its
        // previous value.
        String domain=ServerUrls.appDomainMaps.get(packageName);
        // Only a non-empty mapped value replaces DOMAIN, so an entry mapped to an empty string is
        // ignored.
        if(!TextUtils.isEmpty(domain)){
            ServerUrls.DOMAIN= domain;
        }
        // Returns the domain now in effect, whether it was replaced here or left as it was.
        return ServerUrls.DOMAIN;
    }
}
