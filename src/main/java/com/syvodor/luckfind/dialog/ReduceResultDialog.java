/*
 * Builds a non-cancelable dialog that shows a reduction amount, turned from an integer into a
 * whole-unit price label, with one button that only closes it. The constructor stores the amount
 * before it calls dialog(), which reads it, and keeps the built dialog for showDialog().
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvodor.luckfind.R;

public class ReduceResultDialog extends BaseDialog {
    private Dialog mDialog;
    private Context context;
    /**
     * Amount read by dialog() while it builds the label, so it must be assigned before dialog()
     * runs in the constructor.
     */
    private int reduce;
    public ReduceResultDialog(Context context, int reduce) {
        super(context);
        this.context=context;
        this.reduce=reduce;
        mDialog=dialog(context);
    }

    public void showDialog(){
        if(activityRun(context)){
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_reduce_result, null);
        TextView priceTv=view.findViewById(R.id.reduce_price_tv);
        // Integer division drops the remainder. For example, reduce 250 gives 250/100 = 2, so the
        // label shows 2 followed by the unit.
        priceTv.setText(reduce/100+"元");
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
