/*
 * Home screen card showing the user's own locate code, nickname and last reported address, plus a
 * demo account card and a monitor entry, with pulsing and rotating decorations. initUI, run from
 * the base onViewCreated, starts the animations and sets fonts; this class's onViewCreated then
 * sizes the cards and fills in text. While started it is registered on EventBus, so the latest
 * sticky location event updates the address and time. Taps open real-time or history screens for
 * the demo account or the user's own code, and history and the monitor are gated by the upgrade
 * check.
 */
package com.syvodor.luckfind.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.FriendListActivity;
import com.syvodor.luckfind.activity.HistoryTrackShowActivity;
import com.syvodor.luckfind.activity.RealTimeLocateActivity;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.util.AnimUtils;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.DensityUtil;
import com.syvodor.luckfind.util.MapServiceUtils;
import com.syvodor.luckfind.util.UserUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 定位信息显示
 */
@ContentView(R.layout.fragment_main2_show_locate)
public class Main2ShowLocateFragment extends BaseFragment {


    @ViewInject(R.id.self_name_tv)
    private TextView selfNameTv;

    @ViewInject(R.id.self_locate_iv)
    private ImageView selfLocateIv;
    @ViewInject(R.id.self_code_tv)
    private TextView selfCodeTv;

    @ViewInject(R.id.self_address_tv)
    private TextView selfAddressTv;

    @ViewInject(R.id.demo_locate_iv)
    private ImageView demoLocateIv;

    @ViewInject(R.id.demo_code_tv)
    private TextView demoCodeTv;


    @ViewInject(R.id.date_time_tv)
    private TextView dateTimeTv;

    @ViewInject(R.id.monitor_rl)
    private RelativeLayout monitorRl;

    @ViewInject(R.id.demo_rl)
    private RelativeLayout locateTestRl;

    @ViewInject(R.id.my_card_rl)
    private RelativeLayout myCardRl;


    @ViewInject(R.id.tt_express_container)
    private FrameLayout ttExpressContainer;
    @ViewInject(R.id.monitor_online_view)
    private View monitorOnlineView;

    @ViewInject(R.id.fragment_monitor_tv)
    private TextView fragmentMonitorTv;
    @ViewInject(R.id.my_self_fun_tv)
    private TextView mySelfFunTv;


    @ViewInject(R.id.tag_fun_tv)
    private TextView tagFunTv;


    @ViewInject(R.id.test_time_tv)
    private TextView testTimeTv;

    @ViewInject(R.id.locate_bg_iv)
    private View locateBgIv;

    @ViewInject(R.id.earth_iv)
    private ImageView earthIv;

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    DensityUtil densityUtil;

    /**
     * Created in initUI and cancelled in onDestroyView, so the rotation stops with the view.
     */
    private ObjectAnimator objectAnimator;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        objectAnimator.cancel();
    }

    @Override
    public void initUI() {
        setWhiteWindowColor();
        selfLocateIv.setAnimation(AnimUtils.scaleAnimation());
        demoLocateIv.setAnimation(AnimUtils.scaleAnimation());
        // The earth image turns once every 20 s; a repeat count of 100 plays it 101 times, 2020 s
        // or about 33.7 minutes, after which it rests at 360 degrees.
        objectAnimator = ObjectAnimator.ofFloat(earthIv, "rotation", 0.0F, 360.0F);
        objectAnimator.setDuration(20000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(100);
        objectAnimator.start();
        monitorOnlineView.setAnimation(AnimUtils.scaleAnimation());
        fragmentMonitorTv.setTypeface(getDefaultTypeface());
        mySelfFunTv.setTypeface(getDefaultTypeface());
        tagFunTv.setTypeface(getDefaultTypeface());
        locateBgIv.setAnimation(AnimUtils.scaleAnimation());
        titleTv.setTypeface(getDefaultTypeface());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs injection and initUI first, so the views and animator exist before the code
        // below touches them.
        super.onViewCreated(view, savedInstanceState);
        densityUtil = new DensityUtil(getContext());
        initView();
        testTimeTv.setText(DateUtil.getCurrentDateTime2());
        // Nicknames beginning with the fixed prefix leave selfNameTv as it is.
        if (!UserUtils.USER_INFO.getNike().startsWith("小哥哥")) {
            selfNameTv.setText(UserUtils.USER_INFO.getNike());
        }
    }

    /**
     * Sticky: when registered in onStart, EventBus at once delivers the most recent MessageEvent
     * posted as sticky, so an address reported while this screen was stopped still shows.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case LOAD_LOCATE:
                if (selfAddressTv == null || dateTimeTv == null) {
                    //fragment未初始化
                    return;
                }
                String messageContent = messageEvent.getContent();
                if (TextUtils.isEmpty(messageContent)) {
                    return;
                }
                // The payload is a JSON object whose address field is shown; the time shown is
                // when the event is handled here, not a time from the payload.
                JSONObject objLocate = JSON.parseObject(messageContent);
                selfAddressTv.setText(objLocate.getString("address"));
                dateTimeTv.setText(DateUtil.getSpecifyDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop; each restart re-delivers the latest sticky
        // event.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /////////////======其他方法==========

    private void initView() {
        selfCodeTv.setText(UserUtils.getMyLocateCode());
        // The demo card is shown or removed by a config flag; it is still sized below either way.
        if (ConfigUtil.SHOW_LOCATE_TEST) {
            locateTestRl.setVisibility(View.VISIBLE);
        } else {
            locateTestRl.setVisibility(View.GONE);
        }

        //根据屏幕宽度重新设置
        int screenW = densityUtil.getScreenWidth() - densityUtil.dip2px(50);
        // screenW is the screen width less 50 dp, split into two half-width cards, with the
        // monitor row 10 dp wider than both; e.g. if getScreenWidth() gives 1080, dip2px(50) gives
        // 150 and dip2px(10) gives 30, each card is 465 and the monitor row 960.
        ViewGroup.LayoutParams layoutParams = locateTestRl.getLayoutParams();
        layoutParams.width = screenW / 2;
        locateTestRl.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = myCardRl.getLayoutParams();
        layoutParams2.width = screenW / 2;
        myCardRl.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams3 = monitorRl.getLayoutParams();
        layoutParams3.width = screenW + densityUtil.dip2px(10);
        monitorRl.setLayoutParams(layoutParams3);

    }


    @Event({R.id.real_time_locate_demo_tv,
            R.id.query_history_demo_tv,
            R.id.self_real_time_locate_tv,
            R.id.query_history_self_tv,
            R.id.monitor_rl
    })
    private void pageEventOnclick(View view) {
        // Demo buttons open the screen for the fixed showcase account code with flag true; the
        // user's own buttons use their locate code with flag false. Real-time locating opens
        // without a check, while history and the monitor list open only when checkVipStatus
        // returns false, and otherwise the upgrade screen opens instead.
        switch (view.getId()) {
            case R.id.real_time_locate_demo_tv:
                MapServiceUtils.launchActivity(getContext(), "1000000000", "功能展示账号", true, RealTimeLocateActivity.class);
                break;
            case R.id.query_history_demo_tv:
                MapServiceUtils.launchActivity(getContext(), "1000000000", "功能展示账号", true, HistoryTrackShowActivity.class);
                break;
            case R.id.self_real_time_locate_tv:
                MapServiceUtils.launchActivity(getContext(), UserUtils.getMyLocateCode(), "自己", false, RealTimeLocateActivity.class);
                break;
            case R.id.query_history_self_tv:
                if (!checkVipStatus("历史轨迹", false, true)) {
                    MapServiceUtils.launchActivity(getContext(), UserUtils.getMyLocateCode(), "自己", false, HistoryTrackShowActivity.class);
                }
                break;
            case R.id.monitor_rl:
                if (!checkVipStatus("监控中心", false, true)) {
                    startActivity(new Intent(getContext(), FriendListActivity.class));
                }
                break;
        }
    }

}
