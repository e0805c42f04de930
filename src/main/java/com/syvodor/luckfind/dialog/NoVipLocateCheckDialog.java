/*
 * Runs a timed eight-row check sequence inside a non-cancelable dialog. The constructor builds the
 * dialog, and initView binds every row, hides all rows and result animations, shows all spinners,
 * and queues message 0 on mHandler, so the sequence starts when the object is constructed, not
 * when showDialog is called. Each message slides in the next row with animator and schedules the
 * following message after a random delay. Message n, for n from 1 to 8, also swaps row n's spinner
 * for its Lottie animation. Message 99 reveals the bottom area and sets the title; after that, the
 * agree and reject handlers dismiss the dialog and call their listeners.
 */
package com.syvodor.luckfind.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.antonionicolaspina.revealtextview.RevealTextView;
import com.syvodor.luckfind.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Random;

/**
 * Holds eight rows as parallel fields (container, label, spinner, Lottie view) sharing the index 1
 * to 8, and the handler cases address a row through that shared index.
 */
public class NoVipLocateCheckDialog extends BaseDialog {

   /**
    * Built once in the constructor and reused by every showDialog call.
    */
   private Dialog mDialog;

    /**
     * Stored before dialog() runs; showDialog's activityRun check and the handler's gray text
     * color both read it.
     */
    private Context context;

    /**
     * Row containers: initView hides all eight, and the handler reveals them one at a time,
     * starting with fun1Ll on message 0.
     */
    LinearLayout fun1Ll;
    LinearLayout fun2Ll;
    LinearLayout fun3Ll;
    LinearLayout fun4Ll;
    LinearLayout fun5Ll;
    LinearLayout fun6Ll;
    LinearLayout fun7Ll;
    LinearLayout fun8Ll;

    /**
     * Row labels. fun1Tv is bound to R.id.tel_num_tv and receives the phone-number text; messages
     * 1 to 7 gray labels 1 to 7, and label 8 keeps its color.
     */
    TextView fun1Tv;
    TextView fun2Tv;
    TextView fun3Tv;
    TextView fun4Tv;
    TextView fun5Tv;
    TextView fun6Tv;
    TextView fun7Tv;
    TextView fun8Tv;

    /**
     * Spinners are all visible at first, and each one is hidden when its row's result animation is
     * shown.
     */
    AVLoadingIndicatorView funAvl1;
    AVLoadingIndicatorView funAvl2;
    AVLoadingIndicatorView funAvl3;
    AVLoadingIndicatorView funAvl4;
    AVLoadingIndicatorView funAvl5;
    AVLoadingIndicatorView funAvl6;
    AVLoadingIndicatorView funAvl7;
    AVLoadingIndicatorView funAvl8;

    /**
     * Result animations are hidden at first; message n makes view n visible and plays it, and view
     * 8 first switches to another asset.
     */
    LottieAnimationView funImg1;
    LottieAnimationView funImg2;
    LottieAnimationView funImg3;
    LottieAnimationView funImg4;
    LottieAnimationView funImg5;
    LottieAnimationView funImg6;
    LottieAnimationView funImg7;
    LottieAnimationView funImg8;

    /**
     * Revealed with the same slide animation on message 99, the last step.
     */
    LinearLayout bottomLl;

    TextView checkTitleTv;

    /**
     * Supplies the random part of every step delay.
     */
    private Random random=new Random();

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * dialog, so the views it touches are used on that thread. Field initializers run before the
     * constructor body, so the handler already exists when initView queues message 0.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the step index: 0 to 8 for the rows, then 99 for the final step. Any
            // other value falls through the switch and does nothing.
            switch (msg.what){
                case 0:
                    fun1Ll.setVisibility(View.VISIBLE);
                    animator(fun1Ll);
                    // Each step schedules the next with a delay of 600 + (nextInt(7) + 3) * 100
                    // ms. nextInt(7) returns 0 to 6, so the delay is 900 to 1500 ms; for example,
                    // 2 gives 600 + 5 * 100 = 1100 ms. Nine such delays separate message 0 from
                    // message 99, about 8.1 to 13.5 seconds in total.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    },600+(random.nextInt(7)+3)*100);
                    break;
                case 1:
                    // Messages 1 to 7 follow one pattern: message n slides in row n+1, grays label
                    // n, schedules message n+1, shows row n+1, and replaces spinner n with
                    // animation n.
                    animator(fun2Ll);
                    fun1Tv.setTextColor(context.getResources().getColor(R.color.text_gray));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(2);
                        }
                    },600+(random.nextInt(7)+3)*100);
                    fun2Ll.setVisibility(View.VISIBLE);
                    funAvl1.setVisibility(View.GONE);
                    funImg1.setVisibility(View.VISIBLE);
                    funImg1.playAnimation();
                    break;
                case 2:
                    animator(fun3Ll);
                    fun2Tv.setTextColor(context.getResources().getColor(R.color.text_gray));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(3);
                        }
                    },600+(random.nextInt(7)+3)*100);
                    fun3Ll.setVisibility(View.VISIBLE);
                    funAvl2.setVisibility(View.GONE);
                    funImg2.setVisibility(View.VISIBLE);
                    funImg2.playAnimation();
                    break;
                case 3:
                    animator(fun4Ll);
                    fun3Tv.setTextColor(context.getResources().getColor(R.color.text_gray));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(4);
                        }
                    },600+(random.nextInt(7)+3)*100);
                    fun4Ll.setVisibility(View.VISIBLE);
                    funAvl3.setVisibility(View.GONE);
                    funImg3.setVisibility(View.VISIBLE);
                    funImg3.playAnimation();
                    break;
                case 4:
                    fun4Tv.setTextColor(context.getResources().getColor(R.color.text_gray));
                    animator(fun5Ll);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(5);
                        }
                    },600+(random.nextInt(7)+3)*100);
                    fun5Ll.setVisibility(View.VISIBLE);
                    funAvl4.setVisibility(View.GONE);
                    funImg4.setVisibility(View.VISIBLE);
                    funImg4.playAnimation();
                    break;
                case 5:
                    fun5Tv.setTextColor(context.getResources().getColor(R.color.text_gray));
                    animator(fun6Ll);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(6);
                        }
                    },600+(random.nextInt(7)+3)*100);
                    fun6Ll.setVisibility(View.VISIBLE);
                    funAvl5.setVisibility(View.GONE);
                    funImg5.setVisibility(View.VISIBLE);
                    funImg5.playAnimation();
                    break;
                case 6:
                    fun6Tv.setTextColor(context.getResources().getColor(R.color.text_gray));
                    animator(fun7Ll);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(7);
                        }
                    },600+(random.nextInt(7)+3)*100);
                    fun7Ll.setVisibility(View.VISIBLE);
                    funAvl6.setVisibility(View.GONE);
                    funImg6.setVisibility(View.VISIBLE);
                    funImg6.playAnimation();
                    break;
                case 7:
                    fun7Tv.setTextColor(context.getResources().getColor(R.color.text_gray));
                    animator(fun8Ll);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(8);
                        }
                    },600+(random.nextInt(7)+3)*100);
                    fun8Ll.setVisibility(View.VISIBLE);
                    funAvl7.setVisibility(View.GONE);
                    funImg7.setVisibility(View.VISIBLE);
                    funImg7.playAnimation();
                    break;
                case 8:
                    // Message 8 reveals no new row and leaves label 8's color alone; it resolves
                    // row 8 and schedules the final step.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(99);
                        }
                    },600+(random.nextInt(7)+3)*100);
                    funAvl8.setVisibility(View.GONE);
                    // Row 8 loads this asset before playing, while rows 1 to 7 play whatever
                    // animation their views already hold.
                    funImg8.setAnimation("97670-tomato-error.json");
                    funImg8.setVisibility(View.VISIBLE);
                    funImg8.playAnimation();
                    break;
                case 99:
                    // The final step schedules no further message, so the sequence ends here.
                    bottomLl.setVisibility(View.VISIBLE);
                    animator(bottomLl);
                    // The literal text says the check is complete.
                    checkTitleTv.setText("检查完成");
                    break;
            }
        }
    };

    private RejectListener rejectListener;
    private AgreeListener agreeListener;

    /**
     * The listeners are assigned after dialog() builds the view. This works because the click
     * handlers read the fields only when clicked. Constructing the object already starts the step
     * sequence through initView.
     */
    public NoVipLocateCheckDialog(Context context, String locateCode, String telNum, AgreeListener agreeListener, RejectListener rejectListener) {
        super(context);
        this.context=context;
        mDialog = dialog(context,locateCode,telNum);
        this.agreeListener=agreeListener;
        this.rejectListener=rejectListener;
    }

    /**
     * The prebuilt dialog is shown only when activityRun(context) returns true; otherwise nothing
     * appears, but the step sequence keeps running.
     */
    public void showDialog() {
        if (activityRun(context)) {
            mDialog.show();
        }
    }

    /**
     * The dialog is non-cancelable: back presses and outside touches do not close it, so the agree
     * and reject handlers below are how this code dismisses it.
     */
    public Dialog dialog(Context context,String locateCode,String telNum) {
        Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCancelable(false);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_search_no_vip, null);
        initView(mView,locateCode,telNum);
        mView.findViewById(R.id.agree_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // agreeListener is called without a null check, so callers must pass a non-null
                // one.
                agreeListener.onClick(view);
            }
        });
        mView.findViewById(R.id.reject_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // rejectListener may be null, and the dialog is dismissed either way.
                if (rejectListener!=null){
                    rejectListener.onClick(view);
                }
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(mView);
        return mDialog;
    }

    /**
     * Binds every view, puts all rows in their starting state (rows and results hidden, spinners
     * shown), then queues message 0 to begin the sequence.
     */
    private void initView(View view,String locateCode,String telNum) {
        fun1Tv=view.findViewById(R.id.tel_num_tv);
        fun2Tv=view.findViewById(R.id.fun2_tv);
        fun3Tv=view.findViewById(R.id.fun3_tv);
        fun4Tv=view.findViewById(R.id.fun4_tv);
        fun5Tv=view.findViewById(R.id.fun5_tv);
        fun6Tv=view.findViewById(R.id.fun6_tv);
        fun7Tv=view.findViewById(R.id.fun7_tv);
        fun8Tv=view.findViewById(R.id.fun8_tv);
        // locateCode feeds both the reveal text view and the first label.
        RevealTextView revealTextView=view.findViewById(R.id.locate_code_rtv);
        revealTextView.setAnimatedText(locateCode);
        // For telNum "123" and locateCode "A1", the label becomes 分析[123]账号A1.
        fun1Tv.setText("分析["+telNum+"]账号"+locateCode);
        bottomLl=view.findViewById(R.id.bottom_ll);
        fun1Ll=view.findViewById(R.id.fun_1_ll);
        fun2Ll=view.findViewById(R.id.fun_2_ll);
        fun3Ll=view.findViewById(R.id.fun_3_ll);
        fun4Ll=view.findViewById(R.id.fun_4_ll);
        fun5Ll=view.findViewById(R.id.fun_5_ll);
        fun6Ll=view.findViewById(R.id.fun_6_ll);
        fun7Ll=view.findViewById(R.id.fun_7_ll);
        fun8Ll=view.findViewById(R.id.fun_8_ll);
        fun1Ll.setVisibility(View.GONE);
        fun2Ll.setVisibility(View.GONE);
        fun3Ll.setVisibility(View.GONE);
        fun4Ll.setVisibility(View.GONE);
        fun5Ll.setVisibility(View.GONE);
        fun6Ll.setVisibility(View.GONE);
        fun7Ll.setVisibility(View.GONE);
        fun8Ll.setVisibility(View.GONE);
        funAvl1=view.findViewById(R.id.fun_avl_1);
        funAvl2=view.findViewById(R.id.fun_avl_2);
        funAvl3=view.findViewById(R.id.fun_avl_3);
        funAvl4=view.findViewById(R.id.fun_avl_4);
        funAvl5=view.findViewById(R.id.fun_avl_5);
        funAvl6=view.findViewById(R.id.fun_avl_6);
        funAvl7=view.findViewById(R.id.fun_avl_7);
        funAvl8=view.findViewById(R.id.fun_avl_8);
        funAvl1.setVisibility(View.VISIBLE);
        funAvl2.setVisibility(View.VISIBLE);
        funAvl3.setVisibility(View.VISIBLE);
        funAvl4.setVisibility(View.VISIBLE);
        funAvl5.setVisibility(View.VISIBLE);
        funAvl6.setVisibility(View.VISIBLE);
        funAvl7.setVisibility(View.VISIBLE);
        funAvl8.setVisibility(View.VISIBLE);
        funImg1=view.findViewById(R.id.fun_lav_1);
        funImg2=view.findViewById(R.id.fun_lav_2);
        funImg3=view.findViewById(R.id.fun_lav_3);
        funImg4=view.findViewById(R.id.fun_lav_4);
        funImg5=view.findViewById(R.id.fun_lav_5);
        funImg6=view.findViewById(R.id.fun_lav_6);
        funImg7=view.findViewById(R.id.fun_lav_7);
        funImg8=view.findViewById(R.id.fun_lav_8);
        funImg1.setVisibility(View.GONE);
        funImg2.setVisibility(View.GONE);
        funImg3.setVisibility(View.GONE);
        funImg4.setVisibility(View.GONE);
        funImg5.setVisibility(View.GONE);
        funImg6.setVisibility(View.GONE);
        funImg7.setVisibility(View.GONE);
        funImg8.setVisibility(View.GONE);
        checkTitleTv=view.findViewById(R.id.check_title_tv);
        mHandler.sendEmptyMessage(0);
    }

    // slides the row down into place while adjusting its alpha
    private void animator(LinearLayout linearLayout) {
        // Moves translationY from -10 to 0 pixels over 500 ms, starting after a 100 ms delay;
        // every call creates and starts a new animator.
        ObjectAnimator animation = ObjectAnimator.ofFloat(linearLayout, "translationY",-10,0);
        animation.setDuration(500);
        animation.setStartDelay(100);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                // Alpha is computed as 1 - value / 150, so it is about 1.067 at -10, 1.033 at -5,
                // and exactly 1 when the slide ends at 0.
                linearLayout.setAlpha(1 - value / 150);

            }
        });
        animation.start();
    }

    /**
     * Invoked by the agree button after the dialog has been dismissed.
     */
    public interface AgreeListener {
        /**
         * 点击的触发方法
         */
        void onClick(View view);
    }

    /**
     * Invoked by the reject button after dismissal, and only when a non-null listener was passed.
     */
    public interface RejectListener {
        /**
         * 取消的触发方法
         */
        void onClick(View view);
    }

}
