/*
 * Keeps one shared instance holding an app key, a channel and a Context, and fetches a named
 * configuration value from a server in the background. getInstance must run first, because the
 * setters and the request read and write the shared instance rather than the receiver. Set the key
 * with initPaySdk before asking for values, since the request body is built from it. getConfig
 * checks the key and then calls loadConfig. loadConfig POSTs the signed key pair on a new thread,
 * parses the JSON reply, and hands its "data" string to the listener only on success.
 */
package com.syvodor.luckfind.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.ConfigResultListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BbPay {

    private static final String TAG = "BbPay";
    private String sdkversion = "1.2.0";
    private String os = "android";
    private String appKey; //提供的AppKey
    private String channel; //各渠道提供的区分字段
    /**
     * Shared instance; the instance methods below read and assign appKey, channel and context
     * through this reference.
     */
    private static BbPay single;


    private Context context;

    public BbPay() {
    }

    /**
     * Synchronized, so concurrent first calls create just one instance. Every call replaces the
     * stored Context with the latest one passed in.
     */
    public static synchronized BbPay getInstance(Context context) {
        if (single == null) {
            single = new BbPay();
            single.setContext(context);
        }
        single.setContext(context);
        return single;
    }


    /**
     * 读取参数配置
     *
     * @param paramsKey             参数Key
     * @param configResultListener  接口回调
     */
    public void loadConfig(final String paramsKey, final ConfigResultListener configResultListener){
        // The network call runs on a fresh thread so the caller is not blocked; the listener is
        // therefore invoked on that background thread, not the caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(ServerUrls.LOAD_CONFIG_URL); // 生成连接对象
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // 设置连接方式：POST
                    urlConnection.setRequestMethod("POST");
                    // Output must be enabled before getOutputStream can be used to send the
                    // request body.
                    urlConnection.setDoOutput(true);
                    // 开始连接
                    urlConnection.connect();
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                            urlConnection.getOutputStream(), "utf-8"));
                    // 发送请求参数
                    StringBuilder param = new StringBuilder();
                    // The body is the sign string directly followed by
                    // "app_key=<key>&params_key=<paramsKey>", with the values appended as given.
                    String sign = EncryptUtil.geneSign(single.appKey);
                    param.append(sign).append("app_key=").append(single.appKey).append("&").append("params_key=").append(paramsKey);
                    bw.write(param.toString());
                    // flush输出流的缓冲
                    bw.flush();
                    // 获取返回的数据
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    String inputLine = "";
                    String resultData = "";
                    // Response lines are joined without separators, which is harmless for a single
                    // JSON document.
                    while ((inputLine = in.readLine()) != null) {
                        resultData += inputLine;
                    }
                    bw.close();
                    in.close();
                    urlConnection.disconnect();
                    JSONObject jsonObject = new JSONObject(resultData);
                    // The listener fires only when "state" equals 200. On any other state, or on
                    // any exception, no callback is made at all.
                    if (jsonObject.getInt("state") == Code.SUCCESS) {//请求是否成功
                        //返回请求回来的数据
                        configResultListener.configResult(jsonObject.getString("data"));
                    }
                } catch (Exception e) {
                    // Network, stream and JSON errors, including a missing "state" or "data" key,
                    // end up here and are only printed.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void setContext(Context context) {
        single.context = context;
    }

    /**
     * 初始化 appKey 与渠道标识
     *
     * @param appkey  应用
     * @param channel 渠道标识
     */
    public void initPaySdk(String appkey, String channel) {
        single.appKey = appkey;
        single.channel = channel;
    }
    /**
     * 获取加载自定义配置参数(异步，通过回调返回)
     */
    public void getConfig(String paramsKey, ConfigResultListener configResultListener){
        // A null or empty key is logged and rejected without sending a request or calling the
        // listener.
        if(paramsKey == null || "".equals(paramsKey)){
            Log.e(TAG, "配置参数有误！");
            return;
        }
        loadConfig(paramsKey, configResultListener);
    }

    /**
     * 获取appKey
     */
    public String getAppKey(){
        return appKey;
    }

    public void closePayView(){
        // If the stored Context is not an Activity, the cast throws; the exception is caught and
        // printed and nothing is closed.
        try {
            ((Activity) single.context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
