/*
 * Shows a non-cancelable after-sales notice whose text includes the number of days elapsed. It
 * offers three actions: a confirm button, a button that also opens online customer service, and a
 * copy action that puts a fixed contact string on the clipboard. days is stored before dialog()
 * because dialog() reads it when building the text. The listener is assigned afterwards and read
 * only at tap time.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.util.ContactUtil;

public class RefundCustomerDialog extends BaseDialog {
    private Dialog mDialog;
    private Context context;
    private AgreeListener agreeListener;
    /**
     * Day count inserted into the tip text. For example, 3 gives a message that mentions day 3.
     */
    private int days;
    public RefundCustomerDialog(Context context, AgreeListener agreeListener,int days) {
        super(context);
        this.context=context;
        this.days=days;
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
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_refund_customer, null);
        TextView refundTipTv= view.findViewById(R.id.refund_tip_tv);
        TextView copyTv=view.findViewById(R.id.copy_tv);
        refundTipTv.setText("        尊敬的用户，你的售后订单还没到10个工作日（第"+days+"天），无需咨询售后，请你耐心等待，若10个工作日后还未处理，请再咨询售后客服为你加急处理哦~");
        view.findViewById(R.id.reject_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // agreeListener is called without a null check, so callers must pass a non-null
                // listener. This button reports through the same listener as confirm before it
                // opens customer service.
                agreeListener.onClick(v);
                ContactUtil.showOnlineService(context);
            }
        });

        copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying leaves the dialog open, and a long toast confirms the copy.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("refund_pay_email", "support@mail.example"));
                Toast.makeText(context,"已复制", Toast.LENGTH_LONG).show();
            }
        });

        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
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
