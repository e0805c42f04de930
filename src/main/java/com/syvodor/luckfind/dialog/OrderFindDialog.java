/*
 * Lets the user enter an order number, checks it with the server, and refreshes VIP info on the
 * owning OrderCenterActivity. The agree button validates the input locally, shows a loading dialog
 * and sends the request; a non-empty response other than "null" is stored under vip_user_info, and
 * then loadVipInfo is called. The reject button dismisses the dialog and opens WhereOrderActivity.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.OrderCenterActivity;
import com.syvodor.luckfind.activity.WhereOrderActivity;
import com.syvodor.luckfind.bean.ServerUrls;
import com.syvodor.luckfind.listener.HttpListener;
import com.syvodor.luckfind.util.CommonUtils;
import com.syvodor.luckfind.util.HttpUtil;
import com.syvodor.luckfind.util.PreferenceUtil;
import com.syvodor.luckfind.util.UserUtils;

import org.xutils.http.RequestParams;

public class OrderFindDialog extends BaseDialog {

    private Dialog mDialog;

    /**
     * Typed as OrderCenterActivity so that findOrder can call loadVipInfo after a successful
     * lookup.
     */
    private OrderCenterActivity context;

    private AgreeListener agreeListener;
    private RejectListener rejectListener;

    /**
     * Loading indicator shown while the request runs; it is dismissed on error, on success and in
     * onStop.
     */
    DialogLoadUtils dialogLoadUtils = new DialogLoadUtils();


    public OrderFindDialog(OrderCenterActivity context, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context=context;
        mDialog = dialog(context);
        this.agreeListener=agreeListener;
        this.rejectListener=rejectListener;
    }

    public void showDialog() {
        if (activityRun(context)) {
            mDialog.show();
        }
    }

    public Dialog dialog(Context context) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(true);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_find_order, null);
        EditText orderEt=mView.findViewById(R.id.in_order_et);
        // agreeListener runs right after findOrder returns, whether validation failed or the
        // request is still pending, so it never sees the result.
        mView.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findOrder(orderEt.getText().toString());
                agreeListener.onClick(view);
            }
        });
        mView.findViewById(R.id.reject_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                rejectListener.onClick(view);
                // Here context is the Context parameter of dialog(), not the OrderCenterActivity
                // field.
                context.startActivity(new Intent(context, WhereOrderActivity.class));
            }
        });
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(mView);
        return mDialog;
    }

    /**
     * Input is rejected before any request if it is empty, not exactly 23 characters, or does not
     * start with 129, and each case has its own toast. For example, a 22-character input starting
     * with 129 fails the length check, and a 23-character one starting with 128 fails the prefix
     * check.
     */
    private void findOrder(String order) {
        if (TextUtils.isEmpty(order)) {
            CommonUtils.showToast(context, "订单号不能为空");
            return;
        }
        if (order.length() != 23) {
            CommonUtils.showToast(context, "订单号为23位");
            return;
        }
        if (!order.startsWith("129")) {
            CommonUtils.showToast(context, "订单号为129开头");
            return;
        }
        dialogLoadUtils.showDialog(context, "订单核实中");
        RequestParams params = new RequestParams(ServerUrls.FIND_ORDER);
        params.addBodyParameter("userId", UserUtils.getUserId());
        params.addBodyParameter("merchantOrder", order);
        HttpUtil.get(context, params, new HttpListener() {
            @Override
            public void onError(int errorCode, String msg) {
                // On error only the loading indicator closes, and the order dialog stays open for
                // another attempt.
                super.onError(errorCode, msg);
                dialogLoadUtils.dissDialog();
            }

            @Override
            public void onSuccess(String result) {
                dialogLoadUtils.dissDialog();
                // Both dialogs close on any success callback, before the body is checked.
                mDialog.dismiss();
                // A body of null in any letter case counts as no result, the same as an empty
                // body.
                if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                    PreferenceUtil.putString("vip_user_info", result);
                    context.loadVipInfo();
                } else {
                    CommonUtils.showToast(context, "订单号异常");
                }
            }
        });
    }

    @Override
    protected void onStop() {
        dialogLoadUtils.dissDialog();
        super.onStop();
    }

    public interface AgreeListener {
        /**
         * 点击的触发方法
         */
        void onClick(View view);
    }

    public interface RejectListener {
        /**
         * 取消的触发方法
         */
        void onClick(View view);
    }

}
