/*
 * Robolectric tests of the map screens: my live location and its refresh setting, my track replay,
 * the one-day range rule, stay-log paging and a friend's live location once they approve. Time is
 * moved only by pass, which idles the main looper and then lets the AppRunner rule follow up.
 * loginAndVisit pauses the Choreographer after login, so frames come only as pass moves the clock
 * on, and logout unpauses it before leaving. The server answers on other threads, so tests poll
 * with passUntil or pass(0.5) loops for at most 10 s before asserting. The server config and
 * ConfigUtil are static, so the @After method puts pay back on for later tests.
 */
package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import com.syvodor.luckfind.activity.HistoryTrackShowActivity;
import com.syvodor.luckfind.activity.LocateInfoShowActivity;
import com.syvodor.luckfind.activity.LocateLogActivity;
import com.syvodor.luckfind.activity.RealTimeLocateActivity;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.MapServiceUtils;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Rule
    public final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Location is granted before any login, so the main screen starts its location service
        // without the agree dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void payShownAgain() {
        // Several tests set answer 2 to open the VIP gate; both the server and the client flag are
        // reset so the next test starts with pay shown.
        TestServer.server.config.payShowType = 0;
        ConfigUtil.SHOW_APP_PAY = true;
    }

    /** The device is at this place from now on; the app's location service picks it up. */
    private static void moveTo(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // An accuracy of 20 m is set on each position; unlike MainTest's version, no address
        // travels in the extras.
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Lets this many seconds pass on the app's clock. */
    private void pass(double seconds) throws Exception {
        // Seconds become whole milliseconds: 2.1 s is 2100 ms, 0.4 s is 400 ms.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis((long) (seconds * 1000)));
        app.follow();
    }

    private void click(int id) throws Exception {
        // Each click waits 0.4 s first, so work pending from the step before runs ahead of it.
        pass(0.4);
        app.click(id);
    }

    /** Logs in, then the location service uploads one fix at each place, lat[i] = 39.90 + i * 0.01. */
    private void loginAndVisit(String phone, int places) throws Exception {
        // Frames run freely during login so the first screens draw as usual.
        ShadowChoreographer.setPaused(false);
        // A position is already there when the location service starts at login.
        moveTo(39.90, 116.40);
        app.login(phone);
        // From here frames come only as the clock moves on: the map draws every frame while shown.
        ShadowChoreographer.setPaused(true);
        PreferenceUtil.putInt("pack_time", 0); // every fix is uploaded
        for (int i = 0; i < places; i++) {
            // Place i lies at latitude 39.90 + 0.01 i: two places end at 39.91, which the
            // live-location test expects.
            moveTo(39.90 + i * 0.01, 116.40);
            // 2.1 s per place gives the service time to upload each position before the next one.
            pass(2.1);
        }
    }

    /** Lets the clock run until this holds (the server's answers come on other threads), at most 10 s. */
    private void passUntil(java.util.function.BooleanSupplier done) throws Exception {
        // 20 tries of 0.5 s caps the wait at 10 s; it returns quietly if the condition never
        // holds, so callers assert afterwards.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            pass(0.5);
        }
    }

    /** Logs out; frames come again by themselves, the pending one is drawn first so the next start is not held up. */
    private void logout() throws Exception {
        ShadowChoreographer.setPaused(false);
        pass(0.1);
        app.logout();
    }

    /**
     * Depth-first in child order, returning the first match. A null text matches any view of the
     * type; with a text, the view is cast to TextView, so the type must be a TextView kind.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Tab 3's stay list, pulled down: page 1 loaded again. */
    private XRecyclerView tab3() throws Exception {
        XRecyclerView list = app.current.findViewById(R.id.locate_log_recyclerview);
        // refresh asks for page 1 again; 0.1 s lets the answer arrive.
        list.refresh();
        pass(0.1);
        return list;
    }

    /** The list is scrolled to its end, which asks for the next page. */
    private void loadMore(RecyclerView list) throws Exception {
        // Scrolled to the last row and laid out at 1080 by 800 so that row is bound; reporting the
        // idle scroll state then lets XRecyclerView check whether to load the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        pass(0.1);
    }

    private static Dialog dialog() {
        // The latest dialog may already be closed; callers check isShowing or ask it for views.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void myLiveLocationShowsTheLastUploadedFixAndItsRefreshCanBeSet() throws Exception {
        // Two places: the last uploaded position is at latitude 39.91, longitude 116.40.
        loginAndVisit("13960000001", 2);
        click(R.id.self_real_time_locate_tv);
        assertEquals(RealTimeLocateActivity.class, app.current.getClass());
        for (int i = 0; i < 20 && app.visibleTexts().contains("正在获取位置…"); i++) {
            pass(0.5); // the server's answer comes on another thread
        }
        List<String> texts = app.visibleTexts();
        // The coordinates show with five decimals.
        assertTrue(texts.toString(), texts.contains("经度:116.40000 纬度:39.91000"));
        assertTrue(texts.contains("在线"));
        assertTrue(texts.contains(UserUtils.getMyLocateCode()));

        click(R.id.time_set_iv);
        // The wheel's values step by 5 s, so value 5 is 30 s, which the assert reads back in place
        // of the default 10.
        find(dialog().getWindow().getDecorView(), NumberPicker.class, null).setValue(5); // 5, 10, ... 30 s
        find(dialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals(30, PreferenceUtil.getInt("real_time", 10));
    }

    @Test
    public void myTrackOverUploadedFixesPlaysToTheEndPausesAndReplays() throws Exception {
        // Three positions 0.01 apart make a three-point track.
        TestServer.server.config.payShowType = 2; // the server shows no pay, so the VIP gate is open
        loginAndVisit("13960000004", 3);
        click(R.id.query_history_self_tv);
        assertEquals(HistoryTrackShowActivity.class, app.current.getClass());
        // One second in, the track is playing, so the button offers pause.
        pass(1);
        TextView button = app.current.findViewById(R.id.replay_btn_tv);
        assertEquals("暂停", button.getText().toString());
        pass(4); // 3 points play in 3 s
        assertEquals("重播", button.getText().toString());

        // At the end the button replays; a second tap pauses, so it then offers play.
        click(R.id.replay_btn_tv);
        assertEquals("暂停", button.getText().toString());
        click(R.id.replay_btn_tv);
        assertEquals("播放", button.getText().toString());
    }

    @Test
    public void aRangeOverOneDayIsRefused() throws Exception {
        // No places: the range check is made before any track data matters.
        loginAndVisit("13960000005", 0);
        click(R.id.query_history_demo_tv);
        click(R.id.start_time_tv);
        pass(0.1);
        // The date picker is a DialogFragment tagged "all" on the current activity.
        AlertDialog picker = (AlertDialog) ((androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) app.current)
                .getSupportFragmentManager().findFragmentByTag("all")).getDialog();
        List<NumberPicker> wheels = new java.util.ArrayList<>();
        // The wheels are gathered in layout order; the second and third are taken as month and
        // day.
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(1).setValue(1); // January the first: clamped to ten days ago
        wheels.get(2).setValue(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The query button checks the range and refuses it with a toast.
        click(R.id.replay_btn_tv);
        assertEquals("查询时间范围不能超过1天", ShadowToast.getTextOfLatestToast());
    }

    private static void collect(View root, List<NumberPicker> wheels) {
        // The search does not go inside a NumberPicker, so only the outer wheels are gathered.
        if (root instanceof NumberPicker) {
            wheels.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), wheels);
            }
        }
    }

    /** Exactly one page of stays: the empty page asked for after it keeps the stays, on tab 3 and on the stay log screen. */
    @Test
    public void aPagePastTheLastKeepsTheLoadedStays() throws Exception {
        TestServer.server.config.payShowType = 2;
        // 20 stays fill exactly one page, as the 20 against 21 counts in the next test show.
        loginAndVisit("13960000010", 20);
        XRecyclerView tab3 = tab3();
        assertEquals(20, tab3.getAdapter().getItemCount());
        // The page after the last one comes back empty, and the count stays 20 with the list still
        // shown.
        loadMore(tab3);
        assertEquals(20, tab3.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab3.getVisibility());

        click(R.id.local_log_rl);
        RecyclerView list = app.current.findViewById(R.id.locate_log_recyclerview);
        // The stay log screen loads its first page on another thread, so the test waits for all
        // 20.
        passUntil(() -> list.getAdapter().getItemCount() == 20);
        loadMore(list);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.GONE, app.current.findViewById(R.id.no_data_ll).getVisibility());
    }

    @Test
    public void theStayLogPagesRefreshesAndOneStayOpensItsDetail() throws Exception {
        TestServer.server.config.payShowType = 2;
        // 21 stays: page 1 holds 20, page 2 the last one.
        loginAndVisit("13960000006", 21);
        XRecyclerView tab3 = tab3();
        loadMore(tab3);
        assertEquals(21, tab3.getAdapter().getItemCount());
        // Coming back reloads tab 3 from page 1 only, so the count drops from 21 to 20.
        app.leaveAndReturn(); // tab 3 loads again from page 1
        passUntil(() -> tab3.getAdapter().getItemCount() != 21);
        assertEquals(20, tab3.getAdapter().getItemCount());

        click(R.id.local_log_rl);
        assertEquals(LocateLogActivity.class, app.current.getClass());
        RecyclerView list = app.current.findViewById(R.id.locate_log_recyclerview);
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() == 0; i++) {
            pass(0.5); // the server's answer comes on another thread
        }
        assertEquals(20, list.getAdapter().getItemCount());
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) list).refresh(); // pulled down: page 1 again
        pass(1);
        assertEquals(20, list.getAdapter().getItemCount());

        // A smooth scroll needs frames, and frames are paused, so ten steps of 0.1 s let it reach
        // the end before page 2 loads.
        list.smoothScrollToPosition(19); // flung to the end
        for (int i = 0; i < 10; i++) {
            pass(0.1); // a frame a step: the scroll settles at the end, then page 2 loads
        }
        assertEquals(21, list.getAdapter().getItemCount());
        list.scrollToPosition(20);
        pass(0.1);
        // Position 20 is the 21st row, bound only after scrolling to it.
        assertTrue(find(list.findViewHolderForAdapterPosition(20).itemView, TextView.class, "到达：") != null); // the 21st stay shows

        list.scrollToPosition(0);
        pass(0.1);
        // Tapping my own stay opens a dialog naming myself; agreeing opens the detail screen.
        list.getChildAt(0).performClick();
        assertTrue(find(dialog().getWindow().getDecorView(), TextView.class, "自己") != null);
        dialog().findViewById(R.id.agree_ll).performClick();
        app.follow();
        assertEquals(LocateInfoShowActivity.class, app.current.getClass());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("自己"));
    }

    @Test
    public void anotherUsersLiveLocationWithoutTheirApprovalShowsTheStatusDialog() throws Exception {
        loginAndVisit("13960000002", 0);
        // A number that has not approved me: the live view fails, shows offline and opens the
        // status dialog.
        MapServiceUtils.launchActivity(app.current, "10000000001", "好友", false, RealTimeLocateActivity.class);
        app.follow();
        for (int i = 0; i < 20 && !app.visibleTexts().contains("获取位置失败"); i++) {
            pass(0.5); // the server's answer comes on another thread
        }
        assertTrue(app.visibleTexts().contains("离线"));
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.agree_ll).performClick();
        // Agreeing in the status dialog closes the live view.
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void aFriendsLiveLocationShowsTheirFixOnceTheyApprove() throws Exception {
        TestServer.server.config.payShowType = 2; // no pay shown: tab 1's locate box adds without VIP
        loginAndVisit("13960000009", 0);
        // The friend's code is learned while logged in as the friend.
        String friend = UserUtils.getMyLocateCode();
        logout();
        loginAndVisit("13960000008", 0);
        String me = UserUtils.getMyLocateCode();
        ((EditText) app.current.findViewById(R.id.locate_et)).setText(friend);
        click(R.id.locate_tv);
        // The add dialog opens only once the server confirms the code belongs to a user.
        passUntil(() -> dialog().findViewById(R.id.marker_et) != null); // the server says the code is a user's
        ((EditText) dialog().findViewById(R.id.marker_et)).setText("老友");
        dialog().findViewById(R.id.agree_ll).performClick();
        passUntil(() -> "添加成功，等待对方授权".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("添加成功，等待对方授权", ShadowToast.getTextOfLatestToast());
        logout();

        loginAndVisit("13960000009", 0); // the friend is at a place of their own and approves
        // The friend's own position, which the requester sees later.
        moveTo(39.95, 116.48);
        pass(2.1);
        click(R.id.locate_auth_rl);
        // The request shows under the requester's locate code in the friend's approval list.
        passUntil(() -> app.visibleTexts().contains(me));
        assertTrue(app.visibleTexts().contains(me));
        click(R.id.agree_tv);
        passUntil(() -> app.visibleTexts().contains("已通过"));
        RecyclerView auths = find(app.current.getWindow().getDecorView(), RecyclerView.class, null);
        // The list changes without rebinding, so it is told to rebind before the status text is
        // read.
        auths.getAdapter().notifyDataSetChanged(); // the card bound again shows the new status
        pass(0.1);
        assertTrue(app.visibleTexts().contains("已通过"));
        logout();

        loginAndVisit("13960000008", 0);
        MapServiceUtils.launchActivity(app.current, friend, "老友", false, RealTimeLocateActivity.class);
        app.follow();
        passUntil(() -> !app.visibleTexts().contains("正在获取位置…"));
        // The friend's position reported at 681 now shows, and no status dialog is left open.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("经度:116.48000 纬度:39.95000"));
        assertTrue(app.visibleTexts().contains("在线"));
        assertTrue(dialog() == null || !dialog().isShowing());
    }

    @Test
    public void theDemoEntriesRunOnBuiltInData() throws Exception {
        // The demo entry shows built-in data, so no place needs to be visited.
        loginAndVisit("13960000007", 0);
        click(R.id.real_time_locate_demo_tv);
        pass(1);
        assertTrue(app.visibleTexts().contains("北京市东城区天坛东路50号"));
    }
}
