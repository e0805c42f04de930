package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.syvodor.luckfind.activity.LocateLogActivity;
import com.syvodor.luckfind.activity.OrderCenterActivity;
import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private final AppRunner app = new AppRunner();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /** Logs in and opens the upgrade screen through tab 4's gated track-log row. */
    private Activity openUpgrade(String phone) throws Exception {
        Activity main = app.login(phone);
        app.click(R.id.local_log_rl);
        assertEquals("升级后方可定位找人", ShadowToast.getTextOfLatestToast());
        assertEquals(UpdateVipActivity.class, app.current.getClass());
        return main;
    }

    /** Buys the 3-year plan with Alipay; the stand-in answers unpaid, so the confirm dialog shows. */
    private Dialog buyYear3() throws Exception {
        app.click(R.id.year3_price_rl);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.content_tv)).getText().toString().endsWith("请确认，是否支付完成？"));
        return confirm;
    }

    private void tap(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        app.follow();
    }

    @Test
    public void unpaidAlipayOrderEndsInTheUnpaidPath() throws Exception {
        openUpgrade("13970000001");
        tap(buyYear3(), R.id.agree_ll);
        assertEquals("你未完成支付哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtils.isVip());
    }

    @Test
    public void paidOrderMakesTheUserVipAndOpensTheGatedScreens() throws Exception {
        Activity main = openUpgrade("13970000002");
        Dialog confirm = buyYear3();
        TestServer.server.markOrderPaid(TestServer.server.lastOrderId(UserUtils.getUserId()));
        tap(confirm, R.id.agree_ll);
        assertTrue(UserUtils.isVip());
        tap(ShadowDialog.getLatestDialog(), R.id.agree_ll);
        assertTrue(app.current.isFinishing());

        app.current = main;
        assertEquals(LocateLogActivity.class, app.click(R.id.local_log_rl).getClass());
    }
}
