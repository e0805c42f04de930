/*
 * Base for the main screen that adds a one-time warning dialog and loads three server text
 * settings when the views are built. initViews sends three independent requests to the same config
 * URL that differ only in paramsKey, and each success writes its text into static ConfigUtil or
 * Constants fields read elsewhere. The responses can arrive in any order.
 */
package com.syvodor.luckfind.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.WarnTipsDialog;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.BbPay;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.PreferenceUtil;

import org.xutils.http.RequestParams;

public abstract class MainBaseActivity extends PermissionBaseActivity {

    protected boolean isWarnDialogShow = false;

    /**
     * Returns true only when it actually shows the dialog, so the caller can stop and resume from
     * the agree callback. It is never shown when SHOW_MAIN_PAGE_WARN is off, while the stored
     * "showWarn" flag is set, a second time in one instance, or while the activity is finishing or
     * destroyed.
     */
    protected boolean showWarnDialog(WarnTipsDialog.AgreeListener agreeListener) {
        if (!ConfigUtil.SHOW_MAIN_PAGE_WARN) {
            return false;
        }
        boolean isShow = PreferenceUtil.getBool("showWarn", false);
        if (!isShow && !isWarnDialogShow && !isFinishing() && !isDestroyed()) {
            new WarnTipsDialog(this, new WarnTipsDialog.AgreeListener() {
                @Override
                public void onClick(View view) {
                    agreeListener.onClick(view);
                }
            }).showDialog();
            // Stored as soon as the dialog is shown, not when the user agrees, so dismissing it
            // still suppresses it on later calls.
            PreferenceUtil.putBool("showWarn", true);
            isWarnDialogShow = true;
            return true;
        }
        return false;
    }


    @Override
    protected void initViews() {
        // Does not call a superclass initViews; subclasses call this one first.
        initConfig();
    }


    private void initConfig() {
        RequestParams params = new RequestParams(ServerUrls.LOAD_CONFIG_URL_NEW);
        params.addBodyParameter("appKey", BbPay.getInstance(this).getAppKey());
        params.addBodyParameter("paramsKey", "main_page_dialog_tips");
        params.addBodyParameter("packageName", getPackageName());
        params.addBodyParameter("channel", Constants.CHANNEL);
        HttpUtil.get(this, params, new HttpListener() {
            @Override
            public void onSuccess(String response) {
                // Only a non-empty infoContent replaces the dialog tips; otherwise the previous
                // value stays.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = JSON.parseObject(response);
                    String tips = json.getString("infoContent");
                    if (!TextUtils.isEmpty(tips)) {
                        ConfigUtil.MAIN_PAGE_DIALOG_TIPS = tips;
                    }
                }
            }
        });

        RequestParams params2 = new RequestParams(ServerUrls.LOAD_CONFIG_URL_NEW);
        params2.addBodyParameter("appKey", BbPay.getInstance(this).getAppKey());
        params2.addBodyParameter("paramsKey", "update_desc_new");
        params2.addBodyParameter("packageName", getPackageName());
        params2.addBodyParameter("channel", Constants.CHANNEL);
        HttpUtil.get(this, params2, new HttpListener() {
            @Override
            public void onSuccess(String str) {
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                JSONObject json = JSON.parseObject(str);
                String desc1 = json.getString("updatePayTip");
                String desc2 = json.getString("updatePayTipHitDangerCityAndAddress");
                // A "-" in server text becomes a line break, e.g. "a-b" becomes "a\nb".
                // A missing text keeps the default.
                if (desc1 != null)
                    ConfigUtil.UPDATE_PAY_TIP = desc1.replace("-", "\n");
                if (desc2 != null)
                    ConfigUtil.UPDATE_PAY_TIP_HIT_DANDER_CITY_ADDRESS = desc2.replace("-", "\n");
            }
        });

        RequestParams params3 = new RequestParams(ServerUrls.LOAD_CONFIG_URL_NEW);
        params3.addBodyParameter("appKey", BbPay.getInstance(this).getAppKey());
        params3.addBodyParameter("paramsKey", "update_head_desc");
        params3.addBodyParameter("packageName", getPackageName());
        params3.addBodyParameter("channel", Constants.CHANNEL);
        HttpUtil.get(this, params3, new HttpListener() {
            @Override
            public void onSuccess(String str) {
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                JSONObject json = JSON.parseObject(str);
                // Both fields are overwritten on every non-empty response, so a missing key sets
                // its field to null.
                Constants.UPDATE_HEAD_DESC = json.getString("key");
                Constants.UPDATE_HEAD_DESC_2 = json.getString("key2");
            }
        });
    }
}
