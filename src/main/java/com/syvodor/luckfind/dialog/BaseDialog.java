/*
 * Subclasses call activityRun before showing a dialog, so nothing is shown into an Activity that
 * is finishing or already destroyed.
 */
package com.syvodor.luckfind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * 弹窗基类。子类自己构建并持有要展示的 Dialog，展示前用 activityRun 判断页面是否还在。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * context 为空、或 Activity 已结束/销毁时返回 false，此时不能再弹窗
     */
    protected boolean activityRun(Context context) {
        if (context == null) {
            return false;
        }
        // A context that is not an Activity, such as the application, passes the check because it
        // has no lifecycle to test.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }
}
