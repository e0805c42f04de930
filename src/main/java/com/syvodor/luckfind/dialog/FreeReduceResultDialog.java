/*
 * Shows a fixed, non-cancelable result notice with one button that dismisses it and then calls the
 * agree listener. The Dialog is built once in the constructor, and showDialog() displays it only
 * when activityRun(context) returns true.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.syvodor.luckfind.R;

public class FreeReduceResultDialog extends BaseDialog {




    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;

    public FreeReduceResultDialog(Context context, AgreeListener agreeListener) {
        super(context);
        this.context = context;
        // Stored before dialog() runs. The click handler reads it when pressed and does not
        // null-check it, so it must be non-null.
        this.agreeListener = agreeListener;
        mDialog = dialog(context);
    }

    public void showDialog() {
        if (activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_free_reduce_result, null);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                agreeListener.onClick(v);
            }
        });

        // Back and outside touches are disabled, leaving the button as the user's only way to
        // close the notice.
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
