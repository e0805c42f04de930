/*
 * Receives the WeChat SDK's callbacks for payments. Both entry points pass the intent to
 * handleIntent, which calls onReq or onResp, and every path ends in finish. Only a pay-type
 * response is recorded.
 */
package com.syvodor.luckfind.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay callback: stores the result as WxPayResult JSON under the key UpdateVipActivity
 * reads on resume ("no_locate_tip"), then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without the signature-check argument, unlike the login entry.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            JSONObject result = new JSONObject();
            // paySuccess is true only for ERR_OK; cancelled and failed payments both store false.
            result.put("paySuccess", resp.errCode == BaseResp.ErrCode.ERR_OK);
            // Written with apply just before finish, so the value is already in memory when the
            // paused screen resumes and reads it.
            PreferenceUtil.putString("no_locate_tip", result.toJSONString());
        }
        finish();
    }
}
