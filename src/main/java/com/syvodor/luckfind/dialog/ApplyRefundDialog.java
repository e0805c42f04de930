/*
 * Collects a contact phone number and a refund reason in a dialog, and passes both to the agree
 * listener once they pass length checks. Unlike the other prompts here, it can be closed with Back
 * or a touch outside, and in that case the listener is not called.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.Utils;

public class ApplyRefundDialog extends BaseDialog {

    private Dialog mDialog;

    private Context context;

    private AgreeListener agreeListener;

    public ApplyRefundDialog(Context context,  AgreeListener agreeListener) {
        super(context);
        this.context = context;
        this.agreeListener = agreeListener;
        mDialog = dialog(context);
    }

    public void showDialog() {
        if (activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_apply_refund, null);

        final EditText contactEt = view.findViewById(R.id.refund_contact_et);
        final EditText contentEt = view.findViewById(R.id.refund_content_et);
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact must be exactly 11 characters; any other length shows a toast and
                // keeps the dialog open.
                if (TextUtils.isEmpty(contactEt.getText()) || contactEt.getText().length()!=11){
                    Utils.showToast(context,"请填写11位手机号码");
                    return;
                }

                // The reason must be longer than 5 characters: "abcde" (5) is rejected and
                // "abcdef" (6) passes.
                if (TextUtils.isEmpty(contentEt.getText()) || contentEt.getText().length()<=5){
                    Utils.showToast(context,"申请理由不能为空，并且大于5个字符");
                    return;
                }

                mDialog.dismiss();
                // The reason comes before the contact, matching the AgreeListener signature. The
                // listener is called without a null check, so it must be non-null.
                agreeListener.onClick(v,contentEt.getText().toString(),contactEt.getText().toString());
            }
        });

        // These calls override the setCancelable(false) made right after the Dialog was created.
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.setCancelable(true);

        mDialog.setContentView(view);

        return mDialog;
    }



    public interface AgreeListener {
        void onClick(View view,String reason,String contact);
    }


    public interface RejectListener {
        void onClick(View view);
    }


}
