/*
 * Covers locating friends: adding a friend by locate code, the friend answering the request, and
 * the list and detail showing the resulting status and location. Several users share one
 * TestServer within a test. Each test registers the target first, logs in the requester as VIP
 * through the paid-order helper, then switches accounts with login and logout. Screens are driven
 * by the text they show: clickText searches the window's view tree depth-first and climbs to the
 * nearest clickable ancestor. setUp grants location permission so pay stays shown.
 */
package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvodor.luckfind.activity.AddFriendActivity;
import com.syvodor.luckfind.activity.FriendDetailActivity;
import com.syvodor.luckfind.activity.FriendListActivity;
import com.syvodor.luckfind.activity.LocateAuthActivity;
import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.UserUtils;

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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Rule
    public final AppRunner app = new AppRunner();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        // Location is granted, so pay stays shown (as a new process starts: MainActivity hides it without permission).
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConfigUtil.SHOW_APP_PAY = true;
    }

    /** Logs in and returns the user's locate code. */
    private String register(String phone) throws Exception {
        app.login(phone);
        // The code is read while logged in; logging out afterwards leaves the next login free for
        // the requester.
        String code = UserUtils.getMyLocateCode();
        app.logout();
        return code;
    }

    /**
     * Logs in, meets the VIP gate of tab 4's 监控中心 and buys the 3-year plan on the upgrade screen it
     * opens; the test sends the payment notice, the user confirms the payment. Ends on the friend list.
     */
    private Activity loginAsVipOnFriendList(String phone) throws Exception {
        app.login(phone);
        // Without VIP the monitor-center row opens the upgrade screen; this is the gate being
        // passed.
        assertEquals(UpdateVipActivity.class, app.click(R.id.monitor_center_rl).getClass());
        app.click(R.id.year3_price_rl);
        // orderInfoStr is private, so it is read by reflection; the digits after out_trade_no= are
        // the order id the server marks as paid before the user confirms.
        Field order = UpdateVipActivity.class.getDeclaredField("orderInfoStr");
        order.setAccessible(true);
        Matcher id = Pattern.compile("out_trade_no=(\\d+)").matcher((String) order.get(app.current));
        assertTrue(id.find());
        TestServer.server.markOrderPaid(id.group(1));
        latestDialog().findViewById(R.id.agree_ll).performClick();
        app.follow();
        // VIP is checked locally, so after the relaunch the same row opens the friend list rather
        // than the upgrade screen.
        assertTrue(UserUtils.isVip());
        app.start();
        return app.click(R.id.monitor_center_rl);
    }

    /** Logs in a user who has bought VIP; the gate lets them through to the friend list. */
    private Activity loginOnFriendList(String phone) throws Exception {
        app.login(phone);
        // A user who bought VIP earlier in the test passes the gate straight to the friend list.
        assertEquals(FriendListActivity.class, app.click(R.id.monitor_center_rl).getClass());
        return app.current;
    }

    private static Dialog latestDialog() {
        // Fails at once when no dialog was shown or the latest one is closed, rather than later on
        // a missing view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** From the friend list: adds the user with this code under this remark, as a user would. */
    private void addFriend(String code, String remark) throws Exception {
        assertEquals(AddFriendActivity.class, app.click(R.id.add_friend_btn_tv).getClass());
        ((EditText) app.current.findViewById(R.id.code_et)).setText(code);
        app.click(R.id.add_tv);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.marker_et)).setText(remark);
        dialog.findViewById(R.id.agree_ll).performClick();
        app.follow();
    }

    /** Clicks the card (or button) around the shown text on the current screen. */
    private Activity clickText(String text) throws Exception {
        View view = find(app.current.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Text views inside a card usually have no listener of their own, so the walk climbs to
        // the first ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return app.follow();
    }

    private static View find(View view, String text) {
        // A subtree that is not VISIBLE is skipped whole, so text on a hidden panel is never
        // matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match, not a part of it: a search for "abc" does not find a view
        // showing "abcd".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order, depth-first, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the friend detail of this friend from a fresh friend list, past the 500 ms wait for the location. */
    private Activity openDetail(String code) throws Exception {
        // A fresh list activity is opened so the friends are loaded from the server again.
        app.open(new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class));
        Activity detail = clickText(code);
        assertEquals(FriendDetailActivity.class, detail.getClass());
        // One simulated second covers the detail's wait with room to spare; follow then picks up
        // the screen that results.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return app.follow();
    }

    /** The target of a request logs in and answers it in 我的 → 定位授权. */
    private void answerRequest(String phone, String applicantCode, int button) throws Exception {
        app.login(phone);
        assertEquals(LocateAuthActivity.class, app.click(R.id.locate_auth_rl).getClass());
        // The request must show the applicant's code together with the pending status before it is
        // answered.
        assertTrue(app.visibleTexts().contains(applicantCode));
        assertTrue(app.visibleTexts().contains("待审核"));
        app.click(button);
        app.logout();
    }

    @Test
    public void addingByCodeMakesAPendingRequest() throws Exception {
        String friend = register("13950000002");
        loginAsVipOnFriendList("13950000001");
        addFriend(friend, "老王");
        assertEquals("添加成功，请等待对方授权", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current.isFinishing());

        openDetail(friend);
        assertTrue(app.visibleTexts().contains("老王"));
        assertTrue(app.visibleTexts().contains("等待授权"));
        assertTrue(app.visibleTexts().contains("请联系对方账号为你授权"));
    }

    @Test
    public void anApprovedFriendShowsTheLastUploadedLocation() throws Exception {
        // The friend's phone has a fix; its location service uploads it while the friend is logged in.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.99);
        fix.setLongitude(116.48);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is in place before register logs the friend in, which is when the upload can
        // happen.
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        String friend = register("13950000004");

        loginAsVipOnFriendList("13950000003");
        // The requester's own code is what the friend sees on the request.
        String me = UserUtils.getMyLocateCode();
        addFriend(friend, "小李");
        // The requester logs out so the friend can log in and answer.
        app.logout();
        answerRequest("13950000004", me, R.id.agree_tv);

        loginOnFriendList("13950000003");
        // The list shows the approved status before the detail is opened.
        assertTrue(app.visibleTexts().contains("审核通过"));
        openDetail(friend);
        assertTrue(app.visibleTexts().contains("已授权"));
        // The fix's upload time is shown; a missing or stale location would say so and show the tips dialog.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // The time text must begin with today's date in yyyy-MM-dd form.
        assertTrue(((TextView) app.current.findViewById(R.id.locate_time_tv)).getText().toString().startsWith(today));
        assertFalse(app.visibleTexts().contains("未查询到位置信息"));
        // Passes when no dialog was ever shown or the latest one is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRejectedRequestShowsTheRejectedStatus() throws Exception {
        String friend = register("13950000006");
        loginAsVipOnFriendList("13950000005");
        String me = UserUtils.getMyLocateCode();
        addFriend(friend, "小张");
        app.logout();
        answerRequest("13950000006", me, R.id.reject_tv);

        loginOnFriendList("13950000005");
        assertTrue(app.visibleTexts().contains("申请被拒绝"));
        openDetail(friend);
        assertTrue(app.visibleTexts().contains("申请被拒绝"));
        assertTrue(app.visibleTexts().contains("你的定位请求已被对方拒绝"));
    }

    @Test
    public void deletingAFriendReloadsTheListWithoutIt() throws Exception {
        String friend = register("13950000008");
        loginAsVipOnFriendList("13950000007");
        addFriend(friend, "小赵");
        Activity list = app.open(new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class));
        Activity detail = clickText(friend);
        detail.findViewById(R.id.del_iv).performClick();
        latestDialog().findViewById(R.id.agree_ll).performClick();
        app.follow();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The detail finishes with result code 101 after a delete.
        assertEquals(101, Shadows.shadowOf(detail).getResultCode());

        // That code is handed to the list as an activity result, with the detail's own intent as
        // the request; the list must then drop the friend.
        Shadows.shadowOf(list).receiveResult(detail.getIntent(), 101, null);
        app.current = list;
        AppRunner.settle();
        assertFalse(app.visibleTexts().contains(friend));
        // With its only friend gone the list shows its empty-state panel.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_ll).getVisibility());
    }

    @Test
    public void anEmptyRemarkOrAnUnknownCodeAddsNoFriend() throws Exception {
        loginAsVipOnFriendList("13950000009");
        app.click(R.id.add_friend_btn_tv);
        ((EditText) app.current.findViewById(R.id.code_et)).setText("13950000010");
        app.click(R.id.add_tv);
        Dialog noUser = latestDialog();
        assertNotNull(noUser.findViewById(R.id.customer_tv));

        // The user's own code is known to the server, so it reaches the remark dialog.
        String friend = UserUtils.getMyLocateCode();
        ((EditText) app.current.findViewById(R.id.code_et)).setText(friend);
        app.click(R.id.add_tv);
        Dialog remark = latestDialog();
        // Agree is pressed with the remark left empty: the toast appears and the dialog stays
        // open.
        remark.findViewById(R.id.agree_ll).performClick();
        app.follow();
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(remark.isShowing());
    }

    @Test
    public void aUserWithoutVipIsSentToTheUpgradeScreen() throws Exception {
        app.login("13950000011");
        // The main screen's monitor row for a user without VIP leads to the upgrade screen with
        // the toast.
        assertEquals(UpdateVipActivity.class, app.click(R.id.monitor_rl).getClass());
        assertEquals("升级后方可定位找人", ShadowToast.getTextOfLatestToast());
        // Once the upgrade screen has been followed, no further activity start is left pending.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
