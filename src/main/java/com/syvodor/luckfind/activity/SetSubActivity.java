/*
 * Shows a settings sub-page whose rows open web pages, log the user out or cancel the account.
 * Clicks on every row arrive at pageOnclick through the xUtils @Event binding. That method either
 * starts an activity or, for the two account rows, may first show a confirmation dialog. Logout
 * and cancellation both end in userLoginOut, which replaces the shared UserUtils.USER_INFO with an
 * empty LocateUser, clears stored preferences and returns to the login screen. Cancellation
 * reaches it only after the server call succeeds.
 */
package com.syvodor.luckfind.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.LocateUser;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.dialog.CommonDialog;
import com.syvodor.luckfind.enums.EventType;
import com.syvodor.luckfind.enums.RegLoginType;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.ActivityManager;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.EventUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sub_set)
public class SetSubActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.manual_ll)
    private LinearLayout manualLl;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        // The manual row is visible when either flag is on; it is hidden only when
        // SHOW_SET_PAGE_MANUAL is false and showPayTip() also returns false.
        if (!ConfigUtil.SHOW_SET_PAGE_MANUAL && !ConfigUtil.showPayTip()) {
            manualLl.setVisibility(View.GONE);
        } else {
            manualLl.setVisibility(View.VISIBLE);
        }

        titleTv.setTypeface(getDefaultTypeface());
    }

    @Event({R.id.back_iv, R.id.about_us_rl, R.id.user_privacy_rl, R.id.user_licence_rl,
            R.id.third_share_lis_rl, R.id.user_info_lis_rl, R.id.manual_rl, R.id.user_login_out_rl, R.id.user_cancellation_rl})
    private void pageOnclick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.about_us_rl:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.manual_rl:
                // The analytics event is picked by VIP status at click time, so VIP and non-VIP
                // clicks are counted separately; the privacy and licence rows follow the same
                // pattern.
                EventUtils.event(this, UserUtils.isVip() ? EventType.CLICK_SET_MANUAL_VIP : EventType.CLICK_SET_MANUAL);

                // CommonWebViewActivity gets the page address under the "url" extra and its header
                // under the "title" extra; every web row here uses these two keys.
                Intent intent = new Intent(this, CommonWebViewActivity.class);

                intent.putExtra("url", ServerUrls.APP_DESC);
                intent.putExtra("title", "软件说明");

                startActivity(intent);
                break;
            case R.id.user_privacy_rl:
                EventUtils.event(this, UserUtils.isVip() ? EventType.PAGE_PRIVACY_VIP : EventType.PAGE_PRIVACY);

                Intent intent1 = new Intent(this, CommonWebViewActivity.class);

                // Unlike the constant ServerUrls addresses of the other web rows, the privacy and
                // licence addresses are built by HttpUtil from this context.
                intent1.putExtra("url", HttpUtil.getUserPrivacy(this));
                intent1.putExtra("title", "隐私政策");

                startActivity(intent1);
                break;
            case R.id.user_licence_rl:
                EventUtils.event(this, UserUtils.isVip() ? EventType.PAGE_POLICY_VIP : EventType.PAGE_POLICY);

                Intent intent2 = new Intent(this, CommonWebViewActivity.class);

                intent2.putExtra("url", HttpUtil.getUserPolicy(this));
                intent2.putExtra("title", "用户协议");

                startActivity(intent2);
                break;
            case R.id.third_share_lis_rl:
                Intent intent3 = new Intent(this, CommonWebViewActivity.class);

                intent3.putExtra("url", ServerUrls.THIRD_SHARE_LIST);
                intent3.putExtra("title", "第三方信息共享清单");

                startActivity(intent3);
                break;
            case R.id.user_info_lis_rl:
                Intent intent5 = new Intent(this, CommonWebViewActivity.class);

                intent5.putExtra("url", ServerUrls.USER_INFO_LIST);
                intent5.putExtra("title", "个人信息收集清单");

                startActivity(intent5);
                break;
            case R.id.user_login_out_rl:

                // Visitor accounts get a confirmation dialog first, because their data cannot be
                // found again after logout; any other registration type logs out at once.
                if (UserUtils.USER_INFO.getRegType() == RegLoginType.VISITOR.getCode()){
                    //如果是游客拦截强提醒
                    final CommonDialog dialog = new CommonDialog(this, "游客模式登陆，注销退出后数据将永久无法找回~",
                            new CommonDialog.AgreeListener() {
                                @Override
                                public void onClick(View v) {
                                    userLoginOut();
                                }
                            },
                            new CommonDialog.RejectListener() {
                                // The reject callback is empty, so declining leaves the user
                                // logged in on this page.
                                @Override
                                public void onClick(View v) {

                                }
                            });

                    dialog.setAgreeTv("确认退出");
                    dialog.showDialog();
                } else {
                    userLoginOut();
                }

                break;
            case R.id.user_cancellation_rl:
                // Cancellation always asks for confirmation, whatever the registration type; only
                // the agree callback sends the request.
                final CommonDialog dialog = new CommonDialog(this, "账号注销后所有记录均会被删除，请确认~",
                        new CommonDialog.AgreeListener() {
                            @Override
                            public void onClick(View v) {
                                //用户注销
                                userCancellation();
                            }
                        },
                        new CommonDialog.RejectListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                dialog.setAgreeTv("确认注销");
                dialog.showDialog();
                break;
        }
    }

    /**
     * Shared exit path for logout and for successful cancellation. The in-memory user is replaced
     * before preferences are cleared, so later reads of UserUtils.USER_INFO see an empty
     * LocateUser rather than stale data. The login screen is started before the activity manager
     * pops the stack.
     */
    private void userLoginOut() {
        //用户退出登录，清理数据

        UserUtils.USER_INFO = new LocateUser();

        PreferenceUtil.clearAllData(this);

        startActivity(new Intent(this, LoginActivity.class));

        ActivityManager.getScreenManager().popAllActivityExceptOne();
    }

    /**
     * Sends userId and locateCode to the cancellation endpoint. The user is logged out locally
     * only in onSuccess, so a request that does not succeed leaves the session and stored data in
     * place.
     */
    private void userCancellation() {
        showToast("账号注销中...");

        RequestParams params = new RequestParams(ServerUrls.USER_CANCELLATION);

        params.addBodyParameter("userId", UserUtils.getUserId());
        params.addBodyParameter("locateCode", UserUtils.USER_INFO.getLocateCode());

        HttpUtil.get(this, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                showToast("账号注销成功");

                userLoginOut();
            }
        });
    }
}
