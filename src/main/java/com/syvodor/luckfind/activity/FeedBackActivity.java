/*
 * Checks that feedback text was entered, then sends the user id, the text and the optional contact
 * in one request behind a loading dialog. Success closes the page. Failure keeps it open so the
 * same text can be sent again.
 */
package com.syvodor.luckfind.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Feedback: sends the text and an optional contact to the server.
 */
@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.feedback_content_et)
    private EditText contentEt;
    @ViewInject(R.id.feedback_contact_et)
    private EditText contactEt;

    @Override
    protected void initViews() {
        setWhiteWindowColor();
        titleTv.setTypeface(getDefaultTypeface());
    }

    @Event({R.id.back_iv, R.id.feedback_send_tv})
    private void pageOnclick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.feedback_send_tv:
                sendFeedback();
                break;
        }
    }

    private void sendFeedback() {
        String content = contentEt.getText().toString().trim();
        // Only the content is required; an empty contact field is sent as an empty string.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        dialogLoadUtils.showDialog(this, "提交中");
        RequestParams params = new RequestParams(ServerUrls.ADD_FEEDBACK_V3);
        params.addBodyParameter("userId", UserUtils.getUserId());
        params.addBodyParameter("content", content);
        params.addBodyParameter("contact", contactEt.getText().toString().trim());
        HttpUtil.get(this, params, new HttpListener() {
            @Override
            public void onSuccess(String result) {
                // Any success response closes the page; the result body is not inspected.
                dialogLoadUtils.dissDialog();
                showToast("感谢您的反馈，我们会尽快处理");
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                dialogLoadUtils.dissDialog();
                // A fixed message is shown instead of the server's msg, and the typed text stays
                // in the fields.
                showToastError("提交失败，请稍后再试");
            }
        });
    }
}
