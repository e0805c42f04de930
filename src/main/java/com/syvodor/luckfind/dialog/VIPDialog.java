/*
 * Shows a non-cancelable dialog whose text comes from its layout and a string resource. It has a
 * confirm button that dismisses and notifies the listener, and an embedded tappable phrase that
 * opens a web page. The listener is assigned after dialog() runs but is only read when the button
 * is tapped.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.CommonWebViewActivity;
import com.syvodor.luckfind.bean.ServerUrls;

public class VIPDialog extends BaseDialog {
    private Dialog mDialog;
    private Context context;
    private AgreeListener agreeListener;
    public VIPDialog(Context context,AgreeListener agreeListener) {
        super(context);
        this.context=context;
        mDialog=dialog(context);
        this.agreeListener=agreeListener;
    }

    public void showDialog(){
        if(activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip, null);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Called without a null check, so a listener must be supplied.
                agreeListener.onClick(v);

            }
        });
        TextView goManualTv=view.findViewById(R.id.go_manual_tv);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getResources().getString(R.string.vip_tips));
        ClickableSpan agreeClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping the phrase leaves the dialog open and launches CommonWebViewActivity
                // with the url and title extras.
                Intent intent=new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", ServerUrls.APP_DESC);
                intent.putExtra("title","软件说明");
                context.startActivity(intent);
            }
        };
        //设置部分文字点击事件
        builder.setSpan(agreeClickableSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark));
        BackgroundColorSpan whiteBgSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.white));
        // The color spans use the same range, so the styled text matches exactly the part that
        // responds to taps.
        builder.setSpan(blueSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(whiteBgSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touch events in the TextView to the ClickableSpan, which does
        // not react on its own.
        goManualTv.setMovementMethod(LinkMovementMethod.getInstance());
        goManualTv.setText(builder);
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
