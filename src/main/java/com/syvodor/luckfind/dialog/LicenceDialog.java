/*
 * Shows the user agreement and privacy consent dialog, which cannot be cancelled. Two clickable
 * ranges in its text open web pages, and the agree and reject controls dismiss the dialog and then
 * call the caller's listeners. dialog() appends the licence_tip string to a
 * SpannableStringBuilder, marks fixed character ranges as links, colours them, and turns on
 * LinkMovementMethod so the spans receive taps. Each link calls ServerParamsUtils.initAppInfo
 * before asking HttpUtil for the page address, then starts CommonWebViewActivity with url and
 * title extras.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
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
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.ServerParamsUtils;

public class LicenceDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    public LicenceDialog(Context context, AgreeListener agreeListener, RejectListener rejectListener) {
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

    public Dialog dialog(Context context) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_licence, null);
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
        //用户协议-隐私政策字体显示不同的颜色
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文字
        style.append(context.getResources().getString(R.string.licence_tip));
        // The address is looked up at tap time rather than build time, so HttpUtil is only asked
        // for it after initAppInfo has been called with the same context.
        ClickableSpan userClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ServerParamsUtils.initAppInfo(context);
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", HttpUtil.getUserPolicy(context));
                intent.putExtra("title", "用户协议");
                context.startActivity(intent);
            }
        };

        ClickableSpan yinsiClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ServerParamsUtils.initAppInfo(context);
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", HttpUtil.getUserPrivacy(context));
                intent.putExtra("title", "隐私政策");
                context.startActivity(intent);
            }
        };
        // The offsets are fixed positions in licence_tip. 11 to 15 covers characters 11 through
        // 14, which is four characters, and 18 to 22 covers characters 18 through 21. These
        // offsets must match the string's wording, and a string shorter than 22 characters makes
        // setSpan throw IndexOutOfBoundsException. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge out of the span.
        style.setSpan(userClick, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(yinsiClick, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each range gets its own span object, because calling setSpan again with a span object
        // that is already attached moves it instead of adding a second copy.
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark));
        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark));

        BackgroundColorSpan span3 = new BackgroundColorSpan(context.getResources().getColor(R.color.white));
        BackgroundColorSpan span4 = new BackgroundColorSpan(context.getResources().getColor(R.color.white));
        style.setSpan(span, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour spans use the same two ranges as the clickable spans, so the coloured text is
        // exactly the tappable text.
        style.setSpan(span4, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span3, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span2, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //配置给TextView
        licenceTv.setMovementMethod(LinkMovementMethod.getInstance());
        licenceTv.setText(style);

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
