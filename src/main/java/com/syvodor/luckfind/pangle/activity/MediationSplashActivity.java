/*
 * Shows a full-screen splash ad at launch, then opens either the app lock screen or the login
 * screen. onCreate starts the ad SDK through TTAdManagerHolder. On success, loadAndShowSplashAd
 * builds the ad slot, creates both listeners and requests the ad; if the SDK fails to start, the
 * ad is skipped and the next screen opens. A rendered ad's view is placed in mSplashContainer. The
 * load-fail, render-fail and ad-close callbacks all lead to goNextActivity, which the isGoNext
 * flag lets run only once.
 */
package com.syvodor.luckfind.pangle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.AppLockActivity;
import com.syvodor.luckfind.activity.BaseActivity;
import com.syvodor.luckfind.activity.LoginActivity;
import com.syvodor.luckfind.pangle.utils.AdConfigs;
import com.syvodor.luckfind.pangle.utils.TTAdManagerHolder;
import com.syvodor.luckfind.pangle.utils.UIUtils;
import com.syvodor.luckfind.util.PreferenceUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)
public class MediationSplashActivity extends BaseActivity {

    @ViewInject(R.id.desc)
    private TextView descTv;

    @ViewInject(R.id.bottom_ll)
    private LinearLayout bottomLl;

    private static final String TAG = "HomeSplashActivity";
    /**
     * Kept so onDestroy can release the ad's mediation manager; stays null if no ad rendered.
     */
    private CSJSplashAd mCsjSplashAd;
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    private FrameLayout mSplashContainer;

    /**
     * Set on the first goNextActivity call so later failure or close callbacks cannot open a
     * second screen or finish twice.
     */
    private boolean isGoNext = false;

    @Override
    protected void initViews() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteWindowBarColor();
        descTv.setTypeface(getDefaultTypeface());

        mSplashContainer = findViewById(R.id.splash_container);

        // Both outcomes continue the flow: success requests the ad, and an SDK start failure moves
        // on without one.
        TTAdManagerHolder.init(this, new TTAdSdk.Callback() {
            @Override
            public void success() {
                loadAndShowSplashAd();
            }

            @Override
            public void fail(int code, String msg) {
                goNextActivity();
            }
        });
    }

    private void loadAndShowSplashAd() {
        // The requested size is the screen minus the bottom bar: a 1080x2340 screen with a 300 px
        // bar asks for 1080x2040. If bottomLl has not been laid out yet, its height is 0 and the
        // full screen height is used.
        AdSlot adSlot = new AdSlot.Builder()
                //穿山甲广告位Id
                .setCodeId(AdConfigs.getSplashId(getPackageName()))
                .setImageAcceptedSize(UIUtils.getScreenWidth(this), UIUtils.getScreenHeight(this) - bottomLl.getHeight())
                .build();
        TTAdNative adNativeLoader = TTAdManagerHolder.get().createAdNative(this);
        // Must run before loadSplashAd, since it creates the load listener passed below and the
        // interaction listener attached on render.
        initListeners();
        // 3500 is the timeout handed to the SDK for this load.
        adNativeLoader.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
    }

    private void initListeners() {

        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            public void onSplashLoadSuccess() {

            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                goNextActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // The ad is given the close listener, which moves to the next screen once the ad
                // is closed, whatever its closeType.
                mCsjSplashAd = ad;
                mCsjSplashAd.setSplashAdListener(mCSJSplashInteractionListener);
                View splashView = ad.getSplashView();
                // A view can have only one parent, so the ad view is detached from any earlier
                // parent. The container is emptied first so only this ad shows.
                UIUtils.removeFromParent(splashView);
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(splashView);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                goNextActivity();
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }


        };
        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                goNextActivity();
            }
        };
    }

    private void goNextActivity() {
        // Picks the next screen from the stored app-lock password. A non-empty value opens
        // AppLockActivity with boot=true; an empty or missing one (default "") opens
        // LoginActivity.
        if(isGoNext){
            return;
        }
        isGoNext = true;
        Log.d(TAG, "goToMainActivity");
        String password = PreferenceUtil.getString("applock","");
        if(!TextUtils.isEmpty(password)){
            Intent intent = new Intent(this,AppLockActivity.class);
            intent.putExtra("boot",true);
            startActivity(intent);
        }else{
            startActivity(new Intent(MediationSplashActivity.this, LoginActivity.class));
        }
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
        Log.d(TAG, "finish");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        // The ad exists only if rendering succeeded, hence the null checks before destroying its
        // mediation manager.
        if (mCsjSplashAd != null && mCsjSplashAd.getMediationManager() != null) {
            mCsjSplashAd.getMediationManager().destroy();
        }
    }
}
