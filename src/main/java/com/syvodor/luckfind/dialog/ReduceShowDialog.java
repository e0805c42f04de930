/*
 * Builds a non-cancelable two-button dialog whose message includes maxReduce, and passes each
 * button tap to an optional caller listener after dismissing. The constructor builds the dialog
 * before it assigns the listeners, which still works because the click handlers read the listener
 * fields when tapped, not when created. setAgreeTv and setRejectTv relabel the buttons after
 * construction, using the TextView fields captured inside dialog().
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;

public class ReduceShowDialog extends BaseDialog {
    private Dialog mDialog;
    private Context context;
    /**
     * Set inside dialog(), so they are non-null once the constructor returns and the setters below
     * can use them.
     */
    private TextView agreeTv;
    private TextView rejectTv;
    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    public ReduceShowDialog(Context context, int maxReduce, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context,maxReduce);
        this.agreeListener = agreeListener;
        this.rejectListener = rejectListener;
    }

    public void showDialog() {
        if (activityRun(context)) {
            mDialog.show();
        }
    }

    public Dialog dialog(Context context, int maxReduce) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_reduce_show, null);
        TextView contentTv = view.findViewById(R.id.content_tv);
        // maxReduce is inserted as given, with no scaling. For example, 5 appears in the message
        // as 5.
        contentTv.setText("观看视频广告可以获得最高" + maxReduce + "元立减");
        contentTv.setGravity(Gravity.CENTER);
        agreeTv=view.findViewById(R.id.agree_tv);
        rejectTv=view.findViewById(R.id.reject_tv);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // A null listener is allowed here. The tap still dismisses the dialog.
                if (agreeListener != null) {
                    agreeListener.onClick(v);
                }
            }
        });

        // The reject tap target is the TextView itself, while agree uses the surrounding agree_ll
        // container.
        view.findViewById(R.id.reject_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (rejectListener != null) {
                    rejectListener.onClick(v);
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
    public void setAgreeTv(String text){
        agreeTv.setText(text);
    }
    public void setRejectTv(String text){
        rejectTv.setText(text);
    }
}
