/*
 * Drives the locate tab: it fills the device's own location card from sticky EventBus messages and
 * checks a typed, picked or scanned phone number or locate code. It asks the server whether that
 * user exists and then offers to add them as a friend. Events arrive only between onStart and
 * onStop, because registration follows that span. The first location to arrive triggers
 * locateInitOver exactly once, which sets the city flags in ConfigUtil and posts
 * LOCATE_INFO_INIT_OVER; if the fragment is not resumed yet, that step waits for onResume.
 */
package com.syvodor.luckfind.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.MainActivity;
import com.syvodor.luckfind.activity.ScanInitActivity;
import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.MessageType;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.AddFriendDialog;
import com.syvodor.luckfind.dialog.ContactsPermissionDialog;
import com.syvodor.luckfind.dialog.NoVipLocateCheckDialog;
import com.syvodor.luckfind.dialog.UserNoExistDialog;
import com.syvodor.luckfind.enums.EventType;
import com.syvodor.luckfind.enums.UserLocateAuthStatus;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.CommonUtils;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.EventUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.google.zxing.integration.android.IntentIntegrator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 定位页：我的位置卡片，按手机号/定位码查找对方，通讯录或扫码添加好友
 */
@ContentView(R.layout.fragment_main1_locate)
public class Main1LocateFragment extends MainLocateBaseFragment {

    /**
     * Both location permissions must be granted; hasPermissions with this array is false if either
     * one is missing.
     */
    private static final String[] LOCATE_PERMS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @ViewInject(R.id.tips_tv)
    private TextView tipsTv;
    @ViewInject(R.id.locate_et)
    private EditText locateEt;
    @ViewInject(R.id.my_address_tv)
    private TextView myAddressTv;
    @ViewInject(R.id.locate_info_tv)
    private TextView locateInfoTv;

    /**
     * 最近一次收到的定位 JSON，收到前为 null
     */
    private String myLocateInfo;
    /**
     * Guards locateInitOver, so the city checks and the LOCATE_INFO_INIT_OVER post happen once per
     * fragment instance, even though both onResume and every new LOAD_LOCATE can reach it.
     */
    private boolean locateInitOver = false;

    @Override
    public void initUI() {
        myAddressTv.setText("正在获取位置...");
        // Starts the server config loads early. Their answers arrive asynchronously and overwrite
        // ConfigUtil's defaults, so any check that runs before they return still sees the
        // defaults.
        ConfigUtil.loadConfig(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here at once delivers the latest sticky messages, so a location posted
        // before this fragment started still reaches the card.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning with the permission still off restores the prompt
        // text and posts NO_PERMISSION again.
        if (!EasyPermissions.hasPermissions(getContext(), LOCATE_PERMS)) {
            myAddressTv.setText("未开启定位权限，点击开启");
            EventBus.getDefault().post(MessageEvent.newInstance(MessageType.NO_PERMISSION));
        }
        // Finishes an init that was deferred because the location arrived while the fragment was
        // not resumed.
        if (myLocateInfo != null) {
            locateInitOver();
        }
    }

    /**
     * sticky：注册时会收到最后一条粘性消息（如最近的 LOAD_LOCATE）
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case LOAD_LOCATE:
                // An empty LOAD_LOCATE is ignored, so the card keeps the text it already shows.
                if (!TextUtils.isEmpty(messageEvent.getContent())) {
                    showMyLocate(messageEvent.getContent());
                }
                break;
            case APPLY_LOCATE_PERMS_SUCCESS:
                // Resets the text only while no location has been shown, so a known address is not
                // overwritten.
                if (myLocateInfo == null) {
                    myAddressTv.setText("正在获取位置...");
                }
                break;
            case PERMISSION_READ_CONTACT:
                // 只处理一次，否则每次回到本页都会重新打开通讯录
                EventBus.getDefault().removeStickyEvent(messageEvent);
                pickContact();
                break;
            case MAIN_TIPS_INIT:
                tipsTv.setText("开启定位权限后即可使用定位功能");
                break;
            case MAIN_TIPS_DANGEROUS_AND_VIP:
                tipsTv.setText("查看对方位置需经对方授权同意，请先添加对方为好友");
                break;
            case MAIN_TIPS_NORMAL:
                tipsTv.setText("输入对方手机号或定位码，即可查找对方位置");
                break;
            default:
                break;
        }
    }

    private void showMyLocate(String locateInfo) {
        myLocateInfo = locateInfo;
        // locateInfo must parse as a JSON object; if the address key is missing, getString gives
        // null and the view shows empty text.
        myAddressTv.setText(JSON.parseObject(locateInfo).getString("address"));
        locateInfoTv.setText(TextUtils.join("\n", getShowCardLocateInfo(locateInfo)));
        // 粘性消息在 onStart 注册时就会送到，那时 MainActivity 可能还没注册，所以未 resume 时留给 onResume
        if (isResumed()) {
            locateInitOver();
        }
    }

    /**
     * 首次拿到位置后判断城市，并通知 MainActivity 位置信息初始完毕（只做一次）
     */
    private void locateInitOver() {
        if (locateInitOver) {
            return;
        }
        locateInitOver = true;
        JSONObject locateObject = JSON.parseObject(myLocateInfo);
        isAuthCity(locateObject);
        if (isDangerCityAndAddress(locateObject)) {
            // This code only ever sets the flag and never clears it, so once a location has hit
            // the list the static tag stays true for the process.
            ConfigUtil.HIT_DANGER_CITY_AND_ADDRESS_TAG = true;
        }
        // Sends the same JSON along, so the receiver does not have to wait for another
        // LOAD_LOCATE.
        EventBus.getDefault().post(MessageEvent.newInstance(MessageType.LOCATE_INFO_INIT_OVER, myLocateInfo));
    }

    @Event({R.id.locate_tv, R.id.contacts_tv, R.id.scan_tv, R.id.my_locate_ll})
    private void pageOnclick(View view) {
        switch (view.getId()) {
            case R.id.locate_tv:
                // Trimmed so that surrounding spaces do not fail the numeric check.
                locate(locateEt.getText().toString().trim());
                break;
            case R.id.contacts_tv:
                checkContactsPermission();
                break;
            case R.id.scan_tv:
                scanQrCode();
                break;
            case R.id.my_locate_ll:
                // When the permissions are already granted, tapping the card does nothing.
                if (!EasyPermissions.hasPermissions(getContext(), LOCATE_PERMS)) {
                    EventBus.getDefault().post(MessageEvent.newInstance(MessageType.APPLY_LOCATE_PERMISSION));
                }
                break;
        }
    }

    /**
     * 按手机号或定位码查找对方：需升级的用户先看检查弹窗；否则查询对方是否存在，存在则添加好友
     */
    private void locate(String code) {
        // Rejects empty input, and anything CommonUtils.isNumeric refuses, before any event or
        // network call is made.
        if (TextUtils.isEmpty(code) || !CommonUtils.isNumeric(code)) {
            showToast("请输入正确的手机号或定位码");
            return;
        }
        EventUtils.event(getContext(), EventType.CLICK_MAP_LOCATE);
        // A user who needs an upgrade gets the check dialog instead of a lookup, unless the device
        // hit a listed city or address or pay is shown in its tips form; in those two cases the
        // query goes ahead.
        if (ConfigUtil.goUpgrade() && !ConfigUtil.HIT_DANGER_CITY_AND_ADDRESS_TAG && !ConfigUtil.SHOW_APP_PAY_TIP) {
            new NoVipLocateCheckDialog(getActivity(), code, code,
                    view -> startActivity(new Intent(getContext(), UpdateVipActivity.class)), null).showDialog();
            return;
        }
        // Both callbacks dismiss the loading dialog, so every way out of the request closes it.
        dialogLoadUtils.showDialog(getActivity(), "查询中");
        RequestParams params = new RequestParams(ServerUrls.CHECK_LOCATE_FRIEND);
        params.addBodyParameter("friendCode", code);
        HttpUtil.get(getContext(), params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                dialogLoadUtils.dissDialog();
                // 服务端返回 UserLocateAuthStatus 的代码，NO_USER 表示没有这个用户
                if (TextUtils.isEmpty(result) || !CommonUtils.isNumeric(result)
                        || UserLocateAuthStatus.getByCode(Integer.valueOf(result)) == UserLocateAuthStatus.NO_USER) {
                    // Both button callbacks passed here are empty.
                    new UserNoExistDialog(code, getActivity(), view -> {
                    }, view -> {
                    }).showDialog();
                } else {
                    showAddFriendDialog(code, "来源：号码查找");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                dialogLoadUtils.dissDialog();
                showToastError(msg);
            }
        });
    }

    private void showAddFriendDialog(String code, String source) {
        // The success callback only shows a toast, because the other user still has to authorise
        // the request.
        new AddFriendDialog(getActivity(), code, source, null,
                result -> showToast("添加成功，等待对方授权")).showDialog();
    }

    /**
     * 扫到好友二维码（11 位数字定位码）后添加好友，由 MainActivity.onActivityResult 调用
     */
    public void scanQrCodeResult(String code) {
        showAddFriendDialog(code, "来源：扫码添加");
    }

    /**
     * 通过 Activity 发起扫码：ScanInitActivity 说明并申请相机权限后转到 ScanActivity，
     * 结果以 IntentIntegrator.REQUEST_CODE 回到 MainActivity。
     */
    private void scanQrCode() {
        new IntentIntegrator(getActivity()).setCaptureActivity(ScanInitActivity.class).initiateScan();
    }

    /**
     * 已有通讯录权限则直接选联系人；否则说明后由 Activity 申请（请求码 172），
     * 授权后 MainActivity 发出 PERMISSION_READ_CONTACT 再打开通讯录
     */
    private void checkContactsPermission() {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_CONTACTS)) {
            pickContact();
            return;
        }
        // The request goes through the activity rather than the fragment, so the grant is reported
        // to MainActivity, and the pick resumes through the PERMISSION_READ_CONTACT event handled
        // above.
        new ContactsPermissionDialog(getActivity(),
                view -> ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS}, MainActivity.PERMISSION_CODE_READ_CONTACTS),
                view -> {
                }).showDialog();
    }

    private void pickContact() {
        // Reuses the permission request code as the activity request code, and onActivityResult
        // below matches on that same value.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                MainActivity.PERMISSION_CODE_READ_CONTACTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK and is ignored.
        if (requestCode == MainActivity.PERMISSION_CODE_READ_CONTACTS && resultCode == Activity.RESULT_OK) {
            String tel = getContacts(data);
            // No number from getContacts means the lookup is skipped and an error toast is shown
            // instead.
            if (TextUtils.isEmpty(tel)) {
                showToastError("该联系人没有手机号码");
                return;
            }
            locateEt.setText(tel);
            // The picked number is shown in the field and goes through the same checks and lookup
            // as typed input.
            locate(tel);
        }
    }
}
