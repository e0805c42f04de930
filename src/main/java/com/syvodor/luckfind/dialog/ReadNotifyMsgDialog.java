/*
 * Shows a notification's title, time and content in a non-cancelable dialog. The agree button is
 * the one way this code closes it, and that button then calls agreeListener if one was given.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;

public class ReadNotifyMsgDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;

    public ReadNotifyMsgDialog(Context context, String title,String content,String time, AgreeListener agreeListener) {
        super(context);
        this.context=context;
        // Arguments are passed as content, title, time to match dialog()'s parameter order, which
        // differs from the constructor's order.
        mDialog = dialog(context,content,title,time);
        this.agreeListener=agreeListener;
    }

    public void showDialog() {
        if (activityRun(context)) {
            mDialog.show();
        }
    }

    public Dialog dialog(Context context,String content,String title,String time) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_read_notify, null);
        TextView contentTv=mView.findViewById(R.id.content_tv);
        TextView titleTv=mView.findViewById(R.id.title_tv);
        TextView timeTv=mView.findViewById(R.id.time_tv);
        timeTv.setText(time);
        titleTv.setText(title);
        // Content longer than 20 characters is indented with two full-width spaces and keeps the
        // layout's gravity; content of 20 characters or fewer is centered. For example, a
        // 21-character message is indented. content must be non-null, since length() is called on
        // it.
        if (content.length()>20) {
            contentTv.setText("　　" + content);
        }else{
            contentTv.setText(content);
            contentTv.setGravity(Gravity.CENTER);
        }
        mView.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // agreeListener may be null, and the dialog is dismissed either way.
                if (agreeListener!=null){
                    agreeListener.onClick(view);
                }
            }
        });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(mView);
        return mDialog;
    }

    public interface AgreeListener {
        /**
         * 点击的触发方法
         */
        void onClick(View view);
    }

    public interface RejectListener {
        /**
         * 取消的触发方法
         */
        void onClick(View view);
    }

}
