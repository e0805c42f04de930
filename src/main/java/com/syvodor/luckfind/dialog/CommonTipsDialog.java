/*
 * Shows caller-supplied text in a non-cancelable dialog with a single button that only closes it.
 * No callback is stored or invoked, so the caller is not told when the dialog closes. showDialog()
 * displays the prebuilt dialog only when activityRun(context) returns true.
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
public class CommonTipsDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    public CommonTipsDialog(Context context, String contentStr) {
        super(context);
        this.context = context;
        mDialog = dialog(context,contentStr);

    }

    public void showDialog() {
        if (activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context,String content) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_tips, null);
        TextView contentTv = view.findViewById(R.id.content_tv);

        // Two full-width spaces indent the first line of the message.
        contentTv.setText("　　"+content);


        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });

        // With Back and outside touches disabled, the single button is the only way for the user
        // to close the dialog.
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
