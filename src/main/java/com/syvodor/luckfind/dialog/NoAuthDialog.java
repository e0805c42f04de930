/*
 * Shows a cancelable dialog whose tip text comes from the layout, with every "***" replaced by the
 * given code. The customer view opens online service through ContactUtil. The agree row dismisses
 * the dialog and then passes the click to the caller's AgreeListener.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.ContactUtil;

public class NoAuthDialog extends BaseDialog {

    private Context context;
    private Dialog mDialog;
    private String code;
    private AgreeListener agreeListener;

    /**
     * agreeListener is assigned after dialog(), but it is only read on click, so it is set by
     * then. code must be non-null, because String.replace throws NullPointerException on null.
     */
    public NoAuthDialog(final Context context, AgreeListener agreeListener, String code) {
        super(context);
        this.context = context;
        this.code = code;
        mDialog = dialog(context);
        this.agreeListener = agreeListener;
    }

    public interface RejectListener {
        void onClick(View v);
    }

    public interface AgreeListener {
        void onClick(View v);
    }

    public void showDialog() {
        if (activityRun(context)) {
            mDialog.show();
        }
    }

    public Dialog dialog(final Context context) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_auth, null);
        TextView noAuthTipTv = view.findViewById(R.id.no_auth_tip_tv);
        // Replaces all occurrences, e.g. "Code *** sent" with code "A1" becomes "Code A1 sent".
        noAuthTipTv.setText(noAuthTipTv.getText().toString().replace("***", code));
        view.findViewById(R.id.customer_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUtil.showOnlineService(context);
            }
        });
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                agreeListener.onClick(v);
            }
        });
        // Back or an outside tap closes the dialog without calling agreeListener.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(view);
        return mDialog;
    }
}
