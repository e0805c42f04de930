/*
 * Shows a non-cancelable notice that animates a caller-supplied code into a RevealTextView and
 * offers three actions. It reports to listeners that are passed to the constructor and captured by
 * the handlers rather than stored in fields. The help link dismisses and opens a web page, confirm
 * dismisses, and the customer-service action leaves the dialog open.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.antonionicolaspina.revealtextview.RevealTextView;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.CommonWebViewActivity;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.util.ContactUtil;

public class UserNoExistDialog extends BaseDialog {
    private Dialog mDialog;
    private Context context;

    public UserNoExistDialog(String code, Context context, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        mDialog = dialog(code, context, agreeListener, rejectListener);
    }

    public void showDialog() {
        if (activityRun(context)) {
            mDialog.show();
        }
    }

    /**
     * Both listeners are used without null checks, so callers must pass non-null instances.
     */
    public Dialog dialog(String code, Context context, AgreeListener agreeListener, RejectListener rejectListener) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_locate_user_no_exist, null);
        RevealTextView codeTv = view.findViewById(R.id.locate_code_rtv);
        codeTv.setAnimatedText(code);
        view.findViewById(R.id.manual_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The reject listener fires before the web page starts. It also fires for the
                // customer-service action below, and the View argument tells the two apart.
                rejectListener.onClick(v);
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", ServerUrls.APP_DESC);
                intent.putExtra("title", "软件说明");
                context.startActivity(intent);
            }
        });
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                agreeListener.onClick(v);

            }
        });
        view.findViewById(R.id.customer_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getContext() rather than the context parameter. It does not dismiss, so the
                // dialog is still showing when the user comes back.
                ContactUtil.showOnlineService(getContext());
                rejectListener.onClick(v);

            }
        });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        return mDialog;
    }

    public interface AgreeListener {
        void onClick(View view);
    }

    public interface RejectListener {
        void onClick(View view);
    }
}
