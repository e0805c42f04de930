/*
 * Shows an offer dialog that cannot be cancelled, fills a formatted yearly price into its text,
 * and records in preferences that it was displayed. dialog() builds the views inside the
 * constructor and substitutes the price into the licence text there, so the price is read once at
 * construction. showDialog writes the show_good_dialog flag only when the dialog actually goes up.
 * Agree and reject dismiss the dialog before calling the caller's listeners, which must be
 * non-null.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.CommonUtils;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.util.PreferenceUtil;

public class GoodVipDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    public GoodVipDialog(Context context, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context);
        this.agreeListener = agreeListener;
        this.rejectListener = rejectListener;
    }

    public void showDialog() {
        if (super.activityRun(context)) {
            // The flag is written before show(), and only on the branch where activityRun passes,
            // so a blocked show leaves the stored value untouched.
            PreferenceUtil.putBool("show_good_dialog", true);
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_good_vip, null);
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

        TextView licenceTv = view.findViewById(R.id.licence_tv);
        String temp = licenceTv.getText().toString();
        // Every "***" in the layout's text is replaced by the price string; if the text lacks the
        // marker, it is shown unchanged.
        temp = temp.replace("***", CommonUtils.toMoneyString(ConfigUtil.PERICE_YEAR3, 0));
        licenceTv.setText(temp);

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
