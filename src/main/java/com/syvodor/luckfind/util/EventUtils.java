/*
 * Builds one request from an EventType's code, message and level, an optional detail, the package
 * name and the channel, then sends it as a GET through HttpUtil, which adds the user and device
 * fields. The listener ignores the reply.
 */
package com.syvodor.luckfind.util;

import android.content.Context;
import android.util.Log;

import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.enums.EventType;
import com.syvodor.luckfind.listener.HttpListener;

import org.xutils.http.RequestParams;

/**
 * Reports analytics events to the server. Fire and forget: failures are only logged.
 */
public class EventUtils {

    public static void event(Context context, EventType type) {
        // Same report with a null detail.
        event(context, type, null);
    }

    public static void event(Context context, EventType type, String detail) {
        // The catch covers exceptions raised while building or queuing the request, such as a null
        // type, so they do not reach the caller. Errors in the reply go to the listener instead.
        try {
            RequestParams params = new RequestParams(ServerUrls.EVENT);
            params.addBodyParameter("code", type.getCode());
            params.addBodyParameter("msg", type.getMsg());
            params.addBodyParameter("level", type.getLevel());
            params.addBodyParameter("detail", detail);
            params.addBodyParameter("packageName", context.getPackageName());
            params.addBodyParameter("channel", Constants.CHANNEL);
            HttpUtil.get(context, params, new HttpListener() {
                @Override
                public void onSuccess(String result) {
                }
            });
        } catch (Exception e) {
            Log.e("EventUtils", "event " + type + " not sent", e);
        }
    }
}
