/*
 * Fetches another user's shared location or movement track from the server by friend code and,
 * when the server refuses, can show a matching dialog. Both request methods send the friend code
 * through HttpUtil.get, parse the JSON reply with fastjson and compare its code with
 * UserLocateAuthStatus.PASS. On a match the listener's success receives the payload field as a raw
 * string; otherwise locateStatusFailDeal may show a dialog before the listener's fail receives the
 * code. One lazily created instance is shared through getInstance.
 */
package com.syvodor.luckfind.util;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.CommonDialog;
import com.syvodor.luckfind.dialog.NoAuthDialog;
import com.syvodor.luckfind.enums.UserLocateAuthStatus;
import com.syvodor.luckfind.listener.HttpListener;

import org.xutils.http.RequestParams;

public class AmapLocateUtils {

    private static AmapLocateUtils instance;

    public static AmapLocateUtils getInstance() {
        if (instance == null) {
            instance = new AmapLocateUtils();
        }
        return instance;
    }

    public interface RealAddressListener {
        void fail(int code);

        void success(String address);
    }

    /**
     * dealFail chooses whether a refusal also shows a dialog; with false, only listener.fail runs
     * and the caller handles the code.
     */
    public void getRealAddress(Activity context, String friendLocateCode, boolean dealFail, RealAddressListener listener) {
        RequestParams params = new RequestParams(ServerUrls.LAST_LOCATE_V3);
        params.addBodyParameter("friendCode", friendLocateCode);
        HttpUtil.get(context, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getIntValue("code");
                if (code == UserLocateAuthStatus.PASS.code) {
                    // locateInfoV3 is passed on as a string, not parsed, so its format is left to
                    // the listener.
                    listener.success(object.getString("locateInfoV3"));
                } else {
                    if (dealFail) {
                        locateStatusFailDeal(code, context, friendLocateCode);
                    }
                    listener.fail(code);
                }
            }
        });
    }

    /**
     * Maps the numeric code to a status. CLOSE and REJECT show the status message and finish the
     * activity when confirmed; APPLY and NO_USER show NoAuthDialog with the friend code, whose
     * AgreeListener also finishes the activity; any other status shows nothing.
     */
    private void locateStatusFailDeal(int code, Activity context, String friendLocateCode) {
        UserLocateAuthStatus status = UserLocateAuthStatus.getByCode(code);
        switch (status) {

            case CLOSE:
            case REJECT:
                new CommonDialog(context, status.msg, new CommonDialog.AgreeListener() {
                    @Override
                    public void onClick(View v) {
                        context.finish();
                    }
                }, null).showDialog();
                break;
            case APPLY:
            case NO_USER:
                new NoAuthDialog(context, new NoAuthDialog.AgreeListener() {
                    @Override
                    public void onClick(View v) {
                        context.finish();
                    }
                }, friendLocateCode).showDialog();
                break;
            default:
                break;
        }
    }


    public interface HistoryTrackListener {
        void fail(int code);

        void success(String historyData);
    }

    /**
     * 获取轨迹
     */
    public void historyTrack(Activity context, String friendLocateCode, long historyStartTime, long historyEndTime,
                             HistoryTrackListener listener) {
        RequestParams params = new RequestParams(ServerUrls.LOCATE_TRACK_V3);
        params.addBodyParameter("friendCode", friendLocateCode);
        // The start and end bounds are sent unchanged as longs; no unit conversion happens here.
        params.addBodyParameter("startTime", historyStartTime);
        params.addBodyParameter("endTime", historyEndTime);
        HttpUtil.get(context, params, new HttpListener() {

            @Override
            public void onSuccess(String result) {
                JSONObject object = JSON.parseObject(result);
                int code = object.getIntValue("code");
                if (code == UserLocateAuthStatus.PASS.code) {
                    listener.success(object.getString("locateInfoV3s"));
                } else {
                    // Unlike getRealAddress, a refusal here always shows the dialog before fail is
                    // called.
                    locateStatusFailDeal(code, context, friendLocateCode);
                    listener.fail(code);
                }
            }
        });
    }
}
