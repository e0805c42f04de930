/*
 * Runs a small state machine over step. STEP_CHECK compares the input with the saved applock
 * preference. STEP_SET_FIRST keeps the first entry in firstPassword, and STEP_SET_SECOND saves it
 * only if the second entry matches. setStep always clears the field and resets the tip, so each
 * step starts with empty input. The clear button skips the steps and checks the saved password
 * itself.
 */
package com.syvodor.luckfind.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.PreferenceUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * App lock. With extra "boot" (from the splash) it asks for the saved password and goes on to
 * login. Otherwise (from settings) it sets a password (entered twice), or, when one is saved,
 * checks it first and then lets the user set a new one or clear it.
 */
@ContentView(R.layout.activity_app_lock)
public class AppLockActivity extends BaseActivity {

    private static final int STEP_CHECK = 0;
    private static final int STEP_SET_FIRST = 1;
    private static final int STEP_SET_SECOND = 2;

    @ViewInject(R.id.back_iv)
    private ImageView backIv;
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.lock_tip_tv)
    private TextView tipTv;
    @ViewInject(R.id.lock_password_et)
    private EditText passwordEt;
    @ViewInject(R.id.lock_clear_tv)
    private TextView clearTv;

    private boolean boot;
    private int step;
    /**
     * Held in memory only between STEP_SET_FIRST and STEP_SET_SECOND, and overwritten on every
     * first entry.
     */
    private String firstPassword;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());
        boot = getIntent().getBooleanExtra("boot", false);
        if (boot) {
            // In boot mode there is neither a back button nor a clear button, so the screen offers
            // no way forward except the right password.
            backIv.setVisibility(View.GONE);
            clearTv.setVisibility(View.GONE);
            setStep(STEP_CHECK);
        } else if (TextUtils.isEmpty(PreferenceUtil.getString("applock", ""))) {
            clearTv.setVisibility(View.GONE);
            setStep(STEP_SET_FIRST);
        } else {
            setStep(STEP_CHECK);
        }
    }

    private void setStep(int step) {
        this.step = step;
        passwordEt.setText("");
        switch (step) {
            case STEP_CHECK:
                tipTv.setText(boot ? "请输入应用锁密码" : "请输入当前应用锁密码");
                break;
            case STEP_SET_FIRST:
                tipTv.setText("请设置应用锁密码");
                break;
            case STEP_SET_SECOND:
                tipTv.setText("请再次输入密码");
                break;
        }
    }

    @Event({R.id.back_iv, R.id.lock_confirm_tv, R.id.lock_clear_tv})
    private void pageOnclick(View v) {
        // Read for every button. Because of trim, a password is saved and compared without
        // surrounding spaces.
        String input = passwordEt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.lock_confirm_tv:
                if (TextUtils.isEmpty(input)) {
                    showToast("请输入密码");
                    return;
                }
                confirm(input);
                break;
            case R.id.lock_clear_tv:
                // Clearing needs the current password in the field, whichever step is showing, so
                // a user can clear the lock without passing STEP_CHECK first.
                if (!input.equals(PreferenceUtil.getString("applock", ""))) {
                    showToast("密码错误，无法关闭应用锁");
                    passwordEt.setText("");
                    return;
                }
                // The empty string is the "no lock" value that initViews checks for.
                PreferenceUtil.putString("applock", "");
                showToast("应用锁已关闭");
                finish();
                break;
        }
    }

    private void confirm(String input) {
        switch (step) {
            case STEP_CHECK:
                if (!input.equals(PreferenceUtil.getString("applock", ""))) {
                    showToast("密码错误");
                    passwordEt.setText("");
                    return;
                }
                if (boot) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    // The current password is verified: the user may now set a new one.
                    clearTv.setVisibility(View.GONE);
                    setStep(STEP_SET_FIRST);
                }
                break;
            case STEP_SET_FIRST:
                firstPassword = input;
                setStep(STEP_SET_SECOND);
                break;
            case STEP_SET_SECOND:
                // Example: entering 1234 then 1243 sends the user back to STEP_SET_FIRST with an
                // empty field, while entering 1234 twice saves it.
                if (!input.equals(firstPassword)) {
                    showToast("两次输入的密码不一致，请重新设置");
                    setStep(STEP_SET_FIRST);
                    return;
                }
                PreferenceUtil.putString("applock", input);
                showToast("应用锁设置成功");
                finish();
                break;
        }
    }
}
