/*
 * Wraps xUtils GET and POST so that every call carries the caller's identity fields, and one
 * callback per request unwraps the reply before it reaches the HttpListener. addCommonParams adds
 * to the caller's own RequestParams just before sending. The three page helpers only build URLs
 * from ServerParamsUtils' app-info query and send nothing.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Server requests through xUtils. Every reply is the envelope {"state":..,"msg":..,"data":..}:
 * state 200 passes data (as text; objects and arrays as JSON, null as null) to onSuccess, any
 * other state goes to onError(state, msg). Network failures go to onError too.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * Returns once the request is handed to xUtils; the listener is called later through
     * EnvelopeCallback.
     */
    public static void get(Context context, RequestParams params, HttpListener listener) {
        addCommonParams(context, params);
        x.http().get(params, new EnvelopeCallback(listener));
    }

    public static void post(Context context, RequestParams params, HttpListener listener) {
        addCommonParams(context, params);
        x.http().post(params, new EnvelopeCallback(listener));
    }

    /**
     * These three URL builders all append the same query, e.g.
     * USER_POLICY?packageName=..&appName=..&versionName=..&channel=.., for opening a page.
     */
    public static String getUserPolicy(Context context) {
        return ServerUrls.USER_POLICY + "?" + ServerParamsUtils.appInfoQuery(context);
    }

    public static String getUserPrivacy(Context context) {
        return ServerUrls.USER_PRIVACY + "?" + ServerParamsUtils.appInfoQuery(context);
    }

    public static String getVipLicence(Context context) {
        return ServerUrls.VIP_LICENCE + "?" + ServerParamsUtils.appInfoQuery(context);
    }

    /**
     * Identifies the caller: the user id once logged in, and the device token with its sign.
     */
    private static void addCommonParams(Context context, RequestParams params) {
        long userId = UserUtils.getUserId();
        // getUserId gives 0 when no user is loaded, so a logged-out call sends no userId field at
        // all.
        if (userId != 0) {
            params.addBodyParameter("userId", userId);
        }
        // token and sign are sent on every request, whether or not a user is logged in.
        params.addBodyParameter("token", EncryptUtil.getDeviceId(context));
        params.addBodyParameter("sign", EncryptUtil.geneSign(context));
    }

    /**
     * Turns xUtils' four callbacks into the two HttpListener outcomes. Each request gets its own
     * instance, which holds that request's listener.
     */
    private static class EnvelopeCallback implements Callback.CommonCallback<String> {

        private final HttpListener listener;

        EnvelopeCallback(HttpListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(String result) {
            JSONObject body = JSON.parseObject(result);
            // A reply that parses to null, such as an empty body, becomes error -1 with the fixed
            // server-error message, so null is never passed to onSuccess.
            if (body == null) {
                listener.onError(-1, "服务器返回异常");
                return;
            }
            // getIntValue gives 0 when state is missing, so such a reply goes to onError with
            // state 0.
            int state = body.getIntValue("state");
            if (state == Code.SUCCESS) {
                listener.onSuccess(body.getString("data"));
            } else {
                listener.onError(state, body.getString("msg"));
            }
        }

        /**
         * isOnCallback: the failure came from handling a reply, not from the network.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every failure is logged before it is mapped. Failures while handling a reply, and
            // network failures that are not HttpException, both become -1. An HttpException passes
            // its own code, e.g. 404, with the network message.
            Log.e(TAG, "request failed", ex);
            if (isOnCallback) {
                listener.onError(-1, "服务器返回异常");
            } else if (ex instanceof HttpException) {
                listener.onError(((HttpException) ex).getCode(), "网络异常，请稍后再试~");
            } else {
                listener.onError(-1, "网络异常，请稍后再试~");
            }
        }

        /**
         * Cancellation and completion are ignored, so on cancel this callback tells the listener
         * nothing.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
