/*
 * Builds a permission prompt that cannot be cancelled, shows body text supplied by the caller, and
 * routes its two button taps to caller callbacks. The constructor builds the Dialog through
 * dialog() before it stores the listeners. That order still works because the click handlers read
 * the listener fields only when tapped, which can only happen after showDialog(). Each tap
 * dismisses the dialog first and then calls its listener, so neither listener may be null.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;

public class FunPermissionDeviceInfoDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    public FunPermissionDeviceInfoDialog(Context context, String desc, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context, desc);
        this.agreeListener = agreeListener;
        this.rejectListener = rejectListener;
    }

    public void showDialog() {
        // When activityRun reports false for the stored context, nothing is shown; the built
        // dialog is kept, so showDialog can be called again later.
        if (super.activityRun(context)) {
            mDialog.show();
        }
    }

    public Dialog dialog(Context context, String desc) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fun_device_info_permission, null);
        TextView permissionDescTv = view.findViewById(R.id.permission_desc_tv);
        permissionDescTv.setText(desc);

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
