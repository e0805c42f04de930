/*
 * Base chat screen that shows the locally stored customer-service history in a chatkit message
 * list. onCreate builds a Picasso-backed image loader. Each onStart calls loadMessages, which
 * waits one second, reads up to 100 of the newest rows from the greenDAO message table, parses
 * each stored JSON string back into a Message, and replaces the adapter's contents. Subclasses
 * must assign messagesAdapter before the delayed load or any selection callback runs, since this
 * class only reads it. Selecting messages copies their text to the clipboard, and a back press
 * with a selection active clears it instead of leaving.
 */
package com.syvodor.luckfind.activity.customerService;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvodor.luckfind.bean.Message;
import com.syvodor.luckfind.bean.MessageUser;
import com.syvodor.luckfind.greendao.MessageInfoLog;
import com.syvodor.luckfind.greendao.MessageInfoLogDao;
import com.syvodor.luckfind.manager.GreenDaoManager;
import com.syvodor.luckfind.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseCustomerServiceActivity extends AppCompatActivity implements
        MessagesListAdapter.SelectionListener,
        MessagesListAdapter.OnLoadMoreListener{

    /**
     * The adapter compares each message's user id against this to tell the current user's messages
     * from others.
     */
    protected final String senderId = "0";
    protected ImageLoader imageLoader;
    protected MessagesListAdapter<Message> messagesAdapter;

    /**
     * Upper bound on rows read per load; used as the LIMIT in queryMessageData's raw query.
     */
    private static final int TOTAL_MESSAGES_COUNT = 100;

    /**
     * Last count reported by onSelectionChanged; zero means nothing is selected, which is what
     * onBackPressed checks.
     */
    private int selectionCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picasso loads each url into the given view; the payload argument is not used.
        imageLoader = (imageView, url, payload) -> Picasso.with(BaseCustomerServiceActivity.this).load(url).into(imageView);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads history from the database.
        loadMessages();
    }



    @Override
    public void onBackPressed() {
        // With a selection active, back only clears it; the screen closes on a later press once
        // the count is back to zero.
        if (selectionCount == 0) {
            super.onBackPressed();
        } else {
            messagesAdapter.unselectAllItems();
        }
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        Log.i("TAG", "onLoadMore: " + page + " " + totalItemsCount);
    }

    @Override
    public void onSelectionChanged(int count) {
        this.selectionCount = count;
        if (selectionCount > 0) {
            messagesAdapter.copySelectedMessagesText(this, getMessageStringFormatter(), true);
            AppUtils.showToast(this, "已复制消息内容", true);
        }
    }


    private MessagesListAdapter.Formatter<Message> getMessageStringFormatter() {
        return message -> {
            // Formats month, day, weekday and 12-hour time with AM/PM, using the device locale for
            // the names.
            String createdAt = new SimpleDateFormat("MMM d, EEE 'at' h:mm a", Locale.getDefault())
                    .format(message.getCreatedAt());

            String text = message.getText();
            // A message with no text is labelled instead of printing null.
            if (text == null) text = "[attachment]";

            // Each copied message reads as "name: text (time)".
            return String.format(Locale.getDefault(), "%s: %s (%s)",
                    message.getUser().getName(), text, createdAt);
        };
    }

    protected void loadMessages() {
        // The Handler is created in onStart on the main thread, so the query and the adapter
        // update both run on that thread one second later.
        new Handler().postDelayed(() -> {

            ArrayList<Message> data = queryMessageData();
            // Empty history leaves the list untouched. Otherwise the stored history replaces
            // the list, so a second onStart shows each message once.
            if (data==null||data.size()==0){
                return;
            }
            messagesAdapter.clear();
            // The query yields newest first, the same order addToStart builds when new messages
            // arrive, so no reversing is needed.
            messagesAdapter.addToEnd(data, false);
        }, 1000);
    }

    private ArrayList<Message> queryMessageData() {

        ArrayList<Message> result=new ArrayList<>();

        // Raw clause appended to the table's select: highest _id first, at most
        // TOTAL_MESSAGES_COUNT rows.
        List<MessageInfoLog> messageList = getMessageDao().queryRaw("order by _id desc limit " + TOTAL_MESSAGES_COUNT);

        Log.i("text_message_query","当前数量："+messageList.size());

        for (int i=0;i<messageList.size();i++){
            MessageInfoLog messageInfoLog = messageList.get(i);
            Log.e("text_message_date_base",JSON.toJSONString(messageInfoLog));
            // Each row holds a Message serialized by fastjson; the keys read below (id, user,
            // text, createdAt) must match that serialization.
            JSONObject messageJson = JSON.parseObject(messageInfoLog.getMessageInfo());

            JSONObject userJson = messageJson.getJSONObject("user");
            MessageUser user = new MessageUser(userJson.getString("id"),userJson.getString("name"),userJson.getString("avatar"),true);


            result.add(new Message(messageJson.getString("id"),
                    user, messageJson.getString("text"), new Date(messageJson.getLongValue("createdAt"))));
        }

        return result;
    }

    protected MessageInfoLogDao getMessageDao() {
        // Looks up the DAO from the shared session on each call; subclasses use it to insert new
        // rows.
        return GreenDaoManager.getInstance().getSession().getMessageInfoLogDao();
    }
}
