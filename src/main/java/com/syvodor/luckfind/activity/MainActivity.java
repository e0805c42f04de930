/*
 * Runs the four-tab main screen and decides, from the location permission state and a server
 * answer, how the paid-feature prompts are shown. On creation it gives the map and location SDKs
 * their key and privacy consent, and on every resume it checks location permission: if granted, it
 * starts the location service behind a loading dialog; if missing, it either asks once or reports
 * the no-permission status. Every status report goes through loadServerPayShowPay, which first
 * fetches a device id if none is cached and then sends the status to the server. showPayByServer
 * maps the returned code onto shared ConfigUtil flags and posts sticky EventBus messages for other
 * screens. Events arrive only between onStart and onStop, and mHandler's delayed messages close
 * the init panel and the loading dialog.
 */
package com.syvodor.luckfind.activity;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.syvodor.luckfind.BootApp;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.MessageType;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.buttonTab.SpaceTabLayout;
import com.syvodor.luckfind.dialog.FreeReduceResultDialog;
import com.syvodor.luckfind.dialog.FunPermissionDialog;
import com.syvodor.luckfind.dialog.MainAddFriendTipDialog;
import com.syvodor.luckfind.dialog.WarnTipsDialog;
import com.syvodor.luckfind.enums.AppPayPermissionStatus;
import com.syvodor.luckfind.enums.EventType;
import com.syvodor.luckfind.enums.PayShowType;
import com.syvodor.luckfind.enums.RegLoginType;
import com.syvodor.luckfind.fragment.Main1LocateFragment;
import com.syvodor.luckfind.fragment.Main2ShowLocateFragment;
import com.syvodor.luckfind.fragment.Main3LocateLogFragment;
import com.syvodor.luckfind.fragment.Main4SetFragment;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.listener.PrinterEndLister;
import com.syvodor.luckfind.util.AppUtils;
import com.syvodor.luckfind.util.CommonUtils;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.EventUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.PermissionPageManagement;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.TestModeUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.syvodor.luckfind.util.Utils;
import com.syvodor.luckfind.view.PrinterTextView;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_main)
public class MainActivity extends MainBaseActivity {

    /**
     * Request code that onActivityResult answers with the free-reward result dialog, whatever the
     * result code is.
     */
    public static final int CODE_FREE_REWARD = 1001;
    /**
     * Request code for the contacts permission; onRequestPermissionsResult posts a sticky
     * PERMISSION_READ_CONTACT event only when the first result under it is granted.
     */
    public static final int PERMISSION_CODE_READ_CONTACTS = 172;

    /**
     * Hides the locate-info panel; initLocateShowInfo sends it 12000 ms after it starts printing.
     */
    private static final int MSG_CLOSE_LOCATE_INFO_SHOW = 911;
    /**
     * Closes the loading dialog if it is still open; sent 5000 ms after the init dialog is shown.
     */
    private static final int MSG_DISS_DIALOG = 912;

    @ViewInject(R.id.spaceTabLayout)
    SpaceTabLayout tabLayout;
    @ViewInject(R.id.activity_main)
    private RelativeLayout rootView;
    @ViewInject(R.id.locate_init_rl)
    RelativeLayout locateInitRl;
    @ViewInject(R.id.locate_code_tv)
    TextView locateCodeTv;
    @ViewInject(R.id.locate_init_ptv)
    PrinterTextView locateInitPtv;
    @ViewInject(R.id.init_success_ll)
    LinearLayout initSuccessLl;


    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Kept as a field so onActivityResult can hand a scanned code to the first page.
     */
    private Main1LocateFragment newMainLocateFragment;
    private Main2ShowLocateFragment showLocateFragment;
    private Main3LocateLogFragment locateLogFragment;

    /**
     * Address text from the LOCATE_INFO_INIT_OVER event; when it is empty, initLocateShowInfo
     * hides the panel instead of printing it.
     */
    private String locateInfo;
    /**
     * Makes sure the init loading dialog and its 5000 ms timeout start at most once per activity
     * instance, although checkPermission runs on every resume.
     */
    private boolean showInitDialog = false;
    public boolean showNoPermission = false;

    /**
     * Created without a looper argument inside the activity, so it binds to the main thread and
     * its messages may touch views; onDestroy removes every pending callback and message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLOSE_LOCATE_INFO_SHOW:
                    if (locateInitRl != null) {
                        locateInitRl.setVisibility(View.GONE);
                    }
                    break;
                case MSG_DISS_DIALOG:
                    // Acts only if the dialog is still open, so when a LOAD_LOCATE event has
                    // closed it earlier, no toast appears.
                    if (dialogLoadUtils.isShowing()) {
                        dialogLoadUtils.dissDialog();
                        showToast("初始化未完成，请打开网络和定位权限");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the map SDK and the location SDK get the same key and record privacy as shown and
        // agreed; this repeats on every creation of the activity.
        MapsInitializer.setApiKey(Constants.A_MAP_API_KEY);
        AMapLocationClient.setApiKey(Constants.A_MAP_API_KEY);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        // Static, so it holds the creation time of the latest instance across instances.
        startUseTime = System.currentTimeMillis();
        EventUtils.event(this, EventType.PAGE_MAIN);

        checkLogin();
        setWhiteWindowColor();
        AppUtils.checkSign(this);
        if (TestModeUtil.isTest()) {
            showToast("已进入测试模式");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the settings page re-checks permission and
        // starts the location service if it was granted there.
        checkPermission();
        addVipFloatView(this, rootView);
    }

    /**
     * Three outcomes. With permission granted, the locating path starts. On channels whose name
     * contains "huawei", a missing permission is reported at once without asking. On other
     * channels the app asks only the first time, guarded by the "main_locate_permission" flag, and
     * later resumes just report no permission.
     */
    @Override
    void checkPermission() {
        //判断是否已经赋予权限
        if (EasyPermissions.hasPermissions(this, permsCheck)) {
            //有权限
            Log.e("permission", "success");
            // Granted permission clears the pay-tip flag; showWhatLocateDialog needs it false
            // before it shows the add-friend dialog.
            ConfigUtil.SHOW_APP_PAY_TIP = false;
            if (!showInitDialog) {
                showInitDialog = true;
                dialogLoadUtils.showDialog(this, "定位系统初始化中");
                // Timeout: after 5000 ms MSG_DISS_DIALOG closes the dialog with a toast, unless
                // LOAD_LOCATE has already closed it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(MSG_DISS_DIALOG);
                    }
                }, 5000);
            }
            // Called on every resume that has permission, not only the first.
            BootApp.mInstance.startLocateService();
        } else {
            if (Constants.CHANNEL.contains("huawei")) {
                noPermissionShow();
            } else {
                boolean showRequestPermission = PreferenceUtil.getBool("main_locate_permission", false);
                if (showRequestPermission) {
                    //无权限，直接设定无定位权限
                    noPermissionShow();
                } else {
                    // Stored before asking, so even if the permission dialog is dismissed, later
                    // resumes take the no-permission branch.
                    PreferenceUtil.putBool("main_locate_permission", true);
                    applyLocatePermission();
                }
            }
        }
    }

    /**
     * Shows the explanation dialog only while permission is missing. Agreeing asks the system
     * once, guarded by the "permission" flag; after that first request, agreeing opens the
     * permission settings page instead. Rejecting reports no permission. An
     * APPLY_LOCATE_PERMISSION event also calls this method.
     */
    private void applyLocatePermission() {
        //判断是否已经赋予权限
        if (!EasyPermissions.hasPermissions(this, permsCheck)) {
            FunPermissionDialog dialog = new FunPermissionDialog(this, new FunPermissionDialog.AgreeListener() {
                @Override
                public void onClick(View view) {
                    if (!PreferenceUtil.getBool("permission", false)) {
                        PreferenceUtil.putBool("permission", true);
                        // The answer comes back in onRequestPermissionsResult, which then runs
                        // applyPermissionAfter.
                        EasyPermissions.requestPermissions(MainActivity.this, getString(R.string.need_permiss), PERMISSION_CODE, perms);
                    } else {
                        //已拒绝 -- 打开设置页处理权限
                        showToast("请手动开启定位权限");
                        PermissionPageManagement.gotoPermission(MainActivity.this);
                    }
                }
            }, new FunPermissionDialog.RejectListener() {
                @Override
                public void onClick(View view) {
                    noPermissionShow();
                }
            });
            dialog.showDialog();
        }
    }

    //无定位权限显示
    private void noPermissionShow() {
        // SHOW_APP_PAY is cleared unless an earlier GO_PAY_TIPS answer set
        // S_CITY_S_ADDRESS_SHOW_PAY; this value is then sent to the server as showAppPay together
        // with the NO_PERMISSION status.
        if (!ConfigUtil.S_CITY_S_ADDRESS_SHOW_PAY) {
            ConfigUtil.SHOW_APP_PAY = false;
        }
        loadServerPayShowPay(AppPayPermissionStatus.NO_PERMISSION);
    }

    /**
     * Runs after every system permission result, whatever its request code. With permission
     * missing, it reports the status, shows a toast and logs an event. With permission granted, it
     * repeats checkPermission's granted branch and also posts APPLY_LOCATE_PERMS_SUCCESS.
     */
    void applyPermissionAfter() {
        if (!EasyPermissions.hasPermissions(this, permsCheck)) {
            noPermissionShow();
            showToast(NO_PERMISSION_TIP);
            EventUtils.event(this, EventType.NO_PERMISSION);
        } else {
            if (!showInitDialog) {
                showInitDialog = true;
                dialogLoadUtils.showDialog(this, "定位系统初始化中");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(MSG_DISS_DIALOG);
                    }
                }, 5000);
            }
            ConfigUtil.SHOW_APP_PAY_TIP = false;
            // Sticky, so subscribers that register after this post still receive the event.
            EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.APPLY_LOCATE_PERMS_SUCCESS));
            BootApp.mInstance.startLocateService();
        }
    }


    @Override
    protected void initViews() {
        // The base class's initViews starts the three server config loads.
        super.initViews();

        List<Fragment> fragments = new ArrayList<>();
        newMainLocateFragment = new Main1LocateFragment();
        fragments.add(newMainLocateFragment);
        showLocateFragment = new Main2ShowLocateFragment();
        fragments.add(showLocateFragment);
        locateLogFragment = new Main3LocateLogFragment();
        fragments.add(locateLogFragment);
        fragments.add(new Main4SetFragment());
        // The limit equals the page count of four, so all pages stay created while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The list order sets the page order; the first page is the fragment that receives scanned
        // codes.
        tabLayout.initialize(viewPager, getSupportFragmentManager(),
                fragments);
        tabLayout.setTabOneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Starts hidden; initLocateShowInfo shows it only when locate info text exists.
        locateInitRl.setVisibility(View.GONE);
    }


    /**
     * Handles two results: a QR scan from the ZXing integrator and the return from the free-reward
     * screen. An exception in either path is logged and shown as a generic toast, so it does not
     * close the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

                String content = result.getContents();
                if (!TextUtils.isEmpty(content)) {
                    if (result.getContents() == null) {
                        showToastError("二维码内容为空");
                    } else {
                        // Accepted only when the text is exactly 11 characters and
                        // CommonUtils.isNumeric accepts it; for example, "12345678901" goes to the
                        // first page, while the 10-character "1234567890" gets the error toast.
                        if (content.length() == 11 && CommonUtils.isNumeric(content)) {
                            newMainLocateFragment.scanQrCodeResult(content);
                        } else {
                            showToastError("二维码有误，请扫描本软件二维码");
                        }
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }

            }

            // Checked separately from the scan branch; the dialog's agree button opens
            // UpdateVipActivity.
            if (requestCode == CODE_FREE_REWARD) {
                //领取免费奖励
                FreeReduceResultDialog dialog = new FreeReduceResultDialog(MainActivity.this, new FreeReduceResultDialog.AgreeListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MainActivity.this, UpdateVipActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.showDialog();
            }

        } catch (Exception e) {
            Log.e("<APP_CATCH_EXCEPTION>", e.getMessage());
            Utils.showToast(this, "抱歉.服务异常请稍后再试");
        }
    }

    /**
     * Called when the server answers GO_PAY with pay enabled. The one-time warning dialog may take
     * over first, and its agree button reruns this method. Once the panel has been shown (flag
     * "mainPageLoadLocateInfo"), later calls go straight to showWhatLocateDialog. Otherwise the
     * panel types out the address, then fades and considers the add-friend dialog.
     */
    private void initLocateShowInfo() {
        boolean show = showWarnDialog(new WarnTipsDialog.AgreeListener() {
            @Override
            public void onClick(View view) {
                // On this rerun, showWarnDialog returns false because "showWarn" is already
                // stored, so the method goes on to the panel.
                initLocateShowInfo();
            }
        });
        if (show) {
            return;
        }

        boolean showInfoHistory = PreferenceUtil.getBool("mainPageLoadLocateInfo", false);
        if (showInfoHistory) {
            showWhatLocateDialog();
            return;
        }
        // Empty info hides the panel and leaves the flag unset, so a later call that has info
        // still gets the full panel.
        if (TextUtils.isEmpty(locateInfo)) {
            locateInitRl.setVisibility(View.GONE);
            return;
        } else {
            PreferenceUtil.putBool("mainPageLoadLocateInfo", true);
            locateInitRl.setVisibility(View.VISIBLE);
        }
        // The user's locate code appears only when the registration type is TEL.
        if (UserUtils.USER_INFO.getRegType() == RegLoginType.TEL.getCode()) {
            locateCodeTv.setVisibility(View.VISIBLE);
            locateCodeTv.setText(UserUtils.getMyLocateCode());
        } else {
            locateCodeTv.setVisibility(View.GONE);
        }
        locateInitPtv.setPrintText(CommonUtils.getInitAddress(locateInfo), 8, "*");
        // When printing ends, waits 500 ms, shows the success row, stores "locate_init_info" and
        // fades the panel to transparent over 3000 ms; only when the fade ends is the panel hidden
        // and showWhatLocateDialog called.
        locateInitPtv.startPrint(new PrinterEndLister() {
            @Override
            public void end() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Makes the view changes run on the main thread, whichever looper that
                        // Handler bound to.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initSuccessLl.setVisibility(View.VISIBLE);
                                PreferenceUtil.putBool("locate_init_info", true);
                                locateInitRl.animate().alpha(0.0f).setDuration(3000).setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        locateInitRl.setVisibility(View.GONE);
                                        showWhatLocateDialog();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            }
                        });
                    }
                }, 500);
            }
        });

        // Independent 12000 ms cap that hides the panel even if printing or the fade has not
        // finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_CLOSE_LOCATE_INFO_SHOW);
            }
        }, 12000);
    }

    private static long startUseTime;

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so events arrive only while the screen is
        // started; sticky events posted in between are delivered on the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getType()) {
            case LOCATE_INFO_INIT_OVER:
                this.locateInfo = event.getContent();
                // The status sent depends on HIT_AUTH_CITY: true sends HAS_PERMISSION_SHOT, false
                // sends HAS_PERMISSION_NO_SHOT.
                loadServerPayShowPay(ConfigUtil.HIT_AUTH_CITY ? AppPayPermissionStatus.HAS_PERMISSION_SHOT : AppPayPermissionStatus.HAS_PERMISSION_NO_SHOT);
                break;
            case LOAD_LOCATE:
                // Location has loaded, so the init dialog closes early; the 5000 ms timeout then
                // finds it closed and shows no toast.
                if (dialogLoadUtils.isShowing()) {
                    dialogLoadUtils.dissDialog();
                }
                break;
            case APPLY_LOCATE_PERMISSION:
                applyLocatePermission();
                break;
        }
    }

    /**
     * Limits the add-friend dialog to once per activity instance.
     */
    private boolean showAddFriendDialog = false;

    private void showWhatLocateDialog() {
        // All six conditions must hold: pay shown, user not VIP, the config flag allows the
        // dialog, not yet shown in this instance, no danger-city hit, and the pay-tip flag off.
        // For example, a GO_PAY_TIPS answer sets SHOW_APP_PAY_TIP to true, which blocks the
        // dialog.
        if (ConfigUtil.SHOW_APP_PAY && !UserUtils.isVip() && ConfigUtil.SHOW_MAIN_PAGE_LOCATE_TIP_DIALOG && !showAddFriendDialog && !ConfigUtil.HIT_DANGER_CITY_AND_ADDRESS_TAG && !ConfigUtil.SHOW_APP_PAY_TIP) {
            showAddFriendDialog = true;
            MainAddFriendTipDialog dialog = new MainAddFriendTipDialog(this);
            dialog.showDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result, whatever its code, first re-evaluates location permission; only then is
        // the contacts code checked.
        applyPermissionAfter();
        if (requestCode == MainActivity.PERMISSION_CODE_READ_CONTACTS) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length >= 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.PERMISSION_READ_CONTACT));
            } else {
                showToastError("未获得通讯录权限，请手动开启~");
            }
        }
    }

    /**
     * Empty; onRequestPermissionsResult does the handling.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //有权限拒绝了
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 5000 ms and 12000 ms timers and any queued messages, so none of them
        // touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Caches an advertising device id in Constants.OAID with the "ODIA-" prefix, or, on error, a
     * GUID with the "GUID-" prefix, and then calls loadServerPayShowPay again, which now finds the
     * id and sends the request. For example, "abc" is stored as "ODIA-abc". The prefix keeps the
     * cached value non-empty even if the id comes back empty, so this retry cannot loop.
     */
    private void getOaid(AppPayPermissionStatus appPayPermissionStatus) {
        DeviceIdentifier.register(BootApp.getInstance());
        DeviceID.getOAID(this, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                Log.d("OAID_IS", result);
                result = "ODIA-" + result;
                Constants.OAID = result;
                loadServerPayShowPay(appPayPermissionStatus);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                Log.d("GUID_IS", DeviceIdentifier.getGUID(MainActivity.this));
                String guid = "GUID-" + DeviceIdentifier.getGUID(MainActivity.this);
                Constants.OAID = guid;
                loadServerPayShowPay(appPayPermissionStatus);
            }
        });
    }

    /**
     * Needs a cached device id; without one it defers to getOaid and returns. Sends showAppPay as
     * 1 when SHOW_APP_PAY is true and 2 otherwise, along with the status code.
     */
    private void loadServerPayShowPay(AppPayPermissionStatus appPayPermissionStatus) {
        if (TextUtils.isEmpty(Constants.OAID)) {
            getOaid(appPayPermissionStatus);
            return;
        }
        RequestParams params = new RequestParams(ServerUrls.APP_SHOW_TYPE);
        params.addBodyParameter("oaid", Constants.OAID);
        params.addBodyParameter("packageName", getPackageName());
        params.addBodyParameter("ipAddress", Constants.USER_IP);
        params.addBodyParameter("channel", Constants.CHANNEL);
        params.addBodyParameter("showAppPay", ConfigUtil.SHOW_APP_PAY ? 1 : 2);
        params.addBodyParameter("appStatus", appPayPermissionStatus.code);
        params.addBodyParameter("appUserId", UserUtils.getUserId());

        HttpUtil.get(this, params, new HttpListener() {
            @Override
            public void onSuccess(String t) {
                Log.d("app_pay_show_type", t);
                // The body is parsed as a bare integer, e.g. "2" becomes 2; a non-numeric body
                // makes Integer.valueOf throw.
                showPayByServer(Integer.valueOf(t), appPayPermissionStatus);
            }
        });
    }

    /**
     * Stores the pay show type in Constants and sets shared flags; each handled case posts one
     * tips event, and LOCATE_INFO_INIT_OVER_FROM_SEVER is posted after the switch.
     */
    private void showPayByServer(int code, AppPayPermissionStatus appPayPermissionStatus) {
        Constants.PAY_SHOW_TYPE = PayShowType.getByCode(code);
        switch (Constants.PAY_SHOW_TYPE) {
            case NO_PAY:
                // Turns pay off for the rest of the process, since the flag is static.
                ConfigUtil.SHOW_APP_PAY = false;
                EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.MAIN_TIPS_DANGEROUS_AND_VIP));
                break;
            case GO_PAY_TIPS:
                // Setting this makes noPermissionShow stop clearing SHOW_APP_PAY on later calls.
                ConfigUtil.S_CITY_S_ADDRESS_SHOW_PAY = true;
                ConfigUtil.SHOW_APP_PAY_TIP = true;
                // NO_PERMISSION gets MAIN_TIPS_INIT; either granted status gets
                // MAIN_TIPS_DANGEROUS_AND_VIP.
                if (appPayPermissionStatus.code == AppPayPermissionStatus.NO_PERMISSION.code) {
                    EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.MAIN_TIPS_INIT));
                } else {
                    EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.MAIN_TIPS_DANGEROUS_AND_VIP));
                }
                break;
            case GO_PAY:
                // The normal path and the init panel run only while pay is still enabled locally
                // and no danger city was hit; otherwise this behaves like the tips path.
                if (ConfigUtil.SHOW_APP_PAY && !ConfigUtil.HIT_DANGER_CITY_AND_ADDRESS_TAG) {
                    ConfigUtil.SHOW_APP_PAY_TIP = false;
                    initLocateShowInfo();
                    EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.MAIN_TIPS_NORMAL));
                } else {
                    ConfigUtil.SHOW_APP_PAY_TIP = true;
                    EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.MAIN_TIPS_DANGEROUS_AND_VIP));
                }
                break;
        }
        EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.LOCATE_INFO_INIT_OVER_FROM_SEVER));
    }
}
