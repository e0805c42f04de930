/*
 * Shows a fixed warning that the user must answer with agree or reject; each tap dismisses the
 * dialog before calling the caller's matching listener. The constructor builds the views first and
 * stores the listeners afterwards. The handlers look the fields up only when tapped, so both
 * listeners simply have to be non-null by then.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.syvodor.luckfind.R;

public class FunWarnDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    public FunWarnDialog(Context context, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context);
        this.agreeListener = agreeListener;
        this.rejectListener = rejectListener;
    }

    public void showDialog() {
        // When activityRun rejects the stored context the call does nothing, and the built dialog
        // stays unshown.
        if (super.activityRun(context)) {
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fun_warn, null);

        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                agreeListener.onClick(v);
            }
        });
        view.findViewById(R.id.reject_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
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
