/*
 * Displays caller-supplied text in a non-cancelable two-button dialog and reports which button was
 * pressed. dialog() builds the view once during construction and keeps both button labels, so
 * setAgreeTv() and setRejectTv() can relabel them later. Each button dismisses the dialog first
 * and then calls its listener only if one was given, so either listener may be null.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;

/****
 * 通用提示框
 *
 *****/
public class CommonDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;

    private RejectListener rejectListener;

    private TextView agreeTv;
    private TextView rejectTv;

    public CommonDialog(Context context, String contentStr, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context,contentStr);

        this.agreeListener = agreeListener;
        this.rejectListener = rejectListener;
    }

    public void showDialog() {
        if (activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context,String content) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        TextView contentTv = view.findViewById(R.id.content_tv);

        // Two full-width spaces indent the first line; through string concatenation, a null
        // content would appear as "null".
        contentTv.setText("　　"+content);

        agreeTv = view.findViewById(R.id.agree_tv);
        rejectTv = view.findViewById(R.id.reject_tv);


        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (agreeListener!=null){
                    agreeListener.onClick(v);
                }
            }
        });
        // The reject label view itself is the click target, while agree uses the surrounding
        // agree_ll container.
        view.findViewById(R.id.reject_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (rejectListener!=null){
                    rejectListener.onClick(v);
                }
            }
        });

        mDialog.setCanceledOnTouchOutside(false);

        mDialog.setCancelable(false);

        mDialog.setContentView(view);

        return mDialog;
    }

    /**
     * Works at any time after construction, even while the dialog is shown, because agreeTv is set
     * in dialog().
     */
    public void setAgreeTv(String str){
        agreeTv.setText(str);
    }


    public void setRejectTv(String str){
        rejectTv.setText(str);
    }


    public interface AgreeListener {
        void onClick(View view);
    }


    public interface RejectListener {
        void onClick(View view);
    }

}
