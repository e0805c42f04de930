/*
 * Shows and edits the location settings: collection interval, pack-upload interval, location
 * sharing, auto-locate and the location-service switch. onCreate fills the views from
 * PreferenceUtil and UserUtils.USER_INFO first, and only then attaches the switch listeners, so
 * restoring the saved states raises no events. Each change writes its preference, and service,
 * interval and auto-locate changes also post a sticky MessageEvent through EventBus. The sharing
 * switch also updates USER_INFO and sends the new status to the server. The number pickers keep
 * the pack interval a whole multiple of the collection interval, two to five times it.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.qqtheme.framework.picker.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.syvodor.luckfind.BootApp;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.MessageType;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.CommonTipsDialog;
import com.syvodor.luckfind.dialog.DialogLoadUtils;
import com.syvodor.luckfind.enums.LocateStatus;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.syvodor.luckfind.util.Utils;
import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_locate_set)
public class LocateSetActivity extends BaseActivity {
    BootApp app = null;

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.time_tv)
    private TextView timeTv;
    @ViewInject(R.id.pack_time_tv)
    private TextView packTimeTv;
    @ViewInject(R.id.show_notify_sb)
    private SwitchButton showNotifySb;
    @ViewInject(R.id.locate_share_sb)
    private SwitchButton locateShareSb;
    @ViewInject(R.id.auto_locate_sb)
    private SwitchButton autoLocateSb;
    @ViewInject(R.id.locate_service_sb)
    private SwitchButton locateServiceSb;
    /**
     * One loading dialog is shared by every updateServerStatus call; it is shown before the
     * request and dismissed in both callbacks.
     */
    private DialogLoadUtils loadUtils = new DialogLoadUtils();

    /**
     * Left empty; the view setup runs in initView, which onCreate calls.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteWindowColor();
        // initView must run before checkBtnListener: the restored setChecked calls happen while no
        // listener is attached, so opening the screen sends no server update and posts no event.
        initView();
        app = (BootApp) this.getApplication();
        checkBtnListener();

    }
    @Event(value = {R.id.back_iv})
    private void pageOnclick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }


    private void initView() {
        // Defaults 2 and 10 apply when nothing is stored; both fields show the number followed by
        // the seconds label.
        timeTv.setText(PreferenceUtil.getInt("collection_time", 2) + "秒");
        packTimeTv.setText(PreferenceUtil.getInt("pack_time", 10) + "秒");
        // Sharing shows as on only when the stored locate status equals LocateStatus.OPEN.code;
        // getUserInfoByDefault is given 0 as its fallback.
        locateShareSb.setChecked(UserUtils.getUserInfoByDefault(UserUtils.USER_INFO.getLocateStatus(), 0) == LocateStatus.OPEN.code);
        autoLocateSb.setChecked(PreferenceUtil.getBool("locate_locate", true));
        titleTv.setTypeface(getDefaultTypeface());
        locateServiceSb.setChecked(PreferenceUtil.getBool("user_local_collection", true));
        // Attached after setChecked above, so the restored state shows no toast. Each toggle posts
        // a sticky open or close event and stores the choice so initView restores it next time.
        locateServiceSb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                showToast("定位服务已启动");
                EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.OPEN_LOCATE_SERVICE));
            } else {
                showToast("定位服务已关闭");
                EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.CLOSE_LOCATE_SERVICE));
            }
            PreferenceUtil.putBool("user_local_collection", isChecked);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen repeats the VIP check.
        checkVipStatus("定位设置", true, true);
    }

    public void pageOver(View view) {
        finish();
    }


    @Event(value = {R.id.collection_time_rl, R.id.pack_time_rl, R.id.auto_locate_iv, R.id.question_locate_iv, R.id.collection_time_iv, R.id.locate_service_iv, R.id.pack_time_iv})
    private void pageOnclickEvent(View view) {
        switch (view.getId()) {
            case R.id.collection_time_rl:
                //频率
                NumberPicker picker = new NumberPicker(this);
                picker.setTitleText("采集频率");
                picker.setSubmitTextColor(getResources().getColor(R.color.new_main_color));
                picker.setDividerColor(getResources().getColor(R.color.new_main_color));
                picker.setLabel("秒");
                picker.setHeight(500);
                picker.setItemWidth(100);
                picker.setTopLineColor(getResources().getColor(R.color.new_main_color));
                picker.setLabelTextColor(getResources().getColor(R.color.new_main_color));
                picker.setTextColor(getResources().getColor(R.color.new_main_color));
                picker.setCancelTextColor(getResources().getColor(R.color.text_gray));
                // Offers 2 to 10 seconds in steps of 1, and the stored value (default 2) is
                // preselected.
                picker.setOffset(1);
                picker.setRange(2, 10, 1);
                picker.setSelectedItem(PreferenceUtil.getInt("collection_time", 2));

                picker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
                    @Override
                    public void onNumberPicked(int index, Number item) {
                        // Picking a collection interval resets the pack interval to twice that
                        // value. Picking 4 shows and stores 4 and 8 seconds, so the pack value
                        // starts at the bottom of the range the pack picker offers.
                        timeTv.setText(item.intValue() + "秒");
                        packTimeTv.setText(item.intValue() * 2 + "秒");
                        PreferenceUtil.putInt("collection_time", item.intValue());
                        PreferenceUtil.putInt("pack_time", item.intValue() * 2);
                        // Posted sticky, so a subscriber that registers later still receives the
                        // latest interval change.
                        EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.MAP_LOCATE_COLLECT_TIME));
                        showToast("设置已生效");
                    }
                });
                picker.show();
                break;
            case R.id.pack_time_rl:

                // Read each time the picker opens, so its range follows the latest collection
                // interval.
                int collectionInterval = PreferenceUtil.getInt("collection_time", 2);
                //打包上传频率
                NumberPicker picker2 = new NumberPicker(this);
                picker2.setTitleText("打包上传频率");
                picker2.setSubmitTextColor(getResources().getColor(R.color.new_main_color));
                picker2.setDividerColor(getResources().getColor(R.color.new_main_color));
                picker2.setLabel("秒");
                picker2.setHeight(500);
                picker2.setItemWidth(100);
                picker2.setTopLineColor(getResources().getColor(R.color.new_main_color));
                picker2.setLabelTextColor(getResources().getColor(R.color.new_main_color));
                picker2.setTextColor(getResources().getColor(R.color.new_main_color));
                picker2.setCancelTextColor(getResources().getColor(R.color.text_gray));
                picker2.setOffset(1);
                //请求的间隔次数内，至少是2次
                picker2.setRange(2 * collectionInterval, 5 * collectionInterval, collectionInterval);
                // The default of 10 equals five times the default collection interval of 2.
                int time = PreferenceUtil.getInt("pack_time", 10);
                picker2.setSelectedItem(time);
                picker2.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
                    @Override
                    public void onNumberPicked(int index, Number item) {
                        packTimeTv.setText(item.intValue() + "秒");
                        // Only the preference is written; unlike the collection picker, no event
                        // is posted here.
                        PreferenceUtil.putInt("pack_time", item.intValue());
                        showToast("设置已生效");
                    }
                });
                picker2.show();

                break;
            case R.id.question_locate_iv:
                //开启共享位置
                showTipDialog(getResources().getString(R.string.question_tip_locate_share));
                break;
            case R.id.auto_locate_iv:
                showTipDialog(getResources().getString(R.string.question_tip_auto_locate));
                break;
            case R.id.collection_time_iv:
                showTipDialog(getResources().getString(R.string.question_tip_colletion));
                break;
            case R.id.locate_service_iv:
                showTipDialog(getResources().getString(R.string.question_tip_locate_service));
                break;
            case R.id.pack_time_iv:
                showTipDialog(getResources().getString(R.string.question_tip_pack));
                break;
        }
    }


    /**
     * Opens a new CommonTipsDialog on every tap; the help icons differ only in the string resource
     * they pass.
     */
    private void showTipDialog(String tip) {
        new CommonTipsDialog(this, tip).showDialog();
    }


    /**
     * Called from onCreate after initView, so these three listeners only see toggles made by the
     * user.
     */
    private void checkBtnListener() {

        locateShareSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //给服务器更新自己的状态
                UserUtils.USER_INFO.setLocateStatus(isChecked ? LocateStatus.OPEN.code : LocateStatus.CLOSE.code);
                // The local USER_INFO is changed and saved as JSON before the request is sent,
                // independent of its answer; updateServerStatus then sends the matching OPEN or
                // CLOSE code.
                UserUtils.updateLocateUserInfo(JSON.toJSONString(UserUtils.USER_INFO));
                updateServerStatus(!isChecked ? LocateStatus.CLOSE.code : LocateStatus.OPEN.code);
            }
        });
        showNotifySb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows a restart notice and does nothing else in this listener.
                showToast("重启生效");
            }
        });
        autoLocateSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The power-use warning appears only when auto-locate is turned off.
                if (!isChecked) {
                    new CommonTipsDialog(LocateSetActivity.this, "关闭后可能会导致软件存在高耗电的情况，请知晓~").showDialog();
                }
                // Sets Constants.LOCATE_NO_CHANGE to 1 on every toggle, in either direction,
                // before the preference is saved and the event is posted.
                Constants.LOCATE_NO_CHANGE = 1;
                PreferenceUtil.putBool("locate_locate", isChecked);
                // Posts the same sticky MessageType as the collection-interval picker.
                EventBus.getDefault().postSticky(MessageEvent.newInstance(MessageType.MAP_LOCATE_COLLECT_TIME));
            }
        });
    }

    /**
     * 同步在线离线状态
     */
    private void updateServerStatus(int status){
        loadUtils.showDialog(this, "保存中");
        RequestParams params = new RequestParams(ServerUrls.CHANG_LOCATE_STATUS);
        // The status is sent as a string body parameter holding OPEN.code or CLOSE.code.
        params.addBodyParameter("status",""+status);
        HttpUtil.get(this, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                loadUtils.dissDialog();
                Utils.showToast(LocateSetActivity.this, "保存成功");
            }

            @Override
            public void onError(int errorCode, String result) {
                super.onError(errorCode, result);
                Utils.showToast(LocateSetActivity.this, "保存失败");
                loadUtils.dissDialog();
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so this activity receives events only
        // while it is visible, and each register is matched by one unregister.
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
            default:
                break;
        }
    }

}
