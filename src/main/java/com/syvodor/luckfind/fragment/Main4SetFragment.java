/*
 * Builds the "my" page: it shows the user's locate code, nickname and VIP badge, and sends each
 * tapped row to its screen or action. onResume switches the badge to the VIP look when the user is
 * a VIP. The LOCATE_INFO_INIT_OVER_FROM_SEVER event sets which rows are visible, based on
 * ConfigUtil flags and VIP state. The earth, track log and monitor rows open their screens only
 * when checkVipStatus returns false. A free trial can be requested once, recorded by a stored
 * date. The EventBus subscription exists only between onStart and onStop, so row visibility is
 * updated only by events delivered while the fragment is started.
 */
package com.syvodor.luckfind.fragment;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.AppLockActivity;
import com.syvodor.luckfind.activity.CommonWebViewActivity;
import com.syvodor.luckfind.activity.EarthActivity;
import com.syvodor.luckfind.activity.FeedBackActivity;
import com.syvodor.luckfind.activity.FriendListActivity;
import com.syvodor.luckfind.activity.LocateAuthActivity;
import com.syvodor.luckfind.activity.LocateLogActivity;
import com.syvodor.luckfind.activity.LocateNotifyMsgListActivity;
import com.syvodor.luckfind.activity.LocateSetActivity;
import com.syvodor.luckfind.activity.OrderCenterActivity;
import com.syvodor.luckfind.activity.QrCodeActivity;
import com.syvodor.luckfind.activity.SetSubActivity;
import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.activity.UserInfoActivity;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.TryVIPDialog;
import com.syvodor.luckfind.enums.EventType;
import com.syvodor.luckfind.util.AnimUtils;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.ContactUtil;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.EventUtils;
import com.syvodor.luckfind.util.PermissionPageManagement;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.fragment_main4_set)
public class Main4SetFragment extends BaseFragment {

    @ViewInject(R.id.main4_set_vip_card)
    private LinearLayout main4SetVipCard;

    @ViewInject(R.id.locate_code_tv)
    private TextView locateCodeTv;
    @ViewInject(R.id.user_nike_tv)
    private TextView userNikeTv;
    @ViewInject(R.id.locate_bg_iv)
    private View locateBgIv;
    @ViewInject(R.id.head_text_tv)
    private TextView headTextTv;
    @ViewInject(R.id.vip_tv)
    private TextView vipTv;
    @ViewInject(R.id.vip_tag_view)
    private LottieAnimationView vipTagView;
    @ViewInject(R.id.apply_try_ll)
    private LinearLayout applyTryLl;
    @ViewInject(R.id.manual_ll)
    private LinearLayout manualLl;

    @ViewInject(R.id.order_center_rl)
    private RelativeLayout orderCenterRl;


    @Override
    public void initUI() {
        locateCodeTv.setTypeface(getDefaultTypeface());
        locateCodeTv.setText(UserUtils.getMyLocateCode());
        userNikeTv.setText(UserUtils.USER_INFO.getNike());
        // The VIP card starts hidden, and only the server-init event can show it.
        main4SetVipCard.setVisibility(View.GONE);
        // Starts the scale animation from AnimUtils on the background view behind the locate code.
        locateBgIv.setAnimation(AnimUtils.scaleAnimation());
        headTextTv.setTypeface(getDefaultTypeface());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the VIP case is handled. For other users the badge keeps whatever it already shows,
        // and this also hides the VIP card.
        if (UserUtils.isVip()) {
            vipTv.setText("会员");
            vipTv.setBackgroundResource(R.drawable.shape_default_vip_yes_bg);
            vipTagView.setAnimation("vip_yes.json");
            main4SetVipCard.setVisibility(View.GONE);
        }
    }


    @Event({R.id.order_center_rl, R.id.feedback_rl, R.id.set_iv, R.id.user_info_ll,
            R.id.locate_auth_rl, R.id.local_log_rl, R.id.monitor_center_rl, R.id.version_rl,
            R.id.manual_rl, R.id.main4_set_vip_card, R.id.online_rl, R.id.locate_set_rl,
            R.id.apply_try_rl, R.id.notify_rl, R.id.permission_check_rl, R.id.app_opt_rl,
            R.id.notify_iv, R.id.qr_code_ll, R.id.lock_rl, R.id.copy_tv, R.id.earth_rl})
    private void pageOnclick(View view) {
        switch (view.getId()) {
            case R.id.qr_code_ll:
                startActivity(new Intent(getContext(), QrCodeActivity.class));
                break;
            case R.id.earth_rl:
                // Here and for the track log and monitor rows, checkVipStatus is given a feature
                // title and two flags, and the target screen opens only when it returns false.
                if (!checkVipStatus("寻人地球", false, true)) {
                    startActivity(new Intent(getContext(), EarthActivity.class));
                }
                break;
            case R.id.lock_rl:
                getContext().startActivity(new Intent(getContext(), AppLockActivity.class));
                break;
            case R.id.feedback_rl:
                getContext().startActivity(new Intent(getContext(), FeedBackActivity.class));
                break;
            case R.id.locate_set_rl:   //定位设置
                getContext().startActivity(new Intent(getContext(), LocateSetActivity.class));
                break;
            case R.id.notify_iv:
            case R.id.notify_rl:
                startActivity(new Intent(getContext(), LocateNotifyMsgListActivity.class));
                break;
            case R.id.set_iv:
                startActivity(new Intent(getContext(), SetSubActivity.class));
                break;
            case R.id.locate_auth_rl:
                getContext().startActivity(new Intent(getContext(), LocateAuthActivity.class));
                break;
            case R.id.local_log_rl:
                if (!checkVipStatus("轨迹记录", false, true)) {
                    getContext().startActivity(new Intent(getContext(), LocateLogActivity.class));
                }
                break;
            case R.id.monitor_center_rl:
                if (!checkVipStatus("监控中心", false, true)) {
                    startActivity(new Intent(getContext(), FriendListActivity.class));
                }
                break;
            case R.id.version_rl:
                // Always shows the same toast; nothing checks the installed version.
                showToast("您以上最新版");
                break;
            case R.id.manual_rl:
                // Logs a separate analytics event type for VIP and non-VIP users before opening
                // the manual web page.
                EventUtils.event(getContext(), UserUtils.isVip()
                        ? EventType.CLICK_MY_PAGE_MANUAL_VIP : EventType.CLICK_MY_PAGE_MANUAL);
                Intent webIntent = new Intent(getContext(), CommonWebViewActivity.class);
                webIntent.putExtra("url", ServerUrls.APP_DESC);
                webIntent.putExtra("title", "软件说明");
                startActivity(webIntent);
                break;
            case R.id.main4_set_vip_card:
                startActivity(new Intent(getContext(), UpdateVipActivity.class));
                break;
            case R.id.online_rl:
                ContactUtil.showOnlineService(getContext());
                break;
            case R.id.app_opt_rl:
                Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                intent.putExtra("url", ServerUrls.APP_OPT);
                intent.putExtra("title", "优化说明");
                startActivity(intent);
                break;
            case R.id.permission_check_rl:
                checkPermission();
                break;
            case R.id.user_info_ll:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.order_center_rl:
                startActivity(new Intent(getContext(), OrderCenterActivity.class));
                break;
            case R.id.apply_try_rl:
                if (UserUtils.isVip()) {
                    showToast("您已经是VIP，无需申请~");
                    return;
                }
                // Any non-empty stored value counts as already applied; the stored date itself is
                // never compared with anything.
                String vipTry = PreferenceUtil.getString("vip_try", "");
                if (!TextUtils.isEmpty(vipTry)) {
                    showToast("您已经申请过免费试用了");
                    return;
                }
                // The date is saved before the dialog opens, so the one-time mark stays even if
                // the user closes the dialog without agreeing.
                PreferenceUtil.putString("vip_try", DateUtil.getSpecifyDate(new Date(), "yyyy-MM-dd"));//只能申请一次
                // The agree callback is empty, so this click handler does nothing beyond showing
                // the dialog.
                TryVIPDialog dialog = new TryVIPDialog(getContext(), new TryVIPDialog.AgreeListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                dialog.showDialog();
                break;
            case R.id.copy_tv:
                copy(UserUtils.getMyLocateCode());
                break;

        }
    }

    /**
     * 权限检查
     */
    private void checkPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        String[] permsV2 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        // hasPermissions is true only when every entry in perms is granted. If any one is missing,
        // the user gets a toast and is sent to the system permission page, and the success toast
        // is skipped.
        if (!EasyPermissions.hasPermissions(getContext(), perms)) {
            showToast("请开启软件定位权限及相关权限");
            PermissionPageManagement.gotoPermission(getActivity());
            return;
        }
        showToast("基础权限您已全部开启");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the two calls paired, so the
        // bus never holds a stopped fragment.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //发送消息变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case LOCATE_INFO_INIT_OVER_FROM_SEVER:
                //判断是否显示升级
                if (ConfigUtil.goUpgrade() && !ConfigUtil.HIT_DANGER_CITY_AND_ADDRESS_TAG && !ConfigUtil.SHOW_APP_PAY_TIP) {
                    main4SetVipCard.setVisibility(View.VISIBLE);
                } else {
                    main4SetVipCard.setVisibility(View.GONE);
                }

                if (!ConfigUtil.SHOW_APP_PAY) {
                    vipTv.setVisibility(View.GONE);
                    vipTagView.setVisibility(View.GONE);
                }

                // The order center shows when payment is enabled or when the user is already a
                // VIP.
                if (ConfigUtil.SHOW_APP_PAY || UserUtils.isVip()) {
                    orderCenterRl.setVisibility(View.VISIBLE);
                } else {
                    orderCenterRl.setVisibility(View.GONE);
                }

                if (!ConfigUtil.SHOW_APP_PAY) {
                    vipTv.setVisibility(View.GONE);
                    vipTagView.setVisibility(View.GONE);
                }
                // The free-trial row shows when the config allows it or the user is a VIP. This
                // can show the row again after NO_PERMISSION hid it.
                if (ConfigUtil.SHOW_MY_PAGE_TRY || UserUtils.isVip()) {
                    applyTryLl.setVisibility(View.VISIBLE);
                } else {
                    applyTryLl.setVisibility(View.GONE);
                }
                // The manual row shows when its config flag is on or when showPayTip returns true.
                if (ConfigUtil.SHOW_MY_PAGE_MANUAL || ConfigUtil.showPayTip()) {
                    manualLl.setVisibility(View.VISIBLE);
                } else {
                    manualLl.setVisibility(View.GONE);
                }
                break;
            case NO_PERMISSION:     //无权限隐藏试用
                // Hides only the trial row; a later server-init event can make it visible again.
                applyTryLl.setVisibility(View.GONE);
                break;
        }

    }


}
