/*
 * Gives every screen a shared lifecycle. onCreate registers the activity with ActivityManager,
 * injects the views and calls initViews; onDestroy closes the loading dialog and unregisters the
 * activity. The helpers cover toasts from any thread, the bundled font, status bar styling, and
 * login and VIP gates that subclasses call before acting.
 */
package com.syvodor.luckfind.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.dialog.DialogLoadUtils;
import com.syvodor.luckfind.dialog.TipUpdateVipDialog;
import com.syvodor.luckfind.util.ActivityManager;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.StatusBarUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.xutils.x;

/**
 * Subclasses lay out their views with xUtils injection (@ContentView) and do their setup in
 * initViews, which runs right after the views are bound.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * One loading-dialog helper per screen. Subclasses show it before a request and dismiss it in
     * the callbacks.
     */
    protected DialogLoadUtils dialogLoadUtils = new DialogLoadUtils();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with popActivity in onDestroy, so ActivityManager holds each screen only between
        // these two calls.
        ActivityManager.getScreenManager().pushActivity(this);
        x.view().inject(this);
        // This must come after injection, because initViews reads the @ViewInject fields.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog still showing, so it does not outlive the activity.
        dialogLoadUtils.dissDialog();
        ActivityManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    /**
     * 短时间toast（可在任意线程调用）
     */
    protected void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 长时间toast --error
     */
    protected void showToastError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取默认字体
     */
    protected Typeface getDefaultTypeface() {
        // Reads fonts/app_main.otf from the APK assets on each call; every subclass title uses
        // this same file.
        return Typeface.createFromAsset(getAssets(), "fonts/app_main.otf");
    }

    /**
     * 透明状态栏
     */
    protected void setWhiteWindowColor() {
        StatusBarUtil.transparencyBar(this);
    }

    /**
     * 透明状态栏并切换为浅色模式
     */
    protected void setWhiteWindowBarColor() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    /**
     * 未升级时在页面上悬浮“升级VIP”入口；可重复调用（如onResume），入口只添加一次，
     * 无需升级时移除
     */
    protected void addVipFloatView(final Activity activity, RelativeLayout rootView) {
        // Nothing happens for a null root, so a caller may pass a layout that lacks one.
        if (rootView == null) {
            return;
        }
        // The float is looked up by its id, which is how repeated calls detect one already added.
        View floatView = rootView.findViewById(R.id.vip_float_tv);
        // When pay is hidden or the user is already VIP, any earlier float is removed, so a user
        // who upgrades loses it on the next call.
        if (!ConfigUtil.SHOW_APP_PAY || UserUtils.isVip()) {
            if (floatView != null) {
                rootView.removeView(floatView);
            }
            return;
        }
        if (floatView != null) {
            return;
        }
        // Inflated against rootView so it gets RelativeLayout params, but attached only by the
        // addView call below.
        floatView = LayoutInflater.from(activity).inflate(R.layout.layout_vip_float, rootView, false);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, UpdateVipActivity.class));
            }
        });
        rootView.addView(floatView);
    }

    /**
     * 未登录时跳转登录页并关闭当前页
     */
    protected void checkLogin() {
        // Closing this screen after starting login means back from the login page does not return
        // to a screen that needs a user.
        if (!UserUtils.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 需要升级时跳转升级页或弹出升级提示，返回true表示需要升级
     */
    protected boolean checkVipStatus(String activityName, boolean isBack, boolean allowShowUpgradeActivity) {
        // Returns true whenever an upgrade is needed, whichever prompt is shown. Callers must skip
        // their own action when it returns true.
        if (ConfigUtil.goUpgrade()) {
            if (allowShowUpgradeActivity) {
                showToast("升级后方可定位找人");
                startActivity(new Intent(this, UpdateVipActivity.class));
                // With isBack, this screen closes once the upgrade page has been started.
                if (isBack) {
                    finish();
                }
            } else {
                // Without allowShowUpgradeActivity the user gets a dialog instead of being sent
                // straight to the upgrade page.
                new TipUpdateVipDialog(this, activityName, isBack, null, null).showDialog();
            }
            return true;
        } else {
            return false;
        }
    }
}
