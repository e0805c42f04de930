/*
 * Shows a non-cancelable prompt with caller-supplied content whose agree button always opens
 * UpdateVipActivity. When isBack is true, either button also finishes the host Activity. Optional
 * listeners run first, right after dismissal, and the navigation or finishing happens after them.
 * The button TextViews are captured during construction, so setAgreeTv and setRejectTv can relabel
 * them before or after showing.
 */
package com.syvodor.luckfind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.UpdateVipActivity;

public class TipUpdateVipDialog extends BaseDialog {
    private Dialog mDialog;
    private Context context;
    private TextView agreeTv;
    private TextView rejectTv;
    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    /**
     * Takes an Activity rather than a plain Context so that a button can finish it when isBack is
     * true.
     */
    public TipUpdateVipDialog(Activity context, String content, boolean isBack, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context, content,isBack);
        this.agreeListener = agreeListener;
        this.rejectListener = rejectListener;
    }

    public void showDialog() {
        if (activityRun(context)) {
            mDialog.show();
        }
    }

    /**
     * isBack and the Activity are captured by the click handlers, so the choice made at
     * construction fixes the behavior for the whole life of the dialog.
     */
    public Dialog dialog(Activity context, String content, boolean isBack) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_update_vip, null);
        TextView contentTv=view.findViewById(R.id.content_tv);
        contentTv.setText(content);
        rejectTv=view.findViewById(R.id.reject_tv);
        agreeTv=view.findViewById(R.id.agree_tv);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (agreeListener != null) {
                    agreeListener.onClick(v);
                }
                // Runs whether or not a listener is present. With isBack false the new activity
                // opens on top of the host, which stays in the back stack. With isBack true the
                // host is finished right after the new activity starts.
                context.startActivity(new Intent(context,UpdateVipActivity.class));
                if(isBack){
                    context.finish();
                }
            }
        });

        view.findViewById(R.id.reject_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (rejectListener != null) {
                    rejectListener.onClick(v);
                }
                // With isBack true, either button finishes the host activity. With false, the host
                // stays open.
                if(isBack){
                    context.finish();
                }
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

    /**
     * Works only after construction, once dialog() has assigned agreeTv.
     */
    public void setAgreeTv(String text) {
        agreeTv.setText(text);
    }

    public void setRejectTv(String text) {
        rejectTv.setText(text);
    }
}
