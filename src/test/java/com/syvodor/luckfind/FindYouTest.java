/*
 * Exercises the find-person board (EarthActivity) with its publish, collect and delete flows
 * against TestServer. The board sits behind a VIP gate, so loginAsVip first buys a plan: it reads
 * the order number out of UpdateVipActivity by reflection and tells the server the order is paid.
 * Other helpers publish posts, have the server approve them, and reopen the board so it loads
 * again. Navigation runs through AppRunner's current activity. click and follow move current to
 * whatever screen opened, so helpers set current back to the board before acting on it.
 */
package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.syvodor.luckfind.activity.EarthActivity;
import com.syvodor.luckfind.activity.FindYouDetailActivity;
import com.syvodor.luckfind.activity.MainActivity;
import com.syvodor.luckfind.activity.MyFindYouDetailActivity;
import com.syvodor.luckfind.activity.MyFindYouListActivity;
import com.syvodor.luckfind.activity.PublishFindYouActivity;
import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.util.ConfigUtil;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindYouTest {

    @Rule
    public final AppRunner app = new AppRunner();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // As a new process starts: MainActivity turns it off for good once location permission is missing.
        ConfigUtil.SHOW_APP_PAY = true;
    }

    /** From the main screen's "寻人地球" row. */
    private Activity openEarth(Activity main) throws Exception {
        app.current = main;
        return app.click(R.id.earth_rl);
    }

    /** Publishes a post from the board's publish button; the app stays on the board. */
    private void publish(Activity earth, String desc) throws Exception {
        app.current = earth;
        // The publish button opens the form; city, description and contact are filled before
        // submitting.
        Activity form = app.click(R.id.publish_fab);
        assertEquals(PublishFindYouActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.city_et)).setText("杭州");
        ((EditText) form.findViewById(R.id.desc_et)).setText(desc);
        ((EditText) form.findViewById(R.id.contact_et)).setText("13900000000");
        app.click(R.id.publish_tv);
        // Submitting must finish the form; later steps act on the board again, whatever screen the
        // click left current on.
        assertTrue(form.isFinishing());
        app.current = earth;
    }

    /**
     * Logs in and meets the VIP gate of tab 4's 寻人地球; buys the 3-year plan on the upgrade screen it opens
     * (the test sends the payment notice, the user confirms it). Ends on the main screen.
     */
    private Activity loginAsVip(String phone) throws Exception {
        app.login(phone);
        assertEquals(MainActivity.class, app.current.getClass());
        // For a user without VIP the board's row opens the upgrade screen instead, which is the
        // gate this helper passes.
        assertEquals(UpdateVipActivity.class, app.click(R.id.earth_rl).getClass());
        app.click(R.id.year3_price_rl);
        // orderInfoStr is private, so it is read by reflection from the current upgrade screen.
        // The digits after out_trade_no= are the order id the server is told is paid.
        Field order = UpdateVipActivity.class.getDeclaredField("orderInfoStr");
        order.setAccessible(true);
        Matcher id = Pattern.compile("out_trade_no=(\\d+)").matcher((String) order.get(app.current));
        assertTrue(id.find());
        // The order is marked paid on the server before the user confirms in the dialog.
        TestServer.server.markOrderPaid(id.group(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_ll).performClick();
        app.follow();
        return app.start();
    }

    /** Logs in, publishes a post, has it reviewed and opens the board again; ends on the board. */
    private Activity publishedPost(String phone, String desc) throws Exception {
        Activity main = loginAsVip(phone);
        publish(openEarth(main), desc);
        // Posts reach the board only after server approval, so the board is reopened afterwards to
        // load them.
        TestServer.server.approveFindYou();
        return openEarth(main);
    }

    private Activity myList(Activity earth, int fab) throws Exception {
        app.current = earth;
        Activity list = app.click(fab);
        assertEquals(MyFindYouListActivity.class, list.getClass());
        return list;
    }

    /** The like button of the newest post (the first card). */
    private ShineButton firstLike() {
        // findViewById returns the first match in view order, which is the first card's button.
        return app.current.findViewById(R.id.collection_btn);
    }

    /** The cards are bound again, as when they scroll back into view. */
    private void rebind() throws Exception {
        View view = firstLike();
        // Climbs the parents from the like button until it reaches the list that holds the cards.
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        ((RecyclerView) view).getAdapter().notifyDataSetChanged();
        app.follow();
    }

    @Test
    public void publishedPostIsInMyPostsAtOnceAndOnTheBoardAfterReview() throws Exception {
        Activity main = loginAsVip("13910100001");
        Activity earth = openEarth(main);
        assertEquals(EarthActivity.class, earth.getClass());
        publish(earth, "寻找走失的老人一");

        myList(earth, R.id.my_publish_fab);
        assertTrue(app.visibleTexts().contains("寻找走失的老人一"));
        // In my posts the post shows at once, with the pending-review status.
        assertTrue(app.visibleTexts().contains("审核中"));
        app.current = earth;
        // The board shows the description with two leading ideographic spaces, so the exact board
        // text is checked; it must be absent before approval.
        assertFalse(app.visibleTexts().contains("　　寻找走失的老人一"));

        TestServer.server.approveFindYou();
        openEarth(main);
        assertTrue(app.visibleTexts().contains("　　寻找走失的老人一"));
    }

    @Test
    public void likeOnThePostPageShowsInMyCollectionsUntilUncollected() throws Exception {
        Activity earth = publishedPost("13910100002", "寻找走失的老人二");
        ((View) app.current.findViewById(R.id.find_you_iv).getParent()).performClick();
        Activity detail = app.follow();
        assertEquals(FindYouDetailActivity.class, detail.getClass());
        assertTrue(app.visibleTexts().contains("寻找走失的老人二"));

        // Liking from the post page turns the button's label to the collected text.
        app.click(R.id.collection_btn);
        assertTrue(app.visibleTexts().contains("已收藏"));

        Activity collections = myList(earth, R.id.my_collect_fab);
        assertTrue(app.visibleTexts().contains("寻找走失的老人二"));

        ((View) collections.findViewById(R.id.find_you_iv).getParent()).performClick();
        assertEquals(MyFindYouDetailActivity.class, app.follow().getClass());
        app.click(R.id.collection_btn);
        // Uncollecting asks for confirmation; the dialog's agree button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_ll).performClick();
        app.follow();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        myList(earth, R.id.my_collect_fab);
        assertFalse(app.visibleTexts().contains("寻找走失的老人二"));
    }

    @Test
    public void deleteMyPostAfterConfirming() throws Exception {
        Activity main = loginAsVip("13910100003");
        Activity earth = openEarth(main);
        publish(earth, "寻找走失的老人三");
        Activity list = myList(earth, R.id.my_publish_fab);
        ((View) list.findViewById(R.id.find_you_iv).getParent()).performClick();
        Activity detail = app.follow();
        assertEquals(MyFindYouDetailActivity.class, detail.getClass());

        app.click(R.id.del_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_ll).performClick();
        app.follow();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        myList(earth, R.id.my_publish_fab);
        assertFalse(app.visibleTexts().contains("寻找走失的老人三"));
    }

    @Test
    public void aSecondLikeWithinASecondIsRefused() throws Exception {
        Activity earth = publishedPost("13910100004", "寻找走失的老人四");
        // Two taps with no simulated time between them; the second one is refused with the
        // throttle toast.
        firstLike().performClick();
        app.follow();
        firstLike().performClick();
        app.follow();
        assertEquals("你请求的太频繁", ShadowToast.getTextOfLatestToast());
        assertTrue(firstLike().isChecked()); // the refused tap leaves the like shown

        myList(earth, R.id.my_collect_fab);
        // The first like still counts, so the post is in the user's collections.
        assertTrue(app.visibleTexts().contains("寻找走失的老人四"));
    }

    @Test
    public void likeWithoutLoginIsRefused() throws Exception {
        publishedPost("13910100005", "寻找走失的老人五");
        app.logout();
        // After logout the board is opened directly by intent rather than through the main screen.
        app.open(new Intent(RuntimeEnvironment.getApplication(), EarthActivity.class));
        firstLike().performClick();
        app.follow();
        assertEquals("收藏无效，请先登录", ShadowToast.getTextOfLatestToast());
        // The refused like must not stay checked, and must stay unchecked after the cards are
        // bound again from their data.
        assertFalse(firstLike().isChecked());
        rebind();
        assertFalse(firstLike().isChecked());
    }
}
