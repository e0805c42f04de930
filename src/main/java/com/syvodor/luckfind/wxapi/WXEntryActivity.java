/*
 * The WeChat SDK opens this activity. onCreate and onNewIntent both pass the intent to
 * handleIntent, which calls onReq or onResp here. The activity finishes whatever arrives; only a
 * successful SendAuth response leaves anything behind, the auth code in preferences.
 */
package com.syvodor.luckfind.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login callback: keeps the auth code where LoginActivity reads it on resume, then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument turns on the SDK's signature check; the pay entry creates its api
        // without it.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID, true);
        // handleIntent returns false for an intent it cannot handle, and the activity closes with
        // no result.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the activity is
        // reused.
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
        // Cancelled or denied logins store nothing, so no code is left to read.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The key, trailing semicolon included, is the one LoginActivity.checkWxLogin reads.
            PreferenceUtil.putString("wxLoginCode;", ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
