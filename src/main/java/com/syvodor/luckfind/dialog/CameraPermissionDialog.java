/*
 * Shows a fixed, non-cancelable camera permission prompt whose two buttons each dismiss it and
 * then call the matching listener. The Dialog is built once in the constructor, and showDialog()
 * displays it only when activityRun(context) returns true. Both listeners are called without null
 * checks, so callers must pass non-null ones.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.syvodor.luckfind.R;

/****
 * 相机权限提示框
 *
 *****/
public class CameraPermissionDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;

    private RejectListener rejectListener;

    public CameraPermissionDialog(Context context, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        // The listeners are stored after dialog() runs; the click handlers read the fields only
        // when pressed, so this order works.
        mDialog = dialog(context);
        this.agreeListener = agreeListener;
        this.rejectListener = rejectListener;
    }

    public void showDialog() {
        if (activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_camera_permission, null);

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

        // With Back and outside touches disabled, the user can close the prompt only through one
        // of the two buttons, so one listener runs on every user close.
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
