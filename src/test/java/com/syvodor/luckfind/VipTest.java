/*
 * Exercises the VIP purchase and after-sale flows against the LuckFindServer, whose test hooks
 * decide each order's fate: orders stay unpaid until markOrderPaid is called, and lastOrderId
 * reads what the app created. The helpers chain in order: openUpgrade reaches the upgrade screen
 * through a gated row, buyYear3 places the 3-year order and returns the payment-confirm dialog,
 * and becomeVip marks it paid before confirming. Tests then use the order center, the refund form
 * and the order-recovery dialog, asserting on toasts, dialog texts and UserUtils.isVip. Before
 * each test, pay display is forced on both in the server config and in ConfigUtil.
 */
package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvodor.luckfind.activity.CommonWebViewActivity;
import com.syvodor.luckfind.activity.LocateLogActivity;
import com.syvodor.luckfind.activity.OrderCenterActivity;
import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.activity.WhereOrderActivity;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.DateUtil;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Rule
    public final AppRunner app = new AppRunner();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
        // A new process: pay is shown, whatever an earlier test left.
        TestServer.server.config.payShowType = 0;
        ConfigUtil.SHOW_APP_PAY = true;
    }

    /** Logs in and opens the upgrade screen through tab 4's gated track-log row. */
    private Activity openUpgrade(String phone) throws Exception {
        Activity main = app.login(phone);
        app.click(R.id.local_log_rl);
        // Without VIP the track-log row does not open; it toasts and the upgrade screen opens
        // instead.
        assertEquals("升级后方可定位找人", ShadowToast.getTextOfLatestToast());
        assertEquals(UpdateVipActivity.class, app.current.getClass());
        return main;
    }

    /** Buys the 3-year plan with Alipay; the stand-in answers unpaid, so the confirm dialog shows. */
    private Dialog buyYear3() throws Exception {
        // Clicking the plan row both creates the order on the server and shows the confirm dialog,
        // so lastOrderId has a value from here on.
        app.click(R.id.year3_price_rl);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.content_tv)).getText().toString().endsWith("请确认，是否支付完成？"));
        return confirm;
    }

    /**
     * Clicks a dialog's view and follows to whatever the rule reports next, so app.current tracks
     * the screen the click led to.
     */
    private void tap(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        app.follow();
    }

    @Test
    public void unpaidAlipayOrderEndsInTheUnpaidPath() throws Exception {
        openUpgrade("13970000001");
        // The 3-year plan is shown at 24.90 after a 5.00 discount, the same amount the order
        // center later lists with a yuan suffix.
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("24.90", "已优惠¥5.00", "立减5元")));
        // Agreeing while the server still holds the order unpaid keeps the user non-VIP.
        tap(buyYear3(), R.id.agree_ll);
        assertEquals("你未完成支付哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtils.isVip());
    }

    /** Logs in, buys the 3-year plan, has the server mark it paid and confirms it; ends back on MainActivity. */
    private Activity becomeVip(String phone) throws Exception {
        Activity main = openUpgrade(phone);
        Dialog confirm = buyYear3();
        // Marking paid must come between ordering and the confirm tap;
        // paidOrderTheAppMissedIsFoundByItsNumber shows that rejecting the dialog instead leaves
        // the user non-VIP even with the order paid.
        TestServer.server.markOrderPaid(TestServer.server.lastOrderId(UserUtils.getUserId()));
        tap(confirm, R.id.agree_ll);
        assertEquals("恭喜你支付成功~", ShadowToast.getTextOfLatestToast());
        // A second dialog follows the success toast, and agreeing finishes the upgrade screen; the
        // rule does not return to main by itself, so the helper sets it.
        tap(ShadowDialog.getLatestDialog(), R.id.agree_ll);
        assertTrue(app.current.isFinishing());
        app.current = main;
        return main;
    }

    private Activity openOrderCenter() throws Exception {
        assertEquals(OrderCenterActivity.class, app.click(R.id.order_center_rl).getClass());
        return app.current;
    }

    private void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void paidOrderMakesTheUserVipAndOpensTheGatedScreens() throws Exception {
        Activity main = becomeVip("13970000002");
        assertTrue(UserUtils.isVip());
        // Once VIP, the same row that led to the upgrade screen opens the track log directly.
        assertEquals(LocateLogActivity.class, app.click(R.id.local_log_rl).getClass());

        // Opening the upgrade screen directly as a VIP is refused: it toasts and finishes itself.
        app.open(new Intent(main, UpdateVipActivity.class));
        assertEquals("无需充值，你已是VIP", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void weChatPayNeedsWeChatInstalled() throws Exception {
        openUpgrade("13970000009");
        // With WeChat pay selected and WeChat not installed, the plan row stops at a toast before
        // ordering, so the server holds no order for this user.
        app.click(R.id.wx_pay_ll);
        app.click(R.id.year3_price_rl);
        assertEquals("您没有安装微信，或者微信版本过低，请要先安装或者升级", ShadowToast.getTextOfLatestToast());
        assertEquals(null, TestServer.server.lastOrderId(UserUtils.getUserId()));
    }

    @Test
    public void orderCenterShowsThePaidOrder() throws Exception {
        becomeVip("13970000003");
        String orderId = TestServer.server.lastOrderId(UserUtils.getUserId());
        openOrderCenter();
        assertTrue(app.visibleTexts().contains(orderId));
        assertTrue(app.visibleTexts().contains("24.90元"));
        app.click(R.id.copy_order_tv);
        assertEquals("订单号已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the exact order number on the clipboard, read back as the first
        // item of the primary clip.
        assertEquals(orderId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(CommonWebViewActivity.class, app.click(R.id.vip_licence_tv).getClass());

        // Logged out, the page asks for nothing and shows no loading dialog.
        app.logout();
        app.open(new Intent(app.current, OrderCenterActivity.class));
        // getLatestDialog returns the last dialog ever shown, possibly from before logout, so the
        // check is that it is not showing rather than that none exists.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refundRequestChangesTheOrderStatusAndCanBeUrged() throws Exception {
        becomeVip("13970000004");
        Activity center = openOrderCenter();
        app.click(R.id.apply_refund_tv);
        Dialog form = ShadowDialog.getLatestDialog();
        fill(form, R.id.refund_contact_et, "13970000004");
        fill(form, R.id.refund_content_et, "不想再使用了，请退款");
        // A valid contact and reason submit the refund: the button switches to the pending text
        // and a notice dialog follows, which is dismissed before the next clicks.
        tap(form, R.id.agree_ll);
        assertEquals("退款申请中", ((TextView) center.findViewById(R.id.apply_refund_tv)).getText().toString());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString().contains("不能为你办理退款"));
        tap(ShadowDialog.getLatestDialog(), R.id.agree_ll);

        // Urging works once per order; the second tap only toasts that it was already done.
        app.click(R.id.urgent_tv);
        assertEquals("已为你催了加急处理~", ShadowToast.getTextOfLatestToast());
        app.click(R.id.urgent_tv);
        assertEquals("你已经催过了哦~", ShadowToast.getTextOfLatestToast());

        app.click(R.id.post_sale_tv);
        // The after-sale dialog counts days since the purchase, which is day 0 for an order bought
        // within the same test.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.refund_tip_tv)).getText().toString().contains("第0天"));
    }

    @Test
    public void paidOrderTheAppMissedIsFoundByItsNumber() throws Exception {
        Activity main = openUpgrade("13970000005");
        Dialog confirm = buyYear3();
        String orderId = TestServer.server.lastOrderId(UserUtils.getUserId());
        TestServer.server.markOrderPaid(orderId);
        // The server already holds the order paid, but rejecting the confirm dialog means the app
        // never records the payment, so the user stays non-VIP.
        tap(confirm, R.id.reject_tv);
        assertFalse(UserUtils.isVip());
        app.current = main;
        openOrderCenter();
        assertTrue(app.visibleTexts().contains("订单找回"));
        app.click(R.id.post_sale_tv);
        Dialog find = ShadowDialog.getLatestDialog();
        // Entering the number in the recovery dialog lets the app find the paid order, list it and
        // grant VIP.
        fill(find, R.id.in_order_et, orderId);
        tap(find, R.id.agree_ll);
        assertTrue(app.visibleTexts().contains(orderId));
        assertTrue(UserUtils.isVip());
    }

    @Test
    public void orderNumberMustBe23LongAndStartWith129AndExist() throws Exception {
        app.login("13970000006");
        openOrderCenter();
        app.click(R.id.post_sale_tv);
        Dialog find = ShadowDialog.getLatestDialog();
        // Cases follow the validation order: empty, then length (7 digits against the required
        // 23), then prefix (23 digits starting 128), then a well-formed 23-digit number starting
        // 129 that the server does not know. The same dialog object is filled and tapped for every
        // case.
        String[][] cases = {{"", "订单号不能为空"}, {"1291234", "订单号为23位"},
                {"12812345678901234567890", "订单号为129开头"}, {"12912345678901234567890", "订单号异常"}};
        for (String[] c : cases) {
            fill(find, R.id.in_order_et, c[0]);
            tap(find, R.id.agree_ll);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        app.click(R.id.post_sale_tv);
        // Rejecting a fresh recovery dialog navigates away to WhereOrderActivity rather than just
        // closing.
        tap(ShadowDialog.getLatestDialog(), R.id.reject_tv);
        assertEquals(WhereOrderActivity.class, app.current.getClass());
    }

    @Test
    public void refundNeedsAn11LongContactAndAReasonOfMoreThan5() throws Exception {
        becomeVip("13970000007");
        openOrderCenter();
        app.click(R.id.apply_refund_tv);
        Dialog form = ShadowDialog.getLatestDialog();
        // A 10-digit contact fails the 11-digit check before the reason is looked at.
        fill(form, R.id.refund_contact_et, "1397000000");
        fill(form, R.id.refund_content_et, "不想再使用了");
        tap(form, R.id.agree_ll);
        assertEquals("请填写11位手机号码", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.refund_contact_et, "13970000007");
        // The reason has exactly 5 characters, which is not more than 5, so it is refused even
        // with a valid contact.
        fill(form, R.id.refund_content_et, "不想用了啊");
        tap(form, R.id.agree_ll);
        assertEquals("申请理由不能为空，并且大于5个字符", ShadowToast.getTextOfLatestToast());
        // The refused form stays open and no refund is recorded, so the button keeps its original
        // text.
        assertTrue(form.isShowing());
        assertEquals("申请退款", ((TextView) app.current.findViewById(R.id.apply_refund_tv)).getText().toString());
    }

    @Test
    public void freeTrialLastsTheDayAndIsGivenOnce() throws Exception {
        Activity main = app.login("13970000008");
        app.click(R.id.apply_try_rl);
        // The trial runs until 23:59 of today, with the date formatted by DateUtil.getCurrentDate.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.try_content_tv)).getText().toString()
                .contains("免费VIP截止时间为：" + DateUtil.getCurrentDate() + " 23:59"));
        assertEquals(LocateLogActivity.class, app.click(R.id.local_log_rl).getClass());
        app.current = main;
        app.click(R.id.apply_try_rl);
        assertEquals("您已经是VIP，无需申请~", ShadowToast.getTextOfLatestToast());

        // A trial taken yesterday has run out and is not given again.
        PreferenceUtil.putString("vip_try", DateUtil.getSpecifyDate(new Date(System.currentTimeMillis() - 86400000L), "yyyy-MM-dd"));
        assertFalse(UserUtils.isVip());
        app.click(R.id.apply_try_rl);
        assertEquals("您已经申请过免费试用了", ShadowToast.getTextOfLatestToast());
    }
}
