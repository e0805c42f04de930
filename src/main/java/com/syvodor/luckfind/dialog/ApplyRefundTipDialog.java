/*
 * Shows a refund notice whose wording depends on how many whole minutes have passed since
 * UserUtils.vipStarTime(), then reports the single confirm click to the agree listener. The text
 * is computed once in dialog(), during construction. The minute count therefore reflects
 * construction time, not the moment the dialog is shown.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.UserUtils;

import java.util.Date;

public class ApplyRefundTipDialog extends BaseDialog {




    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;

    public ApplyRefundTipDialog(Context context, AgreeListener agreeListener) {
        super(context);
        this.context = context;
        mDialog = dialog(context);
        // Assigned after dialog() runs; the click handler reads this field only when the button is
        // pressed, so the order does no harm.
        this.agreeListener = agreeListener;
    }

    public void showDialog() {
        if (activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_apply_refund_tip, null);
        TextView contentTv = view.findViewById(R.id.content_tv);
        Date date = UserUtils.vipStarTime();
        String content = "尊敬的用户，本产品为软件服务，购买后原则上不能为你办理退款需求，如您坚持要求退款，请耐心等待人工审核结果~";

        // With no start time, the default notice is kept.
        if (date!=null){
            Date now = new Date();
            // minutes since the VIP started
            long t = ((now.getTime()-date.getTime())/1000)/60;
            // Integer division truncates, so 5 min 59 s gives t = 5 and keeps the default text.
            // The ranges do not overlap, so at most one replacement applies: 6–10 minutes, 11–30
            // minutes, or more than 30.
            if (t>5 && t<=10){
                content = "尊敬的用户，您已使用"+t+"分钟，已经超过了5分钟的试用时间，需要人工审核，请耐心等待审核结果~";
            }

            if (t>10 && t<=30){
                content = "尊敬的用户，您已使用"+t+"分钟，已经超过了10分钟的试用时间，需要人工审核，请耐心等待审核结果~";
            }

            if (t>30){
                content = "尊敬的用户，您已使用"+t+"分钟，已经超过了30分钟的试用时间，需要人工审核，请耐心等待审核结果~";
            }
        }

        // Two full-width spaces indent the first line of the notice.
        contentTv.setText("　　"+content);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Called without a null check, so a non-null listener is required.
                agreeListener.onClick(v);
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
