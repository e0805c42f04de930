/*
 * Shows a non-cancelable warning whose text comes wholly from its layout, closed only through a
 * single confirm button that dismisses and then calls the listener. The listener field is set
 * after dialog() builds the handler, which works because the handler reads the field on tap.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.syvodor.luckfind.R;

public class WarnTipsDialog extends BaseDialog {
    private Dialog mDialog;
    private Context context;
    private AgreeListener agreeListener;
    public WarnTipsDialog(Context context,AgreeListener agreeListener) {
        super(context);
        this.context=context;
        mDialog=dialog(context);
        this.agreeListener=agreeListener;
    }

    public void showDialog(){
        if(activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_warn_tips, null);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // No null check here, so a listener must be supplied.
                agreeListener.onClick(v);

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
