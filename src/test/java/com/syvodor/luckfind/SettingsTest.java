/*
 * Drives the settings-related screens end to end under Robolectric, against the LuckFindServer
 * that TestServer starts before each test. Each test logs in through the AppRunner rule, clicks
 * views by id, follows the screens and dialogs that open, and asserts on toasts, visible texts,
 * stored preferences and server state. Several tests use two accounts on the same server: one
 * hands out its locate code and the other adds it as a friend, so the server's records carry the
 * link between them. The private helpers chain these steps, and find and clickText walk a dialog's
 * view tree where no id is known.
 */
package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syvodor.luckfind.activity.AddFriendActivity;
import com.syvodor.luckfind.activity.CommonWebViewActivity;
import com.syvodor.luckfind.activity.FeedBackActivity;
import com.syvodor.luckfind.activity.LocateNotifyMsgListActivity;
import com.syvodor.luckfind.activity.LocateSetActivity;
import com.syvodor.luckfind.activity.LoginActivity;
import com.syvodor.luckfind.activity.MainActivity;
import com.syvodor.luckfind.activity.QrCodeActivity;
import com.syvodor.luckfind.activity.LocateLogActivity;
import com.syvodor.luckfind.activity.SetSubActivity;
import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.bean.MessageEvent;
import com.syvodor.luckfind.bean.MessageType;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every helper below goes through this rule, so they all act on the same app.current screen
     * and keep it in step as screens open.
     */
    @Rule
    public final AppRunner app = new AppRunner();

    /**
     * TestServer.start launches the server only once per sandbox, so running it before every test
     * just makes sure the server and its system properties exist before any app class reads them.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Clicks the view with this id on the current screen through the rule and returns the activity
     * it reports, which tests compare by class.
     */
    private Activity click(int id) throws Exception {
        return app.click(id);
    }

    /**
     * Taps the agree row of the most recently shown dialog and lets the rule follow whatever opens
     * next; callers must have just caused a dialog to show, or an older dialog gets tapped.
     */
    private void agreeLatestDialog() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_ll).performClick();
        app.follow();
    }

    /** Logs in and takes the free trial of tab 4, which makes the user a VIP for today. */
    private String loginAsVip(String phone) throws Exception {
        app.login(phone);
        click(R.id.apply_try_rl);
        agreeLatestDialog();
        // The code is read after the trial so a caller can hand it to another account's addFriend.
        return UserUtils.getMyLocateCode();
    }

    /** The other user asks, through the add-friend screen, to see the user with this code. */
    private void addFriend(String code) throws Exception {
        // Opens the add-friend screen directly, fills the code and submits; the dialog that
        // follows asks for a marker name, which is filled before agreeing.
        app.open(new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class));
        ((EditText) app.current.findViewById(R.id.code_et)).setText(code);
        click(R.id.add_tv);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.marker_et)).setText("老王");
        agreeLatestDialog();
    }

    /**
     * Returns the latest dialog's message with surrounding whitespace stripped, so assertions
     * compare the bare sentence.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString().strip();
    }

    @Test
    public void sharingOffMakesAFriendSeeTheClosedStatus() throws Exception {
        String code = loginAsVip("13955500001");
        // The VIP trial taken above is what lets this row open the settings screen;
        // theChecksOfTab4 shows a non-VIP being sent to the upgrade page while pay is shown.
        assertEquals(LocateSetActivity.class, click(R.id.locate_set_rl).getClass());
        // Toggling the share switch saves at once, and status 2 is checked both on the in-memory
        // user and in the JSON persisted under locate_user_info, so both copies must change.
        click(R.id.locate_share_sb);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, UserUtils.USER_INFO.getLocateStatus().intValue());
        assertTrue(PreferenceUtil.getString("locate_user_info", "").contains("\"locateStatus\":2"));

        // The second account adds the first and opens its track log by code; the closed-sharing
        // toast must appear instead of the log.
        app.logout();
        app.login("13955500002");
        addFriend(code);
        Intent view = new Intent(RuntimeEnvironment.getApplication(), LocateLogActivity.class);
        view.putExtra("friendLocateCode", code);
        app.open(view);
        assertEquals("对方已关闭了位置的分享，现在你无权查看对方位置信息了~", ShadowToast.getTextOfLatestToast());
    }

    /** Counts the location service's fixes at the test's own position (an earlier test's app may still be subscribed). */
    public static class Fixes {
        int count;

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            // String.valueOf turns null content into the text null, which never matches, so a null
            // payload is skipped rather than throwing.
            if (event.getType() == MessageType.LOAD_LOCATE && String.valueOf(event.getContent()).contains("31.2345")) {
                count++;
            }
        }
    }

    @Test
    public void theCollectionIntervalReachesTheLocationService() throws Exception {
        // Both permissions are granted and a last-known GPS fix placed at the test latitude before
        // login, so the location service has a position to report once it runs.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2345);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        loginAsVip("13955500003");
        click(R.id.locate_set_rl);
        click(R.id.collection_time_rl);

        Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.NumberPicker wheel = find(picker.getWindow().getDecorView(), android.widget.NumberPicker.class);
        // With value 3 chosen the labels must read 5 seconds for collection and 10 seconds for
        // packing.
        wheel.setValue(3); // 2, 3, 4, 5 seconds
        // The confirm button is reached by its text because no id is known here; clickText taps
        // every TextView with that exact text.
        clickText(picker.getWindow().getDecorView(), "确定");
        app.follow();
        assertEquals("5秒", ((TextView) app.current.findViewById(R.id.time_tv)).getText().toString());
        assertEquals("10秒", ((TextView) app.current.findViewById(R.id.pack_time_tv)).getText().toString());

        Fixes fixes = new Fixes();
        EventBus.getDefault().register(fixes);
        try {
            // The looper is advanced 4.9 s and then 0.2 s more, so exactly one fix must land
            // between 4.9 and 5.1 s: none earlier shows the 5-second interval is in use rather
            // than a shorter one.
            ShadowLooper.idleMainLooper(4900, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(0, fixes.count);
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(1, fixes.count);

            // Switching the location service off stops the fixes.
            click(R.id.locate_service_sb);
            assertEquals("定位服务已关闭", ShadowToast.getTextOfLatestToast());
            // Twenty more seconds at 5 s per fix would bring four more fixes if the service kept
            // running; the count staying at 1 shows none came.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(1, fixes.count);
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this subscriber
            // counting during later tests.
            EventBus.getDefault().unregister(fixes);
            // A new process would not have this test's sticky fix.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void myQrCodeDecodesToMyLocateCode() throws Exception {
        app.login("13955500004");
        Activity qr = click(R.id.qr_code_ll);
        assertEquals(QrCodeActivity.class, qr.getClass());
        // The QR image is read back as ARGB pixels and decoded with ZXing's QRCodeReader, so the
        // test checks the encoded content and not just that an image exists.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(UserUtils.getMyLocateCode(), text);
    }

    @Test
    public void aNotificationOpensAndIsMarkedRead() throws Exception {
        // The first account only supplies its code; the second adds it as a friend, which leaves
        // an authorization-request notice waiting for the first account.
        app.login("13955500005");
        String code = UserUtils.getMyLocateCode();
        app.logout();
        app.login("13955500006");
        addFriend(code);
        app.logout();

        app.login("13955500005");
        Activity list = click(R.id.notify_rl);
        assertEquals(LocateNotifyMsgListActivity.class, list.getClass());
        ViewGroup rows = list.findViewById(R.id.all_msg_recyclerview);
        // Measuring and laying out the list at 1080 by 1920 makes it create its row views, which
        // getChildAt needs; without this pass the list has no children to inspect.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The last laid-out row is the one expected to be the friend request, with its unread dot
        // visible.
        View row = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("定位授权申请", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.read_dot_v).getVisibility());

        // Tapping the row opens a detail dialog with the same title and the request text; this
        // open is what marks the notice read.
        row.performClick();
        app.follow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("定位授权申请", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.content_tv)).getText().toString().contains("申请查看你的位置"));

        // Opened again, the list comes from the server with the message read.
        list.finish();
        app.open(new Intent(list, LocateNotifyMsgListActivity.class));
        rows = app.current.findViewById(R.id.all_msg_recyclerview);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        row = rows.getChildAt(rows.getChildCount() - 1);
        // INVISIBLE, not GONE, is what marks a read notice in a freshly loaded list.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.read_dot_v).getVisibility());
    }

    @Test
    public void feedbackIsStoredAndEmptyFeedbackIsRefused() throws Exception {
        app.login("13955500007");
        Activity feedback = click(R.id.feedback_rl);
        assertEquals(FeedBackActivity.class, feedback.getClass());
        // Sending with empty content is refused with a toast before anything reaches the server.
        click(R.id.feedback_send_tv);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal, so the same activity is filled and sent again
        // below.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("地图加载有点慢");
        ((EditText) feedback.findViewById(R.id.feedback_contact_et)).setText("13955500007");
        click(R.id.feedback_send_tv);
        assertTrue(feedback.isFinishing());
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The server keeps each feedback as user id, contact and content joined by colons, and the
        // test matches that exact string.
        assertTrue(TestServer.server.feedbacks().contains(UserUtils.getUserId() + ":13955500007:地图加载有点慢"));
    }

    @Test
    public void logOutReturnsToLoginWithNothingStored() throws Exception {
        Activity main = app.login("13955500008");
        Activity set = click(R.id.set_iv);
        assertEquals(SetSubActivity.class, set.getClass());
        // Logging out from the settings page must land on the login screen and finish both screens
        // behind it.
        assertEquals(LoginActivity.class, click(R.id.user_login_out_rl).getClass());
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        assertFalse(UserUtils.isLogin());
        // The whole luckfind_pref file is expected empty, not just the login keys.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("luckfind_pref", Context.MODE_PRIVATE).getAll().isEmpty());
        // A new start stays on the login screen.
        assertEquals(LoginActivity.class, new AppRunner().start().getClass());
    }

    @Test
    public void deleteAccountRemovesTheUserFromTheServer() throws Exception {
        app.login("13955500009");
        long id = UserUtils.getUserId();
        click(R.id.set_iv);
        click(R.id.user_cancellation_rl);
        assertEquals("账号注销后所有记录均会被删除，请确认~", dialogText());
        agreeLatestDialog();
        assertEquals(LoginActivity.class, app.current.getClass());
        assertFalse(UserUtils.isLogin());

        // The same phone now gets a new account.
        app.login("13955500009");
        // A different user id for the same phone shows the old account is gone from the server,
        // not merely logged out.
        assertNotEquals(id, UserUtils.getUserId());
    }

    @Test
    public void profileSettingsPagesAndAbout() throws Exception {
        Activity main = app.login("13955500010");
        Activity profile = click(R.id.user_info_ll);
        assertTrue(app.visibleTexts().contains(UserUtils.getMyLocateCode()));
        // The expected nickname ends in the same four digits as the phone used to log in.
        assertTrue(app.visibleTexts().contains("小哥哥0010"));
        profile.finish();

        // Finishing the profile screen does not move app.current back, so the test points it at
        // main before the next click.
        app.current = main;
        Activity set = click(R.id.set_iv);
        // rows and titles are parallel arrays: each row must open the common web view with the
        // title at the same index.
        int[] rows = {R.id.user_privacy_rl, R.id.user_licence_rl, R.id.third_share_lis_rl, R.id.user_info_lis_rl, R.id.manual_rl};
        String[] titles = {"隐私政策", "用户协议", "第三方信息共享清单", "个人信息收集清单", "软件说明"};
        for (int i = 0; i < rows.length; i++) {
            set.findViewById(rows[i]).performClick();
            Activity page = app.follow();
            assertEquals(CommonWebViewActivity.class, page.getClass());
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
            // The page's url extra is fetched for real, so each link must answer 200 and not just
            // be passed along.
            HttpURLConnection http = (HttpURLConnection) new URL(page.getIntent().getStringExtra("url")).openConnection();
            assertEquals(200, http.getResponseCode());
        }
        set.findViewById(R.id.about_us_rl).performClick();
        Activity about = app.follow();
        assertEquals("版本号：V1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }

    @Test
    public void theChecksOfTab4() throws Exception {
        // Pay is shown, as in a new process with location permission (an earlier test's app may have hidden it).
        ConfigUtil.SHOW_APP_PAY = true;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = app.login("13955500011");
        assertEquals(MainActivity.class, main.getClass());
        // Location settings need VIP while pay is shown: the upgrade page opens instead.
        assertEquals(UpdateVipActivity.class, click(R.id.locate_set_rl).getClass());

        // A missing permission opens the app's system settings page.
        app.current = main;
        main.findViewById(R.id.permission_check_rl).performClick();
        assertEquals("请开启软件定位权限及相关权限", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns the intent the screen started, so its action and package
        // data can be checked without leaving main.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + main.getPackageName(), next.getDataString());

        // The copy and version rows answer only with toasts here.
        main.findViewById(R.id.copy_tv).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.version_rl).performClick();
        assertEquals("您以上最新版", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first, pre-order search: the root is tested first, then each child subtree in index
     * order, returning the first view of the type or null when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike find, it does not stop at the first match: every TextView whose whole text equals the
     * given one is clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
