/*
 * Displays the current user's nickname, locate code, registration date, registration type and VIP
 * expiry, all read from the shared UserUtils.USER_INFO when initViews runs; the back button closes
 * the page.
 */
package com.syvodor.luckfind.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.enums.RegLoginType;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.reg_type_tv)
    private TextView regTypeTv;
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.nike_tv)
    private TextView nikeTv;
    @ViewInject(R.id.locate_code_tv)
    private TextView locateCodeTv;
    @ViewInject(R.id.reg_time_tv)
    private TextView regTimeTv;
    @ViewInject(R.id.vip_ll)
    private LinearLayout vipLl;
    @ViewInject(R.id.vip_time_tv)
    private TextView vipTimeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteWindowBarColor();

        // The title typeface is set only after super.onCreate has returned.
        titleTv.setTypeface(getDefaultTypeface());
    }

    @Override
    protected void initViews() {
        nikeTv.setText(UserUtils.USER_INFO.getNike());
        // getLocateCode() is dereferenced here, so USER_INFO must hold a loaded user with a locate
        // code or this line throws.
        locateCodeTv.setText(UserUtils.USER_INFO.getLocateCode().toString());
        // The creation time is formatted to year-month-day only, dropping the time of day.
        regTimeTv.setText(DateUtil.getSpecifyDate(UserUtils.USER_INFO.getCreatedTime(), "yyyy-MM-dd"));

        //注册类型显示
        regTypeTv.setText(RegLoginType.getLoginType(UserUtils.USER_INFO.getRegType().byteValue()).getMsg());

        // The VIP row is hidden only for a non-VIP user while app payment is off. When the row is
        // shown, a VIP sees the expiry from UserUtils.vipEnd() and anyone else sees a non-VIP
        // label.
        if (!UserUtils.isVip() && !ConfigUtil.SHOW_APP_PAY) {
            vipLl.setVisibility(View.GONE);
        } else {
            vipLl.setVisibility(View.VISIBLE);

            //VIP到期时间
            if (UserUtils.isVip()) {
                vipTimeTv.setText(UserUtils.vipEnd());
            } else {
                vipTimeTv.setText("非VIP");
            }
        }
    }

    @Event({R.id.back_iv})
    private void pageOnclick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
