/*
 * Customer-service chat screen built on the base activity's stored-history view. onCreate inflates
 * the layout, creates the adapter, wires the input field's callbacks and, while
 * Constants.CHAT_INIT is false, asks the server for a greeting. Each submitted line is shown at
 * once, saved to the message table as JSON, and sent with the user id, VIP flag and package name.
 * The server's reply is saved the same way and then shown after a random short delay. The greeting
 * is only saved, not added to the adapter, so it is shown only by a later history load from the
 * base class.
 */
package com.syvodor.luckfind.activity.customerService;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.Message;
import com.syvodor.luckfind.bean.MessageUser;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.greendao.MessageInfoLog;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.AppUtils;
import com.syvodor.luckfind.util.AutoFitKeyBoardUtil;
import com.syvodor.luckfind.util.Constants;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.MessagesFixtures;
import com.syvodor.luckfind.util.StatusBarUtil;
import com.syvodor.luckfind.util.UserUtils;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.xutils.http.RequestParams;

public class CustomerServiceActivity extends BaseCustomerServiceActivity implements MessageInput.InputListener,
        MessageInput.AttachmentsListener,
        MessageInput.TypingListener {

    private MessagesList messagesList;
    /**
     * Avatar for the regular agent; avatarUrlVip is used instead when the user is VIP.
     */
    private String avatarUrl="http://images.example/customer_serivce_avataer_vip.png";
    private String avatarUrlVip="http://images.example/customer_serivce_avataer_vip_2.png";

    /**
     * Launch helper; callers need only a Context.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        context.startActivity(intent);
    }

    protected void setWhiteWindowColor() {
        StatusBarUtil.transparencyBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_messages);
        TextView titleTextView = findViewById(R.id.title_tv);
        // Non-VIP users keep the layout's default title text.
        if (UserUtils.isVip()){
            titleTextView.setText("VIP客服");
        }

        messagesList = findViewById(R.id.messagesList);
        // Must run in onCreate, before the base class's delayed load and selection callbacks, both
        // of which use messagesAdapter.
        initAdapter();

        MessageInput input = findViewById(R.id.input);
        input.setInputListener(this);
        input.setTypingListener(this);
        input.setAttachmentsListener(this);
        setWhiteWindowColor();
        // Paired with the onDestory call in onDestroy.
        AutoFitKeyBoardUtil.getInstance().assistActivity(this);

        if (!Constants.CHAT_INIT){
            firstMessage();
        }

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    public boolean onSubmit(CharSequence input) {

        // MessagesFixtures builds the outgoing Message from the typed text.
        Message submitMessage = MessagesFixtures.getTextMessage(input.toString());


        Log.e("text_message_input",JSON.toJSONString(submitMessage));

        // Shown before the network call, so the user's line appears even if the request fails;
        // true scrolls the list to it.
        messagesAdapter.addToStart(submitMessage, true);

        // Stores the same JSON shape that queryMessageData parses back.
        getMessageDao().insert(new MessageInfoLog(System.currentTimeMillis(),JSON.toJSONString(submitMessage),new Date()));

        // The reply is handled in sendMessage's callback; returning true tells MessageInput the
        // input was accepted.
        sendMessage(input.toString(),this);

        return true;
    }

    private void initAdapter() {
        // imageLoader already exists here because the base onCreate runs first through
        // super.onCreate.
        messagesAdapter = new MessagesListAdapter<>(senderId, imageLoader);
        // Selection and load-more events go to the base class's handlers.
        messagesAdapter.enableSelectionMode(this);
        messagesAdapter.setLoadMoreListener(this);
        // Tapping an avatar shows that sender's name as a toast.
        messagesAdapter.registerViewClickListener(R.id.messageUserAvatar,
                (view, message) -> AppUtils.showToast(this,
                message.getUser().getName(),
                false));
        messagesList.setAdapter(messagesAdapter);
    }


    @Override
    public void onAddAttachments() {

    }

    @Override
    public void onStartTyping() {
        // Typing events are only logged.
        Log.v("Typing listener", getString(R.string.start_typing_status));
    }

    @Override
    public void onStopTyping() {
        Log.v("Typing listener", getString(R.string.stop_typing_status));
    }

    public void closePage(View v) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard helper attached in onCreate.
        AutoFitKeyBoardUtil.getInstance().onDestory();
    }


    private void sendMessage(String message,Context context){
        // The typed text, user id, VIP flag and package name go to the customer-service endpoint.
        RequestParams requestParams = new RequestParams(ServerUrls.CUSTOMER_SERVICE);
        requestParams.addBodyParameter("userId",UserUtils.getUserId());
        requestParams.addBodyParameter("sendContent",message);
        requestParams.addBodyParameter("vip",UserUtils.isVip());
        requestParams.addBodyParameter("packageName",context.getPackageName());



        HttpUtil.get(this, requestParams, new HttpListener() {
            @Override
            public void onSuccess(String message) {

                // The agent is user "1", with the name and avatar chosen by VIP status; this id
                // differs from senderId, so the reply is drawn as someone else's message.
                MessageUser user=new MessageUser("1",!UserUtils.isVip()?"普通客服":"vip专属客服",
                        !UserUtils.isVip()?avatarUrl:avatarUrlVip,true);

                // The id is the low 64 bits of a random UUID written as a decimal string, so it
                // may be negative.
                Message answerMessage=new Message(Long.toString(UUID.randomUUID().getLeastSignificantBits()),user,message,new Date());

                // Saved before it is shown, so the reply is in history even if the screen closes
                // during the display delay.
                getMessageDao().insert(new MessageInfoLog(System.currentTimeMillis(),
                        JSON.toJSONString(answerMessage),new Date()));



                postAnswer(answerMessage);

            }
        });

    }

    private void firstMessage() {
        // The greeting request carries only the user id and VIP flag.
        RequestParams requestParams = new RequestParams(ServerUrls.CUSTOMER_SERVICE_FIRST);
        requestParams.addBodyParameter("userId",UserUtils.getUserId());
        requestParams.addBodyParameter("vip",UserUtils.isVip());

        HttpUtil.get(this, requestParams, new HttpListener() {
            @Override
            public void onSuccess(String message) {

                MessageUser user=new MessageUser("1",!UserUtils.isVip()?"普通客服":"vip专属客服",
                        !UserUtils.isVip()?avatarUrl:avatarUrlVip,true);
                Message answerMessage=new Message(Long.toString(UUID.randomUUID().getLeastSignificantBits()),user,message,new Date());

                getMessageDao().insert(new MessageInfoLog(System.currentTimeMillis(),
                        JSON.toJSONString(answerMessage),new Date()));

                // Set only on success; until then each onCreate sends the greeting request again.
                Constants.CHAT_INIT=true;
            }
        });
    }

    //延迟随机时间后显示回复
    private void postAnswer(final Message answerMessage){
        // nextInt(3) gives 0 to 2, so i is 1 to 3 and the delay is 500, 1000 or 1500 ms.
        int i = new Random().nextInt(3)+1;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // true scrolls the list to the new reply.
                messagesAdapter.addToStart(answerMessage,true);

            }
        },i*500);
    }





    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode keeps the navigation and status bars hidden; an edge swipe
            // shows them only briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }


    }


}
