/*
 * Covers the login screen's ways in: SMS code, one-click login with the device number, WeChat
 * auth, a hidden developer mode, the policy pages and input checks. Each test starts the app fresh
 * on LoginActivity and keeps it in login. The click helper taps a view on login and lets AppRunner
 * follow to any screen that opens. Phone and WeChat logins need the licence box ticked and, on
 * first use, the consent dialog agreed; tests do these in that order. A login succeeds when
 * current becomes MainActivity and UserUtils holds the expected user.
 */
package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvodor.luckfind.activity.CommonWebViewActivity;
import com.syvodor.luckfind.activity.LoginActivity;
import com.syvodor.luckfind.activity.MainActivity;
import com.syvodor.luckfind.util.UserUtils;
import com.syvodor.luckfind.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.verifysdk.api.VerifyCenter;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final AppRunner app = new AppRunner();
    private Activity login;

    @Before
    public void openLoginScreen() throws Exception {
        TestServer.start();
        login = app.start();
        assertEquals(LoginActivity.class, login.getClass());
    }

    /**
     * The view is looked up on login, not on app.current, so taps still reach the login screen
     * after a dialog or toast.
     */
    private void click(int id) throws Exception {
        login.findViewById(id).performClick();
        app.follow();
    }

    private void tickLicence() throws Exception {
        click(R.id.licence_acb);
    }

    /** Agrees to the consent dialog that the first use of the phone login shows. */
    private void agreeConsent() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree_ll).performClick();
        app.follow();
    }

    private void sendSmsCode(String phone) throws Exception {
        // Switches to the SMS panel first; its number field and send button exist there.
        click(R.id.change_login_ll);
        ((EditText) login.findViewById(R.id.input_tel_et)).setText(phone);
        click(R.id.send_tel_code_tv);
    }

    private void enterCode(String code) throws Exception {
        ViewGroup codeView = login.findViewById(R.id.code_vcv);
        ((EditText) codeView.getChildAt(1)).setText(code);
        click(R.id.tel_code_tel_tv);
    }

    @Test
    public void smsCodeLoginReachesMainWithTheUserStored() throws Exception {
        assertEquals(MainActivity.class, app.login("13912345678").getClass());
        assertTrue(UserUtils.isLogin());
        assertEquals("13912345678", UserUtils.USER_INFO.getTel());
        // A later start skips the login screen.
        assertEquals(MainActivity.class, new AppRunner().start().getClass());
    }

    @Test
    public void oneClickLoginUsesTheDevicePhoneNumber() throws Exception {
        // The device line number set through Robolectric's TelephonyManager shadow is the number
        // one-click login ends up with.
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13700001111");
        tickLicence();
        click(R.id.tel_login_rl);
        agreeConsent();

        assertEquals(MainActivity.class, app.current.getClass());
        assertEquals("13700001111", UserUtils.USER_INFO.getTel());
    }

    @Test
    public void oneClickLoginWithoutAPhoneNumberFallsBackToTheSmsPanel() throws Exception {
        // No line number is set, so the flow falls back: a toast and the SMS code panel shown.
        tickLicence();
        click(R.id.tel_login_rl);
        agreeConsent();
        assertEquals("请使用验证码登录~", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.tel_code_login_ll).isShown());
    }

    /** WeChat's part: the auth answer that the WeChat app hands to the app's WXEntryActivity after the user agrees. */
    private Activity weChatAnswers(String code) throws Exception {
        // Builds the answer WeChat would deliver: OK error code, the auth code and a state,
        // written into extras by toBundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The intent names WXEntryActivity in the app's own package and carries the SDK's sender
        // extras.
        Intent answer = new Intent().setClassName(login.getPackageName(), WXEntryActivity.class.getName())
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, "com.tencent.mm"));
        // Delivered as a launch from another app, not as a start from the login screen.
        return app.openFromOtherApp(answer);
    }

    @Test
    public void weChatLoginReachesMainAndKeepsTheAccount() throws Exception {
        tickLicence();
        click(R.id.wx_login_ll);
        agreeConsent();
        // No WeChat app on this device: the SDK says so; the answer below is what WeChat would send.
        assertEquals("你未安装微信，无法使用微信登录", ShadowToast.getTextOfLatestToast());

        assertEquals(MainActivity.class, weChatAnswers("wx-auth-code-1").getClass());
        assertEquals(2, UserUtils.USER_INFO.getRegType().intValue());
        // The account id is kept so the second login with the same auth code can be compared
        // against it.
        long account = UserUtils.USER_INFO.getId();

        // Logout lands back on the login screen, which becomes the target of later clicks.
        login = app.logout();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(MainActivity.class, weChatAnswers("wx-auth-code-1").getClass());
        assertEquals(account, UserUtils.USER_INFO.getId().longValue());
    }

    @Test
    public void developerModeLogsAnyNumberInWithoutSms() throws Exception {
        // Four taps on one view, then four on another, switch on developer mode, as the toast
        // confirms.
        for (int i = 0; i < 4; i++) {
            login.findViewById(R.id.bingo_lav).performClick();
        }
        for (int i = 0; i < 4; i++) {
            login.findViewById(R.id.bingo_ll_2).performClick();
        }
        assertEquals("bingo++++", ShadowToast.getTextOfLatestToast());
        tickLicence();
        sendSmsCode("13655556666");
        agreeConsent();
        // In developer mode no SMS code is recorded for the number, yet the fixed code below still
        // logs in.
        assertNull(VerifyCenter.lastSmsCode("13655556666"));
        enterCode("123456");

        assertEquals(MainActivity.class, app.current.getClass());
        assertEquals("13655556666", UserUtils.USER_INFO.getTel());
    }

    @Test
    public void policyAndPrivacyPagesOpenTheirServerPages() throws Exception {
        click(R.id.user_licence_tv);
        assertEquals(CommonWebViewActivity.class, app.current.getClass());
        // Both pages are server pages under the TestServer base URL, passed to the web view as url
        // and title extras.
        assertTrue(app.current.getIntent().getStringExtra("url").startsWith(TestServer.server.getBaseUrl() + "/privacy-doc/"));
        assertEquals("用户协议", app.current.getIntent().getStringExtra("title"));

        click(R.id.user_privacy_tv);
        assertEquals("隐私政策", app.current.getIntent().getStringExtra("title"));
        assertTrue(app.current.getIntent().getStringExtra("url").contains("user-privacy"));
    }

    @Test
    public void theLoginScreenChecksItsInput() throws Exception {
        // Ten digits are refused before the licence is checked.
        sendSmsCode("1391234567");
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        // A valid number is refused until the licence box is ticked.
        sendSmsCode("13912340000");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先同意用户协议，隐私政策"));

        tickLicence();
        // The panel is already open and the number filled, so only the send button is tapped.
        click(R.id.send_tel_code_tv);
        agreeConsent();
        // A three-character code is refused with the prompt to enter the code.
        enterCode("123");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // A wrong code: the server's message is shown and the screen stays.
        String right = VerifyCenter.lastSmsCode("13912340000");
        // Always enters a code that differs from the one sent: 111111 when the server sent 000000,
        // otherwise 000000.
        enterCode(right.equals("000000") ? "111111" : "000000");
        assertFalse(UserUtils.isLogin());
        assertEquals(LoginActivity.class, app.current.getClass());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.getTextOfLatestToast().equals("请输入验证码"));
    }
}
