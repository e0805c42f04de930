/*
 * Runs the sign-in screen, which offers three routes to the same server login: carrier one-tap
 * verification through the JVerification SDK, phone number plus SMS code, and WeChat
 * authorization. Each route fills a LoginUserInfoV4 with its own credential and login type and
 * hands it to goLogin. loginResult then decrypts and stores the server reply before opening
 * MainActivity. Three panels (telLoginRl, telCodeLoginLl, telCodeInputLl) are swapped by
 * visibility, and loginType records whether one-tap (0) or code mode (1) is current. SDK callbacks
 * and the resend countdown thread report back through mHandler or runOnUiThread, and hidden tap
 * sequences set isDev and anyAccount, which change how SMS sending and the code login type are
 * chosen.
 */
package com.syvodor.luckfind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyCollectControl;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.antonionicolaspina.revealtextview.RevealTextView;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.LoginUserInfoV4;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.FunPermissionDeviceInfoDialog;
import com.syvodor.luckfind.dialog.FunPermissionQueryAllPackagesDialog;
import com.syvodor.luckfind.enums.EventType;
import com.syvodor.luckfind.enums.RegLoginType;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.AesUtil;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.DeviceUtils;
import com.syvodor.luckfind.util.EventUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.TestModeUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.syvodor.luckfind.util.Utils;
import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tuo.customview.VerificationCodeView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_login)
public class LoginActivity extends LoginBaseActivity {

    public static final String TAG =  LoginActivity.class.getSimpleName();

    //微信
    private IWXAPI api;

    //运营商
    @ViewInject(R.id.tel_login_rl)
    private RelativeLayout telLoginRl;

    /**
     * The number typed here is used three times: for the SMS request, for the display on the code
     * entry panel, and again with the code at login.
     */
    @ViewInject(R.id.input_tel_et)
    private EditText inputTelEt;

    /**
     * Also serves as the resend countdown display; mHandler rewrites its text and background on
     * every tick while a countdown runs.
     */
    @ViewInject(R.id.send_tel_code_tv)
    private TextView sendTelCodeTv;

    //验证码登录
    @ViewInject(R.id.tel_code_login_ll)
    private LinearLayout telCodeLoginLl;

    @ViewInject(R.id.tel_code_tel_tv)
    private TextView telCodeTelTv;

    //验证码校验
    @ViewInject(R.id.tel_code_input_ll)
    private LinearLayout telCodeInputLl;

    /**
     * Filled by sendTelCodeSuccess with the number the code was sent to.
     */
    @ViewInject(R.id.tel_code_num_show_tv)
    private TextView telCodeNumShowTv;

    /**
     * Read by goTelCodeLogin, which accepts only exactly six characters.
     */
    @ViewInject(R.id.code_vcv)
    private VerificationCodeView codeVcv;

    //微信登录
    @ViewInject(R.id.wx_login_ll)
    private LinearLayout wxLoginLl;

    //用户协议
    @ViewInject(R.id.licence_acb)
    private AnimCheckBox licenceAcb;

    /**
     * Receives the animated greeting built in onMessageEvent.
     */
    @ViewInject(R.id.login_city)
    private RevealTextView loginCity;

    @ViewInject(R.id.login_tip1_tv)
    private TextView loginTip1Tv;
    @ViewInject(R.id.login_tip2_tv)
    private TextView loginTip2Tv;

    @ViewInject(R.id.login_show_lav)
    private LottieAnimationView loginShowLav;

    @ViewInject(R.id.manual_ll)
    private LinearLayout manualLl;


    /**
     * Shown whenever an action is tried with the licence box unticked; initViews may append a
     * clause about the manual, so the text varies with config.
     */
    private String privacyTipContent = "请先同意用户协议，隐私政策";

    @ViewInject(R.id.change_login_iv)
    private ImageView changeLoginIv;

    @ViewInject(R.id.change_login_tv)
    private TextView changeLoginTv;

    /**
     * Built in initViews as the package name, a hyphen and Constants.CHANNEL, and attached to
     * every request by goLogin.
     */
    private String loginExt;

    /**
     * isDev is set by four quick taps on bingo_lav; anyAccount is set only after that, by four
     * quick taps on bingo_ll_2. Both together make jiguangSendCode skip the real SMS; anyAccount
     * alone switches the code login type to TEL_CODE_DEV.
     */
    private boolean isDev = false;
    private boolean anyAccount = false;

    /**
     * Numbers in this list take the no-SMS shortcut whatever the tap flags are, with telMsgId set
     * to "999999".
     */
    private static List<String> TEST_ACCOUNTS = Arrays.asList("13800000000","13800000001");

    /**
     * Pairs the typed code with its SMS request; set only in jiguangSendCode and still null if no
     * send has succeeded in this activity.
     */
    private String telMsgId;

    //0一键登录，1验证码登录
    private int loginType = 0;

    /**
     * Seconds left before another send is allowed. The countdown thread writes it and the main
     * thread reads it; it starts at 0 and ends at -1 after a countdown, and both values permit a
     * send.
     */
    int sendCodeTime = 0;
    /**
     * The fail message carries the SDK result code in its Bundle under "code".
     */
    public static final int MSG_CODE_UPDATE_SEND_CODE_TIME = 1101;
    public static final int MSG_CODE_SEND_CODE_SUCCESS = 1102;
    public static final int MSG_CODE_SEND_CODE_FAIL = 1103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWhiteWindowColor();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A logged-in user goes straight to MainActivity; the return keeps clearAllData and the
        // panel setup below from running for them.
        if (UserUtils.isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        // Reached only without a session: stored preference data is cleared, then the one-tap
        // panel is shown as the starting state.
        PreferenceUtil.clearAllData(this);
        telLoginRl.setVisibility(View.VISIBLE);
        telCodeLoginLl.setVisibility(View.GONE);
        telCodeInputLl.setVisibility(View.GONE);
        loginType = 0;
        setEditTextHintWithSize(inputTelEt, "输入登录手机号", 12);

    }

    /**
     * Built while the activity is constructed, normally on the main thread, so every case may
     * touch views even when posted from the countdown thread or SDK callbacks.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE_UPDATE_SEND_CODE_TIME:
                    // Values 59 down to 1 show e.g. "发送验证码(59s)" on the disabled background; the
                    // tick sent with 0 restores the plain text and normal background.
                    if (sendCodeTime > 0) {
                        sendTelCodeTv.setBackgroundResource(R.drawable.shape_default_btn_login_unable);
                        sendTelCodeTv.setText("发送验证码(" +sendCodeTime+"s)");
                    }  else {
                        sendTelCodeTv.setBackgroundResource(R.drawable.shape_default_btn_login);
                        sendTelCodeTv.setText("发送验证码");
                    }
                    break;
                case MSG_CODE_SEND_CODE_SUCCESS:
                    sendTelCodeSuccess();
                    showToast("验证码发送成功");
                    break;
                case MSG_CODE_SEND_CODE_FAIL:
                    // Result code 3004 gets a hint to check the number; any other failing code
                    // gets the generic message.
                    if (msg.getData().getInt("code") == 3004) {
                        showToast("发送失败请检查手机号后重试");
                    } else {
                        showToast("验证码发送失败");
                    }
                    break;
            }

        }
    };

    @Event({R.id.user_licence_tv,R.id.operation_manual_tv,R.id.change_login_ll,R.id.tel_code_back_iv,
            R.id.user_privacy_tv,R.id.tel_login_rl,R.id.wx_login_ll,R.id.send_tel_code_tv,
            R.id.tel_code_tel_tv,R.id.bingo_lav,R.id.bingo_ll_2,R.id.login_city})
    private void pageOnclick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Both hidden targets feed the same mHits window; see continuousClick1.
            case R.id.bingo_lav:
                continuousClick1();
                break;
            case R.id.bingo_ll_2:
                continuousClick2();
                break;
            case R.id.user_privacy_tv:
                EventUtils.event(this, EventType.CLICK_LOGIN_PRIVACY);
                intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url", HttpUtil.getUserPrivacy(this));
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
            case R.id.user_licence_tv:
                EventUtils.event(this, EventType.CLICK_LOGIN_POLICY);
                intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url",  HttpUtil.getUserPolicy(this));
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.operation_manual_tv:
                EventUtils.event(this,EventType.CLICK_LOGIN_PAGE_MANUAL);
                intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url", ServerUrls.APP_DESC);
                intent.putExtra("title", "软件说明");
                startActivity(intent);
                break;
            // Returns from code entry to number entry; loginType stays 1.
            case R.id.tel_code_back_iv:
                telLoginRl.setVisibility(View.GONE);
                telCodeLoginLl.setVisibility(View.VISIBLE);
                telCodeInputLl.setVisibility(View.GONE);
                break;
            case R.id.change_login_ll:
                // The label always names the mode a tap would switch to, so in one-tap mode it
                // reads "验证码登录" and flips after each toggle.
                if (loginType == 0) {
                    changeLoginTv.setText("一键登录");
                    changeLoginIv.setImageResource(R.drawable.ic_tel_login);
                    loginType = 1;
                    telLoginRl.setVisibility(View.GONE);
                    telCodeLoginLl.setVisibility(View.VISIBLE);
                    telCodeInputLl.setVisibility(View.GONE);
                } else {
                    changeLoginTv.setText("验证码登录");
                    changeLoginIv.setImageResource(R.drawable.ic_tel_code_login);
                    loginType = 0;
                    telLoginRl.setVisibility(View.VISIBLE);
                    telCodeLoginLl.setVisibility(View.GONE);
                    telCodeInputLl.setVisibility(View.GONE);
                }
                break;
            case R.id.tel_login_rl:
                if (!licenceAcb.isChecked()) {
                    Utils.showToast(this, privacyTipContent);
                    return;
                }
                // The disclosure dialog shows until agreed once. Agreeing sets both flags, so the
                // WeChat device-info dialog is skipped later too; rejecting leaves them unset and
                // the next tap shows the dialog again.
                if (!PreferenceUtil.getBool("install_app_permission",false)) {
                    FunPermissionQueryAllPackagesDialog funPermissionQueryAllPackagesDialog = new FunPermissionQueryAllPackagesDialog(this, new FunPermissionQueryAllPackagesDialog.AgreeListener() {
                        @Override
                        public void onClick(View view) {
                            telInit();
                            PreferenceUtil.putBool("install_app_permission",true);
                            PreferenceUtil.putBool("phone_states_permission_yes",true);
                        }
                    }, new FunPermissionQueryAllPackagesDialog.RejectListener() {
                        @Override
                        public void onClick(View view) {
                            showToast("您未同意授权，暂无法使用一键登录");
                        }
                    });
                    funPermissionQueryAllPackagesDialog.showDialog();
                    return;
                }
                telInit();
                break;
            case R.id.wx_login_ll:
                wechatLogin();
                break;
            case R.id.send_tel_code_tv:
                // The wait check comes first, so during a countdown only the wait message appears,
                // whatever is typed.
                if (sendCodeTime > 0) {
                    showToast("请等待" +sendCodeTime+"秒后发送");
                    return;
                }
                String tel = inputTelEt.getText().toString();
                // Only length is checked; any 11 characters pass.
                if (TextUtils.isEmpty(tel) || tel.length() != 11) {
                    showToast("请输入11位手机号");
                    return;
                }

                if (!licenceAcb.isChecked()) {
                    Utils.showToast(this, privacyTipContent);
                    return;
                }

                sendTelCode(tel);
                break;
            case R.id.tel_code_tel_tv:
                goTelCodeLogin();
                break;
            default:
                break;
        }
    }

    private void sendTelCode(String tel) {

        // This is the same one-time disclosure gate as the one-tap button, on the same flag; after
        // agreement the send continues with the number captured here.
        if (!PreferenceUtil.getBool("install_app_permission",false)) {
            FunPermissionQueryAllPackagesDialog funPermissionQueryAllPackagesDialog = new FunPermissionQueryAllPackagesDialog(this, new FunPermissionQueryAllPackagesDialog.AgreeListener() {
                @Override
                public void onClick(View view) {
                    PreferenceUtil.putBool("install_app_permission",true);
                    PreferenceUtil.putBool("phone_states_permission_yes",true);
                    jiguangSendCode(tel);

                }
            }, new FunPermissionQueryAllPackagesDialog.RejectListener() {
                @Override
                public void onClick(View view) {
                    showToast("发送验证码失败，您未同意授权");
                }
            });
            funPermissionQueryAllPackagesDialog.showDialog();
            return;
        }

        jiguangSendCode(tel);
    }

    private void jiguangSendCode(String tel) {
        // App list, app activity and GPS collection are turned off before every init that precedes
        // a send.
        JVerifyCollectControl.Builder builder = new JVerifyCollectControl.Builder();
        builder.appList(false);
        builder.appActive(false);
        builder.gps(false);
        JVerificationInterface.setCollectControl(this, builder.build());
        // Only init result 8000 leads on; any other result just shows the retry toast.
        JVerificationInterface.init(this,5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                if (code == 8000) {
                    // The shortcut skips the daily limit and interval checks and records nothing,
                    // yet still starts the normal countdown through MSG_CODE_SEND_CODE_SUCCESS.
                    if ((isDev && anyAccount) ||  TEST_ACCOUNTS.contains(tel)) {
                        telMsgId = "999999";
                        mHandler.sendEmptyMessage(MSG_CODE_SEND_CODE_SUCCESS);
                        return;
                    }

                    // The counter key includes the current date, so each date starts from 0.
                    // Because the test is > 5, stored counts 0 to 5 pass, which allows six sends
                    // per date.
                    int sendCount = PreferenceUtil.getInt("send_sms_count" + DateUtil.getCurrentDate(), 0);
                    if (sendCount > 5) {
                        showToast("今日短信验证次数已使用完毕");
                        return;
                    }
                    // The last send time is persisted, so the gap survives restarts, when the
                    // in-memory 60 s countdown has reset: a send at T blocks retries until T+55 s.
                    // The SDK is given the same interval.
                    long lastSendTime = PreferenceUtil.getLong("send_sms_time", 0L);
                    if (System.currentTimeMillis() - lastSendTime < 55 * 1000L) {
                        showToast("短信发送太频繁 稍后再试");
                        return;
                    }
                    JVerificationInterface.setSmsIntervalTime(55 * 1000L);
                    JVerificationInterface.getSmsCode(LoginActivity.this, tel, null, null,
                            new RequestCallback<String>() {
                                @Override
                                public void onResult(int resultCode, String msgId) {
                                    // Only result 3000 counts as sent, and time and count are
                                    // recorded only then, so failed sends do not use up the daily
                                    // quota.
                                    if (resultCode == 3000) {
                                        telMsgId = msgId;
                                        mHandler.sendEmptyMessage(MSG_CODE_SEND_CODE_SUCCESS);
                                        PreferenceUtil.putLong("send_sms_time", System.currentTimeMillis());
                                        PreferenceUtil.putInt("send_sms_count" + DateUtil.getCurrentDate(), sendCount+1);
                                    } else {
                                        // The result code travels in the Bundle so the handler can
                                        // choose the 3004 message.
                                        Message message = new Message();
                                        message.what = MSG_CODE_SEND_CODE_FAIL;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("code", resultCode);
                                        message.setData(bundle);
                                        mHandler.sendMessage(message);
                                    }
                                }
                            });
                } else {
                    showToast("验证码发送失败，稍后再试~");
                }
            }
        });
    }

    /**
     * Runs on the main thread from mHandler; it switches to the code entry panel and shows the
     * typed number.
     */
    private void sendTelCodeSuccess() {
        telCodeNumShowTv.setText(inputTelEt.getText().toString());
        telCodeLoginLl.setVisibility(View.GONE);
        telCodeInputLl.setVisibility(View.VISIBLE);
        sendTelCodeTv.setBackgroundResource(R.drawable.shape_default_btn_login_unable);


        // sendCodeTime is set to 60 and pre-decremented, so the first tick (59) comes after one
        // second and the last (0) about 60 seconds in. The loop leaves the counter at -1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendCodeTime = 60;
                    while (--sendCodeTime >= 0) {
                        Thread.sleep(1000);
                        mHandler.sendEmptyMessage(MSG_CODE_UPDATE_SEND_CODE_TIME);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // e.g. "com.syvodor.luckfind-" followed by Constants.CHANNEL.
        loginExt = getPackageName() + "-" + Constants.CHANNEL;

        loginTip2Tv.setTypeface(getDefaultTypeface());
        loginTip1Tv.setTypeface(getDefaultTypeface());

        // The manual row shows when either flag calls for it, and the licence tip then also names
        // the manual.
        if (ConfigUtil.SHOW_LOGIN_PAGE_MANUAL || (!ConfigUtil.SHOW_APP_PAY)) {
            manualLl.setVisibility(View.VISIBLE);
            privacyTipContent += "以及软件说明";
        } else {
            manualLl.setVisibility(View.GONE);
        }


        if (!ConfigUtil.SHOW_WX_LOGIN) {
            wxLoginLl.setVisibility(View.GONE);
        }
    }

    /**
     * Common tail of all three routes: it adds ext, OAID and app version to the bean, then shows a
     * loading dialog that each callback dismisses.
     */
    private void goLogin(LoginUserInfoV4 loginUserInfo) {

        loginUserInfo.setExt(loginExt);
        loginUserInfo.setOaid(DeviceUtils.getOaid(this));
        loginUserInfo.setAppIdVersion(Constants.APP_ID_VERSION);

        dialogLoadUtils.showDialog(this, "登录中");
        RequestParams requestParams = new RequestParams(ServerUrls.USER_LOGIN_V4);
        loginUserInfo.buildParams(requestParams);


        HttpUtil.get(this, requestParams, new HttpListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                showToast(errorMessage);
                dialogLoadUtils.dissDialog();
            }

            @Override
            public void onSuccess(String s) {
                dialogLoadUtils.dissDialog();
                loginResult(s);
                Log.i("locate_api_v3_result:", "received");

            }
        });

    }

    /**
     * Any exception from parsing, decrypting or storing lands in the catch, which only shows a
     * toast and leaves the user on this screen.
     */
    private void loginResult(String loginRes) {
        try {
            if (TextUtils.isEmpty(loginRes)) {
                showToastError("登录异常，请稍后再试~");
                return;
            }

            JSONObject loginJO = JSON.parseObject(loginRes);

            if (null == loginJO) {
                showToastError("登录异常，请稍后再试~");
                return;
            }

            // luckKey from the same response is the AES key for both locateUser and userVipInfo.
            String luckKey = loginJO.getString("luckKey");
            String locateUserInfo = loginJO.getString("locateUser");
            String loginUserInfo = AesUtil.decryptByAES(locateUserInfo,luckKey);

            UserUtils.updateLocateUserInfo(loginUserInfo);
            String userVipInfo = loginJO.getString("userVipInfo");
            // VIP info is optional: it is skipped when absent or equal to the text "null",
            // otherwise decrypted with the same key and stored under "vip_user_info".
            if (!TextUtils.isEmpty(userVipInfo) && !userVipInfo.equalsIgnoreCase("null")) {
                userVipInfo = AesUtil.decryptByAES(userVipInfo,luckKey);
                PreferenceUtil.putString("vip_user_info",userVipInfo);
            }
            startActivity(new Intent(this, MainActivity.class));
            showToast("登录成功");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("登录异常，请稍后再试");
        }

    }


    /**
     * 极光运营商分割线
     */

    public void telInit() {

        // When the SDK reports one-tap unusable on this device, code mode is chosen without
        // calling init.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            changeTelCode();
            return;
        }


        if (TestModeUtil.isAppDev(this)) {
            JVerificationInterface.setDebugMode(true);
        }
        JVerificationInterface.setLocationEanable(this, false);
        JCollectionAuth.setAuth(this, true);
        // Only init result 8000 continues to carrier auth; every other result falls back to code
        // mode.
        JVerificationInterface.init(this, 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                if (code == 8000) {
                    telLogin();
                } else {
                    changeTelCode();
                }
            }
        });
    }

    /**
     * Shared fallback for every one-tap failure. It sets loginType to 1 and the toggle label to
     * "一键登录", so the next toggle returns to one-tap.
     */
    private void changeTelCode() {
        showToast("请使用验证码登录~");
        telLoginRl.setVisibility(View.GONE);
        telCodeLoginLl.setVisibility(View.VISIBLE);
        telCodeInputLl.setVisibility(View.GONE);
        loginType = 1;
        changeLoginTv.setText("一键登录");
    }

    /**
     * Opens the SDK auth page styled by the portrait and landscape configs from the base class,
     * with the same collection limits as the SMS path.
     */
    public void telLogin() {
        EventUtils.event(this,EventType.CLICK_TEL_LOGIN);
        dialogLoadUtils.showDialog(this, "登录中");
        JVerificationInterface.setCustomUIWithConfig(getDialogPortraitConfig(), getDialogLandscapeConfig());
        JVerifyCollectControl.Builder builder = new JVerifyCollectControl.Builder();
        builder.appList(false);
        builder.appActive(false);
        builder.gps(false);
        JVerificationInterface.setCollectControl(this, builder.build());
        JVerificationInterface.setLocationEanable(this, false);
        JVerificationInterface.loginAuth(this, new VerifyListener() {
            @Override
            public void onResult(final int code, final String token, final String operator, org.json.JSONObject jsonObject) {

                // The loading dialog closes as soon as the SDK reports any result.
                dialogLoadUtils.dissDialog();

                Log.e(TAG, "onResult: code=" + code + ",operator=" + operator);

                String content = "operator=" + operator + "," + "code=" + code + "\n" + "content=" + token;

                // Moved to the UI thread because every branch changes views or starts the login
                // request.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        switch (code) {
                            // 6000 carries a token for the server login, 6002 leaves the screen as
                            // it is, and any other code falls back to code mode.
                            case 6000:
                                try {
                                    goTelLogin(token);
                                } catch (UnsupportedEncodingException e) {
                                    changeTelCode();
                                    e.printStackTrace();
                                }
                                Log.e(TAG, "onResult: loginSuccess");
                                break;
                            case 6002:
                                break;
                            default:
                                changeTelCode();
                                Log.e(TAG, "onResult: loginError");
                                break;

                        }
                    }
                });
            }
        });


    }

    /**
     * The login type is TEL_CODE_DEV when anyAccount is set, otherwise TEL_CODE. msgId comes from
     * the last successful send, or "999999" from the shortcut.
     */
    private void goTelCodeLogin() {
        String msgCode = codeVcv.getInputContent();
        if (TextUtils.isEmpty(msgCode) || msgCode.length() != 6) {
            showToast("请输入验证码");
            return;
        }

        String tel = inputTelEt.getText().toString();
        LoginUserInfoV4 loginUserInfo = new LoginUserInfoV4();
        loginUserInfo.setTel(tel);
        RegLoginType regLoginType = anyAccount ? RegLoginType.TEL_CODE_DEV : RegLoginType.TEL_CODE;
        loginUserInfo.setRegLoginType(regLoginType.getCode());
        loginUserInfo.setMsgCode(msgCode);
        loginUserInfo.setMsgId(telMsgId);
        goLogin(loginUserInfo);
    }

    /**
     * The token is URL-encoded as UTF-8 before it goes on the bean; an encoding failure propagates
     * to telLogin, which falls back to code mode.
     */
    private void goTelLogin(String token) throws UnsupportedEncodingException {
        String encodeToken = URLEncoder.encode(token,"utf-8");
        LoginUserInfoV4 loginUserInfo = new LoginUserInfoV4();
        loginUserInfo.setTelToken(encodeToken);
        loginUserInfo.setRegLoginType(RegLoginType.TEL.getCode());
        goLogin(loginUserInfo);
    }


    /**
     * 微信登录
     */
    public void wechatLogin() {

        // Same licence gate as the phone routes.
        if (!licenceAcb.isChecked()) {
            Utils.showToast(this, privacyTipContent);
            return;
        }

        EventUtils.event(this,EventType.CLICK_WECAHT_LOGIN);


        // The device-info disclosure appears only while "phone_states_permission_yes" is unset;
        // agreeing to the query-packages dialog also sets that flag.
        if (!PreferenceUtil.getBool("phone_states_permission_yes",false)) {
            FunPermissionDeviceInfoDialog funPermissionDialog = new FunPermissionDeviceInfoDialog(this, "　　微信登录(深圳市腾讯计算机系统有限公司)初始化需要设备信息权限，权限描述如下：", new FunPermissionDeviceInfoDialog.AgreeListener() {
                @Override
                public void onClick(View view) {
                    PreferenceUtil.putBool("phone_states_permission_yes",true);
                    goWxLogin();
                }
            }, new FunPermissionDeviceInfoDialog.RejectListener() {
                @Override
                public void onClick(View view) {
                    showToast("您未同意授权，暂无法使用微信登录");
                }
            });
            funPermissionDialog.showDialog();

        } else {
            goWxLogin();
        }
    }

    /**
     * The API is created and registered on every attempt. The auth request is sent only when
     * WeChat is installed, and its result does not come back here; onResume picks up a stored code
     * instead.
     */
    private void goWxLogin() {
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID, true);
        api.registerApp(Constants.WX_APPID);
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        } else {
            showToast("你未安装微信，无法使用微信登录");
        }
    }

    /**
     * Runs on every return to the foreground, including coming back from WeChat, so a pending code
     * is exchanged then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkWxLogin();
    }

    private void checkWxLogin() {
        // Nothing happens until other code has stored a code under "wxLoginCode;".
        String loginCode = PreferenceUtil.getString("wxLoginCode;", "");
        if (TextUtils.isEmpty(loginCode)) {
            return;
        }
        getAccessToken(loginCode, new TokenResult() {
            @Override
            public void resultDate(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                // A reply containing "errcode" is treated as failure; otherwise the whole JSON
                // goes to the server as wxInfo, and the openid is only logged.
                if (result.contains("errcode")) {
                    Utils.showToast(LoginActivity.this, "微信登录异常，请稍后再试");
                    return;
                }

                String loginWeChatOpenId = JSON.parseObject(result).getString("openid");
                Log.d("wx_open_id", loginWeChatOpenId);


                LoginUserInfoV4 loginUserInfo = new LoginUserInfoV4();
                loginUserInfo.setWxInfo(result);
                loginUserInfo.setRegLoginType(RegLoginType.WX.getCode());
                goLogin(loginUserInfo);
            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 动态权限
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to EasyPermissions, with this activity receiving its
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that a pending login request may still be showing.
        if (dialogLoadUtils != null) {
            dialogLoadUtils.dissDialog();
        }
    }



    static final int COUNTS = 4;//点击次数
    static final long DURATION = 3000;//规定有效时间
    /**
     * Makes the greeting show only once per activity instance, even if more location events
     * arrive.
     */
    private boolean setCity = false;
    @ViewInject(R.id.dev_tv)
    private TextView devTv;

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so location events sent while the screen is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case LOAD_LOCATE:
                if (setCity) {
                    return;
                }
                setCity = true;
                JSONObject cityJo = JSON.parseObject(messageEvent.getContent());
                // Every "市" in the city name is removed; e.g. "深圳市" becomes "深圳" and the text
                // becomes "您好 深圳".
                String cityStr = cityJo.getString("city").replace("市","");
                String showStr = "您好 " + cityStr;
                loginCity.setAnimatedText(showStr);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both tap detectors, so taps on bingo_lav and bingo_ll_2 count in one window.
     */
    long[] mHits = new long[COUNTS];

    private void continuousClick1() { //连续点击方法
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Fires when the oldest of the last four taps is within 3000 ms of now, e.g. taps at
        // 10000, 10500, 11000 and 11800 give 10000 >= 8800. A first tap at 8000 would fail. The
        // reset means the next trigger needs four fresh taps.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            mHits = new long[COUNTS];//重新初始化数组
            isDev = true;
            showToast("bingo~");
            devTv.setText("bingo+");
            devTv.setVisibility(View.VISIBLE);
        }
    }

    private void continuousClick2() { //连续点击方法
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            mHits = new long[COUNTS];//重新初始化数组
            // The window is reset even when isDev is false, so these taps are used up without
            // effect until the first gesture has been done.
            if (isDev) {
                anyAccount = true;
                showToast("bingo++++");
                devTv.setText("bingo++++");
                devTv.setVisibility(View.VISIBLE);
            }
        }
    }

}
