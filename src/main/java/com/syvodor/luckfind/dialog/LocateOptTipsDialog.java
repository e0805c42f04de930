/*
 * Shows a tips dialog about location optimisation that the user can silence for future shows.
 * showDialog checks the dialog_locate_opt_tip preference and skips showing once it is true.
 * Tapping the no-tip control sets that flag but leaves the dialog open, so it only affects later
 * calls. The explanation link opens CommonWebViewActivity with the ServerUrls.APP_OPT address, and
 * the agree control only dismisses, with no callback to the caller.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.CommonWebViewActivity;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.util.PreferenceUtil;

public class LocateOptTipsDialog extends BaseDialog {
    private Context context;
    private Dialog mDialog;

    public LocateOptTipsDialog(Context context) {
        super(context);
        this.context = context;
        mDialog = dialog(context);
    }

    public void showDialog() {
        if (super.activityRun(context)) {
            // Both checks must pass: activityRun must accept the context, and the silence flag
            // must still be false, which is its default when it has never been written.
            if (!PreferenceUtil.getBool("dialog_locate_opt_tip", false)) {
                mDialog.show();
            }
        }
    }

    public Dialog dialog(final Context context) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_locate_opt_tips, null);
        view.findViewById(R.id.locate_opt_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is built from the inherited getContext(), while the activity is
                // started from the captured context parameter.
                Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                intent.putExtra("url", ServerUrls.APP_OPT);
                intent.putExtra("title", "优化说明");
                context.startActivity(intent);
            }
        });
        view.findViewById(R.id.no_tip_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing the flag does not close the dialog; the user still has to tap agree.
                PreferenceUtil.putBool("dialog_locate_opt_tip", true);
            }
        });
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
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
