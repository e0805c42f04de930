/*
 * Shows one friend's location-sharing entry, passed in as a JSON string in the "locateInfo" intent
 * extra, and lays out the screen for the authorization status the server reports for that entry's
 * code. initViews calls intData first, which sets the shared code field, and then
 * checkLocateStatus, which sends that code and hands a numeric reply to initLocateStatus. Only the
 * PASS status goes on, half a second later, to queryLastLocate, whose result showLocate renders
 * along with an age check on the location time. The click handler deletes the friend through the
 * server or opens the real-time and history screens with the same code.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.antonionicolaspina.revealtextview.RevealTextView;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.CommonDialog;
import com.syvodor.luckfind.dialog.LocateOptTipsDialog;
import com.syvodor.luckfind.enums.UserLocateAuthStatus;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.AmapLocateUtils;
import com.syvodor.luckfind.util.AnimUtils;
import com.syvodor.luckfind.util.CommonUtils;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.MapServiceUtils;
import com.syvodor.luckfind.util.UserUtils;

import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_friend_detail)
public class FriendDetailActivity extends BaseActivity {

    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;

    @ViewInject(R.id.name_head_tv)
    private TextView nameHeadTv;

    @ViewInject(R.id.name_tv)
    private TextView nameTv;

    @ViewInject(R.id.status_tv)
    private TextView statusTv;

    @ViewInject(R.id.address_tv)
    private TextView addressTv;

    @ViewInject(R.id.code_rtv)
    private RevealTextView codeRtv;

    @ViewInject(R.id.address_ll)
    private LinearLayout addressLl;

    @ViewInject(R.id.tip_tv)
    private TextView tipTv;

    @ViewInject(R.id.locate_time_tv)
    private TextView locateTimeTv;

    @ViewInject(R.id.locate_type_tv)
    private TextView locateTypeTv;

    @ViewInject(R.id.auth_tip_ll)
    private LinearLayout authTipLl;

    @ViewInject(R.id.locate_iv)
    private ImageView locateIv;

    private String code;

    private AmapLocateUtils locateService;

    /**
     * Adds nothing to the base class; this screen's setup is in initViews.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        locateIv.setAnimation(AnimUtils.scaleAnimation());
        // intData must run before checkLocateStatus because it sets code, which the status request
        // sends as locateCode; when the extra is empty, code is left null.
        intData();
        checkLocateStatus();
        addVipFloatView(this, rootView);
        nameHeadTv.setTypeface(getDefaultTypeface());
    }

    private void checkLocateStatus() {
        dialogLoadUtils.showDialog(this, "权限检查中");
        RequestParams params = new RequestParams(ServerUrls.LOCATE_STATUS_V3);
        params.addBodyParameter("locateCode", this.code);
        HttpUtil.get(FriendDetailActivity.this, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                // The loading dialog shown above is dismissed here before the reply is checked, so
                // it closes for good and bad replies alike.
                dialogLoadUtils.dissDialog();

                // Only a reply made of digits is parsed into a status; empty or non-numeric text
                // gives an error toast and leaves the status views as the layout defines them.
                if (result != null && !TextUtils.isEmpty(result) && CommonUtils.isNumeric(result)) {
                    initLocateStatus(Integer.valueOf(result));
                } else {
                    showToastError("服务器返回异常");
                }
            }
        });
    }


    //  展示信息前的处理
    private void intData() {
        String locateInfo = this.getIntent().getStringExtra("locateInfo");
        if (TextUtils.isEmpty(locateInfo)) {
            showToastError("数据异常");
            return;
        }
        // The extra is a JSON object, and only its code and remarks fields are read here.
        JSONObject rowObject = JSON.parseObject(locateInfo);
        this.code = rowObject.getString("code");

        codeRtv.setAnimatedText(this.code);
        String remarks = rowObject.getString("remarks");
        nameTv.setText(remarks);
        // The avatar text is the first one or two characters of remarks, e.g. "Alice" gives "Al"
        // and "A" gives "A"; the length check is needed because substring(0, 2) would throw on a
        // single character, and empty or null remarks leave the avatar text untouched.
        if (!TextUtils.isEmpty(remarks)) {
            if (remarks.length() == 1) {
                nameHeadTv.setText(rowObject.getString("remarks"));
            } else {
                nameHeadTv.setText(rowObject.getString("remarks").substring(0, 2));
            }
        }

        // Codes beginning with "888" are labelled as plugin-based locating and every other code as
        // app-based locating.
        if (code.startsWith("888")) {
            locateTypeTv.setText("应用插件定位");
        } else {
            locateTypeTv.setText("应用端定位");
        }
    }


    //  获取授权状态
    private void initLocateStatus(int status) {
        // The server's integer is turned into the enum here, and each case below sets the status
        // text, its colour and which rows are visible.
        UserLocateAuthStatus userLocateAuthStatus = UserLocateAuthStatus.getByCode(status);
        switch (userLocateAuthStatus) {
            // APPLY and NO_USER show the same text, hide the same rows and show the VIP-only auth
            // tip; they differ only in status colour.
            case APPLY:
                statusTv.setText("等待授权");
                statusTv.setTextColor(getResources().getColor(R.color.new_find_you_status_init));
                addressLl.setVisibility(View.GONE);
                tipTv.setText("请联系对方账号为你授权");
                locateTimeTv.setVisibility(View.GONE);
                if (UserUtils.isVip()) {
                    authTipLl.setVisibility(View.VISIBLE);
                } else {
                    authTipLl.setVisibility(View.GONE);
                }
                break;
            // PASS is the only case that shows the address row and hides the tip, and it is the
            // only path that queries the last location.
            case PASS:
                statusTv.setText("已授权");
                tipTv.setVisibility(View.GONE);
                statusTv.setTextColor(getResources().getColor(R.color.new_find_you_status_pass));
                addressLl.setVisibility(View.VISIBLE);
                // The query is posted 500 ms later on the looper of the thread running this case.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        queryLastLocate();
                    }
                }, 500);
                break;
            // REJECT and CLOSE hide the address and time rows and differ only in their texts;
            // neither touches authTipLl.
            case REJECT:
                statusTv.setText("申请被拒绝");
                statusTv.setTextColor(getResources().getColor(R.color.new_find_you_status_reject));
                addressLl.setVisibility(View.GONE);
                tipTv.setText("你的定位请求已被对方拒绝");
                locateTimeTv.setVisibility(View.GONE);
                break;
            case CLOSE:
                statusTv.setText("对方已关闭定位");
                statusTv.setTextColor(getResources().getColor(R.color.new_find_you_status_reject));
                addressLl.setVisibility(View.GONE);
                tipTv.setText("对方已关闭定位，禁止所有人查看");
                locateTimeTv.setVisibility(View.GONE);
                break;
            case NO_USER:
                statusTv.setText("等待授权");
                statusTv.setTextColor(getResources().getColor(R.color.new_find_you_status_reject));
                addressLl.setVisibility(View.GONE);
                tipTv.setText("请联系对方账号为你授权");
                locateTimeTv.setVisibility(View.GONE);
                if (UserUtils.isVip()) {
                    authTipLl.setVisibility(View.VISIBLE);
                } else {
                    authTipLl.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void showLocateTip() {
    }

    // 查询授权人最后定位
    private void queryLastLocate() {
        locateService = AmapLocateUtils.getInstance();
        // On success the address arrives as a JSON string that showLocate parses; on failure the
        // numeric code is turned into a message.
        locateService.getRealAddress(FriendDetailActivity.this, code, false, new AmapLocateUtils.RealAddressListener() {
            @Override
            public void success(String address) {
                showLocate(address);
            }

            @Override
            public void fail(int code) {
                // Here code is the failure parameter, which shadows the field of the same name,
                // and its enum's msg goes into tipTv.
                UserLocateAuthStatus userLocateAuthStatus = UserLocateAuthStatus.getByCode(code);
                tipTv.setText(userLocateAuthStatus.msg);
            }
        });
    }

    //  展示授权人的定位
    private void showLocate(String address) {
        // The time row is made visible in both branches below.
        locateTimeTv.setVisibility(View.VISIBLE);
        // With no address, the time row shows the current moment instead of a location time, and
        // the tip dialog opens.
        if (TextUtils.isEmpty(address)) {
            addressTv.setText("未查询到位置信息");
            locateTimeTv.setText(DateUtil.getSpecifyDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            new LocateOptTipsDialog(FriendDetailActivity.this).showDialog();
        } else {
            // The address JSON carries address and locateUpdateTime; the time is shown as
            // received, then read again as a Date for the age check.
            JSONObject rowObject = JSON.parseObject(address);
            addressTv.setText(rowObject.getString("address"));
            locateTimeTv.setText(rowObject.getString("locateUpdateTime"));
            Date locateUpdateTime = rowObject.getDate("locateUpdateTime");
            // Both times are in milliseconds and the limit is 600 * 1000 = 600000, so a location
            // updated at 12:00:00 brings up the tip dialog once now passes 12:10:00.
            Date now = new Date();
            // 间隔超过10分钟提醒到
            if (now.getTime() - locateUpdateTime.getTime() > 600 * 1000) {
                new LocateOptTipsDialog(FriendDetailActivity.this).showDialog();
            }
        }
    }

    @Event(value = {R.id.back_iv, R.id.del_iv, R.id.real_time_locate_demo_tv, R.id.query_history_tv})
    private void pageOnclick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.del_iv:                        //  删除好友
                // The delete request is sent only from the dialog's agree listener, so closing the
                // dialog any other way sends nothing.
                CommonDialog commonDialog = new CommonDialog(this, "删除后将无法恢复哦，被授权的定位权限也将失去哦，请确认~", new CommonDialog.AgreeListener() {
                    @Override
                    public void onClick(View view) {
                        dialogLoadUtils.showDialog(FriendDetailActivity.this, "删除中");
                        RequestParams params = new RequestParams(ServerUrls.DEL_FRIEND);
                        params.addBodyParameter("code", code);
                        HttpUtil.get(FriendDetailActivity.this, params, new HttpListener() {
                            @Override
                            public void onSuccess(String result) {
                                showToast("删除成功");
                                dialogLoadUtils.dissDialog();
                                // FriendListActivity reloads its list in onActivityResult when it
                                // gets request code 101 together with this result code 101.
                                setResult(101);
                                finish();
                            }
                        });
                    }
                }, null);
                commonDialog.setAgreeTv("确认删除");
                commonDialog.showDialog();
                break;
            case R.id.real_time_locate_demo_tv:
                // Both screens receive the friend code and the name shown in nameTv, which is the
                // remarks text set in intData.
                MapServiceUtils.launchActivity(FriendDetailActivity.this, code, nameTv.getText().toString(), false, RealTimeLocateActivity.class);
                break;
            case R.id.query_history_tv:
                MapServiceUtils.launchActivity(FriendDetailActivity.this, code, nameTv.getText().toString(), false, HistoryTrackShowActivity.class);
                break;
            default:
                break;
        }
    }
}
