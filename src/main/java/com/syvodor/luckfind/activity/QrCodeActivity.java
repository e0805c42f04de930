/*
 * Reads the locate code from the cached user info and shows it both as text and as a QR bitmap,
 * which ZxingUtils makes from the code's decimal string.
 */
package com.syvodor.luckfind.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.UserUtils;
import com.syvodor.luckfind.util.ZxingUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows my locate code as a QR code, for a friend to scan in the app.
 */
@ContentView(R.layout.activity_qr_code)
public class QrCodeActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.qr_code_iv)
    private ImageView qrCodeIv;
    @ViewInject(R.id.qr_locate_code_tv)
    private TextView locateCodeTv;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());
        Long locateCode = UserUtils.USER_INFO.getLocateCode();
        // With no code, a toast asks the user to log in again, and the image and code text stay
        // empty.
        if (locateCode == null) {
            showToast("未获取到定位码，请重新登录");
            return;
        }
        locateCodeTv.setTypeface(getDefaultTypeface());
        locateCodeTv.setText("我的定位码：" + locateCode);
        qrCodeIv.setImageBitmap(ZxingUtils.createBitmap(String.valueOf(locateCode)));
    }

    @Event({R.id.back_iv})
    private void pageOnclick(View v) {
        // Only back_iv is bound, so any click that reaches here closes the screen.
        finish();
    }
}
