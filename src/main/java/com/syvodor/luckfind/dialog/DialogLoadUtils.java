/*
 * Wraps a full-screen loading Dialog that holds an animated AppPageLoadingView and a caption.
 * showDialog() builds the Dialog on first use and shows it, and dissDialog() stops the animation
 * and dismisses it. Each instance caches its Dialog in mDialog, so later calls reuse the same view
 * and caption.
 */
package com.syvodor.luckfind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvodor.luckfind.R;
import com.syvodor.luckfind.view.AppPageLoadingView;

/******
 *
 * 全局请求加载框
 *
 ***/

public class DialogLoadUtils {
    private Dialog mDialog;

    AppPageLoadingView loadingView;


    /**
     * Returns this on success so calls can be chained. Returns null, building nothing, when the
     * context is null or is an Activity that is finishing or destroyed.
     */
    public DialogLoadUtils showDialog(Context context, String... message) {
        if (context == null){
            return null;
        }

        if (context instanceof Activity) {
            //Activity 已经销毁了
            Activity activity = ((Activity) context);
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }

        // On later calls this returns the cached dialog, so a new message argument has no effect.
        mDialog = dialog(context, message);
        //弹出框展示
        if (!mDialog.isShowing()) {
            if (loadingView != null) {
                loadingView.startAnimation();
            }
            mDialog.show();
        }
        return this;
    }

    /**
     * 消失弹窗
     */
    public void dissDialog() {
        // Stops the animation even if the dialog was never shown; if it was never built, nothing
        // else happens.
        if (loadingView != null) {
            loadingView.stopAnimation();
        }
        //弹出框消失
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 弹窗是否显示
     */
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }


    /**
     * 构建加载的dialog
     */
    public Dialog dialog(Context context, String... message) {
        // Only the first build reads message; the local Dialog below shadows the field and is
        // stored by showDialog().
        if (mDialog != null) {
            return mDialog;
        }

        //创建dialog对象。dialog是在当前界面弹出个框框展示内容
        final Dialog mDialog = new Dialog(context, R.style.Theme_Light_Dialog);
        //加载dialog想要展示的view
        View view = LayoutInflater.from(context).inflate(R.layout.progress_bar, null);
        //获取view中的组件
        loadingView = view.findViewById(R.id.loading_bar);

        TextView tvTips = view.findViewById(R.id.tv_pro_text);
        // Only message[0] is used, with "..." appended, so "添加中" becomes "添加中...".
        if (message != null && message.length > 0) {
            tvTips.setText(message[0] + "...");
        }

        // Makes the content fill the dialog window in both dimensions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //禁止触摸空白区域时dismiss
        mDialog.setCanceledOnTouchOutside(false);
        //将自定义的布局添加到dialog对象中
        mDialog.setContentView(view, layoutParams);
        return mDialog;
    }

}
