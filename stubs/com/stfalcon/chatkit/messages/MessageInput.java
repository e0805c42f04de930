// Stand-in for ChatKit's MessageInput (not served by any registry): a text field and a send button that sends any non-empty text; the field is cleared when the listener accepts the text.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {

    public interface InputListener {
        /**
         * Return true to clear the field.
         */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }

    private static final long TYPING_TIMEOUT_MS = 1500;

    private final EditText input;
    private InputListener inputListener;
    private TypingListener typingListener;
    private boolean typing;
    private final Runnable stopTyping = new Runnable() {
        @Override
        public void run() {
            typing = false;
            typingListener.onStopTyping();
        }
    };

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setHint("输入消息");
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        addView(send);

        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.length() > 0 && inputListener != null && inputListener.onSubmit(text)) {
                input.setText("");
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (typingListener == null || s.length() == 0) {
                    return;
                }
                if (!typing) {
                    typing = true;
                    typingListener.onStartTyping();
                }
                removeCallbacks(stopTyping);
                postDelayed(stopTyping, TYPING_TIMEOUT_MS);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    /**
     * The stand-in has no attachment button, so this listener is never called.
     */
    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
    }
}
