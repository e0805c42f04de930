/*
 * Builds a dialog that can only be closed by its buttons and plays a scripted sequence. A
 * printer-style text view types a fixed number. When typing ends, a Lottie animation and a new tip
 * appear. Two seconds later, a handler message swaps in a map background and a location row. The
 * constructor builds everything through dialog(), which also starts the printing. showDialog()
 * only shows the dialog when activityRun allows it. Each later step first checks that the dialog
 * is still showing, so the sequence stops if the dialog was dismissed or never shown.
 */
package com.syvodor.luckfind.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.antonionicolaspina.revealtextview.RevealTextView;
import com.syvodor.luckfind.R;
import com.syvodor.luckfind.activity.UpdateVipActivity;
import com.syvodor.luckfind.listener.PrinterEndLister;
import com.syvodor.luckfind.util.ConfigUtil;
import com.syvodor.luckfind.view.PrinterTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class MainAddFriendTipDialog extends BaseDialog {

    /**
     * Message codes for mHandler: MSG_LOCATE_CODE_PRINT_END only schedules MSG_SHOW_LOCATE_ICON,
     * and MSG_SHOW_LOCATE_ICON performs the final view swap.
     */
    private static final int MSG_LOCATE_CODE_PRINT_END = 99901;
    private static final int MSG_SHOW_LOCATE_ICON = 99902;
    private Context context;
    private Dialog mDialog;
    PrinterTextView locatePtv;
    LottieAnimationView animLav;
    RoundedImageView mapBgRiv;
    LinearLayout locateShowLl;
    RevealTextView tipsRtv;
    TextView needAuthTv;

    /**
     * mHandler is a field initializer, so it already exists when dialog() runs here, because field
     * initializers run after super(context) and before this body.
     */
    public MainAddFriendTipDialog(final Context context) {
        super(context);
        this.context = context;
        mDialog = dialog(context);
    }

    /**
     * This class uses neither listener interface.
     */
    public interface RejectListener {
        void onClick(View v);
    }

    public interface AgreeListener {
        void onClick(View v);
    }

    public void showDialog() {
        if (activityRun(context)) {
            mDialog.show();
        }
    }

    /**
     * Besides returning a new Dialog, this assigns the view fields. The local mDialog shadows the
     * field, so the callbacks below capture the local one.
     */
    public Dialog dialog(final Context context) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_main_add_friend_tip, null);
        locatePtv = view.findViewById(R.id.locate_ptv);
        animLav = view.findViewById(R.id.anim_lav);
        mapBgRiv = view.findViewById(R.id.map_bg_riv);
        locateShowLl = view.findViewById(R.id.locate_show_ll);
        tipsRtv = view.findViewById(R.id.locate_tips_rtv);
        needAuthTv = view.findViewById(R.id.need_auth_tv);
        needAuthTv.setText(ConfigUtil.MAIN_PAGE_DIALOG_TIPS);
        tipsRtv.setAnimatedText("输入对方号码");

        // Printing starts during construction, not on show, so a slow show can miss the end
        // callback's work.
        locatePtv.setPrintText("130****0000", 200, "|");

        locatePtv.startPrint(new PrinterEndLister() {
            @Override
            public void end() {
                // If printing ends before showDialog() or after a dismissal, nothing here runs and
                // the handler chain never starts.
                if (mDialog != null && mDialog.isShowing()) {
                    locatePtv.setBackground(null);
                    animLav.setVisibility(View.VISIBLE);
                    tipsRtv.setAnimatedText("系统检索位置信息");
                    needAuthTv.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(MSG_LOCATE_CODE_PRINT_END);
                }
            }
        });

        // The dialog is dismissed before UpdateVipActivity starts, so it does not stay over the
        // new screen.
        view.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                context.startActivity(new Intent(context, UpdateVipActivity.class));
            }
        });

        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });


        // These calls keep the dialog open until close_iv or agree_ll is pressed.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        return mDialog;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this dialog, so
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOCATE_CODE_PRINT_END:
                    if (mDialog != null && mDialog.isShowing()) {
                        // Waits 2000 ms before the final step; a dismissal during that wait skips
                        // it through the check in the next case.
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOCATE_ICON, 2000);
                    }
                    break;
                case MSG_SHOW_LOCATE_ICON:
                    if (mDialog != null && mDialog.isShowing()) {
                        tipsRtv.setAnimatedText("原来他在这里");
                        needAuthTv.setVisibility(View.INVISIBLE);
                        animLav.setVisibility(View.GONE);
                        mapBgRiv.setVisibility(View.VISIBLE);
                        locateShowLl.setVisibility(View.VISIBLE);
                        locatePtv.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    break;
            }
        }
    };

}
