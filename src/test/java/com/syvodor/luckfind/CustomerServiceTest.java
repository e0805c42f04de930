/*
 * Drives the customer-service chat with Robolectric against a local TestServer. Each test logs in
 * through the AppRunner rule, opens the chat from the main screen, then sends, reads or
 * long-presses messages. The main looper is paused, so every UI step is followed by
 * AppRunner.settle() or passTime, which moves the simulated clock so delayed posts such as the
 * history load run. Expected greeting and reply texts come from the ServerConfig captured in
 * setUp. The static Constants.CHAT_INIT flag is shared across the whole process: openChat polls it
 * and setUp clears it.
 */
package com.syvodor.luckfind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvodor.luckfind.activity.MainActivity;
import com.syvodor.luckfind.activity.customerService.CustomerServiceActivity;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.UserUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Rule
    public final AppRunner app = new AppRunner();
    /**
     * The greeting and reply texts of the server started for this test; shown messages are
     * compared against these.
     */
    private ServerConfig config;
    /**
     * The main screen reached by login; openChat clicks from it each time, including after the
     * chat has been closed.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        config = TestServer.start().config;
        // A new process asks for the greeting again.
        Constants.CHAT_INIT = false;
    }

    private void login(String phone) throws Exception {
        main = app.login(phone);
        assertEquals(MainActivity.class, main.getClass());
    }

    /** Opens the chat from tab 4 and waits for the stored history to load (1 s after the start). */
    private Activity openChat() throws Exception {
        // app.click acts on app.current, so current is pointed back at main first; after a back
        // press current would otherwise still be the finished chat.
        app.current = main;
        Activity chat = app.click(R.id.online_rl);
        assertEquals(CustomerServiceActivity.class, chat.getClass());
        // The greeting is stored when it comes, before the history loads.
        for (int i = 0; i < 50 && !Constants.CHAT_INIT; i++) {
            Thread.sleep(100);
            AppRunner.settle();
        }
        // One simulated second more lets the delayed history load run before the caller reads the
        // list.
        passTime(1);
        return chat;
    }

    private static void passTime(int seconds) throws Exception {
        // idleFor advances Robolectric's clock and runs every main-looper task that falls due
        // within those seconds.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(seconds));
        AppRunner.settle();
    }

    private void send(String text) throws Exception {
        // The input container's child 0 is used as the text field and child 1 as the send button.
        EditText field = (EditText) ((ViewGroup) app.current.findViewById(R.id.input)).getChildAt(0);
        field.setText(text);
        ((ViewGroup) app.current.findViewById(R.id.input)).getChildAt(1).performClick();
        AppRunner.settle();
    }

    /** The texts shown once the list is laid out. */
    private List<String> shown() {
        list();
        return app.visibleTexts();
    }

    private RecyclerView list() {
        RecyclerView list = app.current.findViewById(R.id.messagesList);
        // Item views and view holders exist only after measure and layout, so every read of the
        // list goes through here to lay it out at 1080x1920 first.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aMessageAndTheReplyAreShownAndStoredForTheNextOpening() throws Exception {
        login("13900000901");
        Activity chat = openChat();
        assertEquals("在线客服", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(shown().contains(config.customerGreeting));

        send("我的订单在哪里");
        // A successful send leaves the field empty.
        assertEquals("", ((EditText) ((ViewGroup) chat.findViewById(R.id.input)).getChildAt(0)).getText().toString());
        assertTrue(shown().contains("我的订单在哪里"));
        // The reply comes later: up to 20 rounds, each of 100 ms real time plus one simulated
        // second, before the final assertion.
        for (int i = 0; i < 20 && !shown().contains(config.customerReply); i++) {
            Thread.sleep(100);
            passTime(1);
        }
        assertTrue(shown().contains(config.customerReply));

        // The service's avatar tells its name.
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.messageUserAvatar).performClick();
        assertEquals("普通客服", ShadowToast.getTextOfLatestToast());

        // Back finishes the chat; openChat then starts a new one and the stored history must bring
        // back all three texts.
        chat.findViewById(R.id.back_iv).performClick();
        assertTrue(chat.isFinishing());
        openChat();
        List<String> texts = shown();
        assertTrue(texts.contains(config.customerGreeting));
        assertTrue(texts.contains("我的订单在哪里"));
        assertTrue(texts.contains(config.customerReply));
        // The greeting is asked for once per process.
        assertEquals(1, texts.stream().filter(config.customerGreeting::equals).count());

        // Back from the background, each message is still shown once.
        int count = list().getAdapter().getItemCount();
        // The item count before and after coming back must match, so nothing is appended a second
        // time.
        app.leaveAndReturn();
        passTime(2);
        assertEquals(count, list().getAdapter().getItemCount());
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        login("13900000902");
        openChat();
        int shown = list().getAdapter().getItemCount();
        // An empty text goes through the same send path; two simulated seconds give a reply time
        // to arrive, yet the count must not change.
        send("");
        passTime(2);
        assertEquals(shown, list().getAdapter().getItemCount());
    }

    @Test
    public void aSelectedMessageIsCopiedAndTheSelectionCleared() throws Exception {
        login("13900000903");
        Activity chat = openChat();
        send("请帮我查一下");
        // Long-press on the newest item, which is the message just sent.
        list().findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppRunner.settle();
        assertEquals("已复制消息内容", ShadowToast.getTextOfLatestToast());
        String copied = ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the sender's nickname, a colon, the message and an opening
        // parenthesis; what follows is not checked. Passing copied as the message shows it on
        // failure.
        assertTrue(copied, copied.startsWith(UserUtils.USER_INFO.getNike() + ": 请帮我查一下 ("));
        // Nothing stays selected, so back closes the chat.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }
}
