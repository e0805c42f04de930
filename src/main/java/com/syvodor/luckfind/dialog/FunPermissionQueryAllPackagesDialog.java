/*
 * Shows a prompt about a package-query permission that cannot be cancelled and that also links to
 * a third-party compliance and privacy page. The link tap opens WebViewActivity with url and title
 * extras and leaves the dialog open. The agree and reject taps dismiss the dialog and then call
 * the caller's listeners. The listeners are stored after dialog() builds the views, which works
 * because the handlers read the fields only when tapped.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.WebViewActivity;

public class FunPermissionQueryAllPackagesDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    public FunPermissionQueryAllPackagesDialog(Context context, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context);
        this.agreeListener = agreeListener;
        this.rejectListener = rejectListener;
    }

    public void showDialog() {
        if (super.activityRun(context)) {
            mDialog.show();
        }
    }

    /**
     * context is declared final so the anonymous link handler can capture it for startActivity.
     */
    public Dialog dialog(final Context context) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fun_query_all_package_permission, null);
        view.findViewById(R.id.jiguang_privacy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is passed under the extras keys "url" and "title", so the receiving
                // activity must read those same keys.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "https://docs.jiguang.cn/jverification/guideline/jghgzy");
                intent.putExtra("title", "极光合规指引与隐私政策");
                context.startActivity(intent);
            }
        });


        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                agreeListener.onClick(v);
            }
        });
        // Dismissal happens before the callback, so a listener that opens another dialog does not
        // stack it over this one.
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
