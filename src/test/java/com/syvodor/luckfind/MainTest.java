/*
 * Robolectric tests that drive the logged-in main screen through the AppRunner rule against a
 * TestServer whose answers each test sets before logging in. setUp puts the shared server config,
 * the static ConfigUtil flags and the sticky EventBus events back to one known start, because all
 * of them outlive a single test. The login helper is the entry to every test, and moveTo must come
 * after it, since the client only takes up a simulated position while its location service runs.
 * dialogWith, text and stayLog then read the result from the current activity, the shown dialogs
 * and the tab-3 list. The tests cover the location permission flow, finding and adding friends by
 * code, scan or contact, the stay log lock, and how the server's pay and city answers set the
 * ConfigUtil flags and the tips text.
 */
package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.google.zxing.client.android.Intents;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syvodor.luckfind.activity.MainActivity;
import com.syvodor.luckfind.activity.ScanActivity;
import com.syvodor.luckfind.activity.ScanInitActivity;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Both location permissions are always granted or refused together, so each permission result
     * below passes a two-element result array in this same order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Every test drives the app through this rule: its login, logout, open, click, follow, current
     * activity and visibleTexts.
     */
    @Rule
    public final AppRunner app = new AppRunner();
    /**
     * The application context, used to grant permissions through its shadow and to reach the
     * shadowed LocationManager.
     */
    private Application context;

    @Before
    public void setUp() throws Exception {
        // The server must be started before its config is changed; the config is static, so values
        // another test left behind would otherwise carry over.
        TestServer.start();
        // 0 is the answer that shows pay, the start the tests take for granted unless they set 1
        // or 2 themselves.
        TestServer.server.config.payShowType = 0;
        // Empty city lists mean no position hits an auth or danger city unless a test fills a list
        // before logging in.
        TestServer.server.config.authCity = new ArrayList<>();
        TestServer.server.config.dangerCityAndAddress = new ArrayList<>();
        context = RuntimeEnvironment.getApplication();
        // A new process: the configuration and the sticky events start afresh.
        ConfigUtil.SHOW_APP_PAY = true;
        ConfigUtil.SHOW_APP_PAY_TIP = false;
        ConfigUtil.S_CITY_S_ADDRESS_SHOW_PAY = false;
        ConfigUtil.HIT_AUTH_CITY = false;
        ConfigUtil.HIT_DANGER_CITY_AND_ADDRESS_TAG = false;
        ConfigUtil.SHOW_MAIN_PAGE_WARN = false;
        // Cleared so no device id stored by an earlier test is reused.
        Constants.OAID = "";
        // A sticky event left from an earlier test would be handed to each new subscriber as it
        // registers, skewing the new screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ------------------------------------------------------------ helpers

    private MainActivity login(String phone, boolean locationGranted) throws Exception {
        // Granting before login lets the main screen start with location already held. Callers
        // that pass false go through the agree dialog and permission request 1101 themselves.
        if (locationGranted) {
            Shadows.shadowOf(context).grantPermissions(LOCATION);
        }
        Activity main = app.login(phone);
        // Fails at once if login led to any screen other than the main one, so the cast below is
        // never reached then.
        assertEquals(MainActivity.class, main.getClass());
        return (MainActivity) main;
    }

    /** The device reports a position at this place; the client picks it up at its next interval. */
    private void moveTo(double lat, double lng, String city, String place, String address) throws Exception {
        // City, place name and first address line travel inside the position's extras under
        // "address"; the tabs later show these texts.
        Address found = new Address(Locale.CHINA);
        found.setLocality(city);
        found.setFeatureName(place);
        found.setAddressLine(0, address);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        Bundle extras = new Bundle();
        extras.putParcelable("address", found);
        location.setExtras(extras);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // The shadowed LocationManager delivers this position to the app's registered listeners.
        Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Two seconds of main-looper time let the client's next location interval fire; settle
        // then lets the follow-up work finish before the test reads anything.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        AppRunner.settle();
    }

    /** The latest shown dialog that holds this view. */
    private Dialog dialogWith(int id) {
        // Walks from newest to oldest, so the latest dialog wins when several hold the same id.
        // Dismissed dialogs are skipped, and null means none is showing, which the first test
        // asserts once the loading dialog closes.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void click(Dialog dialog, int id) throws Exception {
        // Throws NullPointerException if the dialog lacks the view; follow() runs right after the
        // click so what it starts is handled before the test reads state.
        dialog.findViewById(id).performClick();
        app.follow();
    }

    private String text(int id) {
        // Reads from app.current only, so the id must belong to the screen now in front and be a
        // TextView.
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    /**
     * Logs in and straight out again to learn another user's locate code; it must run before the
     * test's own login, as the scan test does.
     */
    private String locateCodeOf(String phone) throws Exception {
        app.login(phone);
        String code = UserUtils.getMyLocateCode();
        app.logout();
        return code;
    }

    private XRecyclerView stayLog() throws Exception {
        XRecyclerView list = app.current.findViewById(R.id.locate_log_recyclerview);
        // refresh reloads page 1 of the stays; settle waits for the server's answer.
        list.refresh();
        AppRunner.settle();
        // An exact 1080 by 1920 measure and layout makes the list bind its rows, so visibleTexts
        // can see them; without a layout pass no row views exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    // ------------------------------------------------------------ jobs

    /** Location permission granted: the first fix closes the init dialog, shows on tab 2 and is kept by the server. */
    @Test
    public void grantedLocationStartsTheServiceAndAFixReachesTab2AndTheTrack() throws Exception {
        MainActivity main = login("13900040001", false);
        // Location is not granted here, so login shows the agree dialog; tapping it asks the
        // system for permission under request code 1101.
        dialogWith(R.id.agree_ll).findViewById(R.id.agree_ll).performClick();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        assertEquals(1101, request.requestCode);

        // The grant is recorded in the shadow before the result callback, so a permission check
        // made during the callback already sees it.
        Shadows.shadowOf(context).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(1101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant the loading dialog stays up until the first position arrives.
        assertTrue(dialogWith(R.id.loading_bar).isShowing());

        moveTo(30.2741, 120.1551, "杭州市", "西湖文化广场", "浙江省杭州市下城区中山北路");
        // Once the position arrives the loading dialog has closed, so no showing dialog holds the
        // loading bar.
        assertEquals(null, dialogWith(R.id.loading_bar));
        assertEquals("浙江省杭州市下城区中山北路", text(R.id.self_address_tv));
        XRecyclerView log = stayLog();
        // One position makes one stay in the list, shown by its place name.
        assertEquals(1, log.getAdapter().getItemCount());
        assertTrue(app.visibleTexts().contains("西湖文化广场"));
    }

    /** Location permission refused: the system refusal toasts and hides pay. */
    @Test
    public void refusedLocationToastsAndHidesPay() throws Exception {
        MainActivity main = login("13900040002", false);
        dialogWith(R.id.agree_ll).findViewById(R.id.agree_ll).performClick();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        // Both permissions refused; settle lets the toast and the tab update run.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppRunner.settle();

        assertEquals("软件缺少定位权限，定位功能将无法开启，如需开启请到软件设置界面中开启", ShadowToast.getTextOfLatestToast());
        // A refusal switches pay off; setUp switches it back on for the next test.
        assertFalse(ConfigUtil.SHOW_APP_PAY);
        assertEquals("未开启定位权限，点击开启", text(R.id.my_address_tv));
    }

    /** Finding a friend by code: a known code (here my own) offers to add the friend, an unknown one says there is no such user. */
    @Test
    public void locatingByCodeFindsAUserOrSaysThereIsNone() throws Exception {
        // Answer 2 hides pay, so searching does not go to the VIP upgrade check, which it does
        // with pay shown as in the contacts test.
        TestServer.server.config.payShowType = 2;
        login("13900040004", true);
        moveTo(31.2304, 121.4737, "上海市", "人民广场", "上海市黄浦区人民大道");
        assertFalse(ConfigUtil.SHOW_APP_PAY);
        // My own locate code is a code the server knows, so it stands for a friend's code.
        String friend = UserUtils.getMyLocateCode();

        ((EditText) app.current.findViewById(R.id.locate_et)).setText(friend);
        app.click(R.id.locate_tv);
        Dialog add = dialogWith(R.id.marker_et);
        assertEquals(friend, ((TextView) add.findViewById(R.id.code_tv)).getText().toString());
        // Refusing closes the add dialog without adding, before the second search.
        click(add, R.id.reject_tv);

        ((EditText) app.current.findViewById(R.id.locate_et)).setText("99999999999");
        // An unknown code gets the dialog holding locate_code_rtv in place of the add dialog.
        app.click(R.id.locate_tv);
        assertNotNull(dialogWith(R.id.locate_code_rtv));
    }

    /** Scanning: a scanned friend's code goes from the scanner back to the main screen and adds the friend; a foreign code is refused. */
    @Test
    public void scannedCodeAddsTheFriendAndAForeignCodeIsRefused() throws Exception {
        // Learned first, while logged in as the friend, since locateCodeOf logs out again.
        String friend = locateCodeOf("13900040005");
        MainActivity main = login("13900040006", true);
        // With the camera granted, the scan button opens the scanner start screen at once, with no
        // permission step.
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.CAMERA);

        main.findViewById(R.id.scan_tv).performClick();
        Intent scan = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanInitActivity.class.getName(), scan.getComponent().getClassName());
        // Robolectric records started activities without running them, so the start screen is
        // built from the recorded intent to see what it launches next.
        Activity init = Robolectric.buildActivity(ScanInitActivity.class, scan).setup().get();
        Intent capture = Shadows.shadowOf(init).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), capture.getComponent().getClassName());
        // The forward-result flag makes the scanner's answer return to the main screen, not to the
        // start screen; hence receiveResult is called on main with the first intent.
        assertTrue((capture.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        // A scanned URL that is not one of this app's codes is refused with a toast and no dialog.
        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "https://x.example/q"));
        assertEquals("二维码有误，请扫描本软件二维码", ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, friend));
        Dialog add = dialogWith(R.id.marker_et);
        ((EditText) add.findViewById(R.id.marker_et)).setText("老同学");
        // Agreeing with a remark sends the friend request; the toast says the other side must
        // still approve.
        click(add, R.id.agree_ll);
        assertEquals("添加成功，等待对方授权", ShadowToast.getTextOfLatestToast());
    }

    /** From the contacts: after the contacts permission, the picked contact's number is searched; without VIP that opens the upgrade check. */
    @Test
    public void aNumberPickedFromTheContactsIsSearched() throws Exception {
        // Registering the stub under the contacts authority routes the picker's queries to the
        // Contacts class below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity main = login("13900040007", true);

        app.click(R.id.contacts_tv);
        // The contacts tap first shows the agree dialog, which then asks for READ_CONTACTS.
        dialogWith(R.id.agree_ll).findViewById(R.id.agree_ll).performClick();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.PERMISSION_CODE_READ_CONTACTS, request.requestCode);
        Shadows.shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRunner.settle();

        // After the grant the screen opens the system contact picker for a result.
        Intent pick = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        AppRunner.settle();
        // The stub's number, written with country code and spaces, ends in the box as the bare
        // eleven digits: the +86 prefix and every space are gone.
        assertEquals("13911112222", text(R.id.locate_et));
        // Pay is shown and I am no VIP: the search goes to the upgrade check.
        assertNotNull(dialogWith(R.id.tel_num_tv));
    }

    /** My stays are listed in tab 3; without VIP only the first shows, behind the unlock banner. */
    @Test
    public void myStayLogIsListedAndLockedWithoutVip() throws Exception {
        login("13900040008", true);
        // Every fix is uploaded.
        PreferenceUtil.putInt("pack_time", 0);
        // Two positions at two places in turn; with pack_time 0 each is uploaded.
        moveTo(39.9087, 116.3975, "北京市", "天安门广场", "北京市东城区东长安街");
        moveTo(39.9990, 116.2755, "北京市", "颐和园", "北京市海淀区新建宫门路");

        XRecyclerView log = stayLog();
        // Only one row shows: the stay at the later place, marked as still going on.
        assertEquals(1, log.getAdapter().getItemCount());
        assertTrue(app.visibleTexts().contains("颐和园"));
        assertTrue(app.visibleTexts().contains("逗留中"));
        // Pay is shown (answer 0) and the user has no VIP, so the unlock banner shows over the
        // list.
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.unlock_ll).getVisibility());
    }

    // ------------------------------------------------------------ rules

    private static final String TIPS_NORMAL = "输入对方手机号或定位码，即可查找对方位置";
    /**
     * The tips text shows this one whenever ConfigUtil.SHOW_APP_PAY_TIP holds, as both rule tests
     * assert together.
     */
    private static final String TIPS_DANGEROUS = "查看对方位置需经对方授权同意，请先添加对方为好友";

    /** The main screen opened again: tab 1 checks the last fix and the pay display is decided anew. */
    private void reopenMain() throws Exception {
        // A fresh intent restarts the main screen, so the server's latest config is read again.
        app.open(new Intent(context, MainActivity.class));
    }

    /** The server's city lists: an auth city is flagged; a danger city sets the danger tag, which keeps pay in its tips form. */
    @Test
    public void cityListsFromTheServerFlagAuthAndDangerCities() throws Exception {
        // Lists are set before login, as the client reads them when the main screen starts.
        TestServer.server.config.authCity = Arrays.asList("杭州市");
        TestServer.server.config.dangerCityAndAddress = Arrays.asList("深圳市");
        login("13900040009", true);
        moveTo(30.2741, 120.1551, "杭州市", "西湖文化广场", "浙江省杭州市下城区中山北路");
        // A position in the auth city raises only the auth flag; the tips stay normal.
        assertTrue(ConfigUtil.HIT_AUTH_CITY);
        assertFalse(ConfigUtil.HIT_DANGER_CITY_AND_ADDRESS_TAG);
        assertEquals(TIPS_NORMAL, text(R.id.tips_tv));

        moveTo(22.5431, 114.0579, "深圳市", "市民中心", "广东省深圳市福田区福中三路");
        // The danger tag is taken up when the main screen opens again after the position in the
        // danger city, and it brings the tips form of pay with it.
        reopenMain();
        assertTrue(ConfigUtil.HIT_DANGER_CITY_AND_ADDRESS_TAG);
        assertTrue(ConfigUtil.SHOW_APP_PAY_TIP);
        assertEquals(TIPS_DANGEROUS, text(R.id.tips_tv));
    }

    /** The server's pay-display answers: 0 shows pay, 1 shows it with tips, 2 hides it (and the stay log's lock). */
    @Test
    public void payDisplayFollowsTheServersAnswer() throws Exception {
        login("13900040010", true);
        moveTo(32.0603, 118.7969, "南京市", "新街口", "江苏省南京市秦淮区中山路");
        assertTrue(ConfigUtil.SHOW_APP_PAY);
        assertFalse(ConfigUtil.SHOW_APP_PAY_TIP);
        assertEquals(TIPS_NORMAL, text(R.id.tips_tv));

        // Answer 1 keeps pay shown but with the tips, so the dangerous tips text appears.
        TestServer.server.config.payShowType = 1;
        reopenMain();
        assertTrue(ConfigUtil.SHOW_APP_PAY);
        assertTrue(ConfigUtil.SHOW_APP_PAY_TIP);
        assertEquals(TIPS_DANGEROUS, text(R.id.tips_tv));

        TestServer.server.config.payShowType = 2;
        reopenMain();
        assertFalse(ConfigUtil.SHOW_APP_PAY);
        // Answer 2 hides pay and with it the stay log's unlock banner.
        assertEquals(View.GONE, app.current.findViewById(R.id.unlock_ll).getVisibility());

        // An answer without one of the upgrade texts keeps that text's default and still takes the other.
        String payTip = ConfigUtil.UPDATE_PAY_TIP;
        // A null upgrade text in the answer must leave the value the client already holds.
        TestServer.server.config.updatePayTip = null;
        // Emptied first, so the assert below proves the text was taken from the answer again, not
        // kept.
        ConfigUtil.UPDATE_PAY_TIP_HIT_DANDER_CITY_ADDRESS = "";
        reopenMain();
        // The server default is put back before the asserts, as the server config is shared with
        // later tests.
        TestServer.server.config.updatePayTip = new server.ServerConfig().updatePayTip;
        assertEquals(payTip, ConfigUtil.UPDATE_PAY_TIP);
        // Each dash in the server's text becomes a line break, so "a-b" arrives as a then b on two
        // lines.
        assertEquals(TestServer.server.config.updatePayTipHitDangerCityAndAddress.replace("-", "\n"), ConfigUtil.UPDATE_PAY_TIP_HIT_DANDER_CITY_ADDRESS);
    }

    /** A contacts provider with one contact, 7, whose number is written with the country code. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone-number queries get the one number; any other URI, such as the contact lookup,
            // gets contact 7, marked as having a phone.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"+86 139 1111 2222"});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{"7", "小李", "1"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
