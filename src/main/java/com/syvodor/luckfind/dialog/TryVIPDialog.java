/*
 * Shows a non-cancelable confirmation that includes an end time taken from DateUtil. It also shows
 * a help line from a string resource in which a fixed character range is styled and made tappable
 * to open a web page. The confirm button dismisses and calls the listener, which is assigned after
 * dialog() but read only at tap time.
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
import com.syvodor.luckfind.util.DateUtil;

public class TryVIPDialog extends BaseDialog {
    private Dialog mDialog;
    private Context context;
    private AgreeListener agreeListener;

    public TryVIPDialog(Context context, AgreeListener agreeListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context);
        this.agreeListener = agreeListener;
    }

    public void showDialog() {
        if (activityRun(context)) {
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_try, null);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Called without a null check, so a listener must be supplied.
                agreeListener.onClick(v);

            }
        });
        TextView contentTv = view.findViewById(R.id.try_content_tv);
        // The deadline is whatever DateUtil.getEndOfCurrentDay returns, formatted with the pattern
        // yyyy-MM-dd HH:mm.
        contentTv.setText("　　恭喜成功申请了免费VIP，免费VIP截止时间为：" + DateUtil.getSpecifyDate(DateUtil.getEndOfCurrentDay(), "yyyy-MM-dd HH:mm"));
        TextView goManualTv = view.findViewById(R.id.go_manual_tv);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getResources().getString(R.string.vip_tips));
        // Opens CommonWebViewActivity with the url and title extras, and the dialog stays open
        // behind it.
        ClickableSpan agreeClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", ServerUrls.APP_DESC);
                intent.putExtra("title", "软件说明");
                context.startActivity(intent);
            }
        };
        //设置部分文字点击事件
        builder.setSpan(agreeClickableSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark));
        BackgroundColorSpan whiteBgSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.white));
        // Offsets 9 to 13 cover four characters of R.string.vip_tips, since the end is exclusive.
        // That string must be at least 13 characters long or setSpan throws an
        // IndexOutOfBoundsException, and any change to the text needs these offsets updated. The
        // same range gets the clickable span, a colorPrimaryDark foreground and a white
        // background.
        builder.setSpan(blueSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(whiteBgSpan, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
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
