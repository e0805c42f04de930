/*
 * Checks the two ways a fresh start can go: with no lock stored the flow ends on the login screen,
 * while a password stored under applock puts the lock screen first and only the matching password
 * lets the flow move on to login.
 */
package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.syvodor.luckfind.activity.AppLockActivity;
import com.syvodor.luckfind.activity.LoginActivity;
import com.syvodor.luckfind.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashReachesTheLoginScreen() throws Exception {
        AppRunner app = new AppRunner();
        Activity screen = app.start();
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(app.visibleTexts().contains("验证码登录"));
    }

    @Test
    public void appLockRefusesAWrongPasswordAndLetsTheRightOneOnToLogin() throws Exception {
        // The password is stored before AppRunner starts, so the lock is already in place when the
        // start flow looks for it.
        PreferenceUtil.putString("applock", "2468");
        AppRunner app = new AppRunner();
        Activity lock = app.start();
        assertEquals(AppLockActivity.class, lock.getClass());

        ((EditText) lock.findViewById(R.id.lock_password_et)).setText("1357");
        lock.findViewById(R.id.lock_confirm_tv).performClick();
        // A wrong password keeps the lock screen current and only shows an error toast.
        assertEquals(AppLockActivity.class, app.follow().getClass());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) lock.findViewById(R.id.lock_password_et)).setText("2468");
        lock.findViewById(R.id.lock_confirm_tv).performClick();
        // The matching password finishes the lock screen, and the next screen followed is login.
        assertTrue(lock.isFinishing());
        assertEquals(LoginActivity.class, app.follow().getClass());
    }
}
