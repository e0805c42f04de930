/*
 * Shows a non-cancelable agree/reject prompt whose text comes entirely from its layout. Each
 * button dismisses the dialog and then calls the matching listener. The listeners are assigned
 * after dialog() builds the handlers, which works because the handlers read the fields at tap
 * time.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.syvodor.luckfind.R;

public class StoragePermissionDialog extends BaseDialog {
    private Dialog mDialog;
    private Context context;
    private AgreeListener agreeListener;
    private RejectListener rejectListener;
    public StoragePermissionDialog(Context context, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context=context;
        mDialog=dialog(context);
        this.agreeListener=agreeListener;
        this.rejectListener=rejectListener;
    }

    public void showDialog(){
        if(activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_storage_permission, null);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Neither listener is null-checked, so both must be supplied. A null one throws
                // NullPointerException on tap, after the dialog has already closed.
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

        // Touch-outside and back dismissal are both off, so only the two buttons close the dialog.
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
