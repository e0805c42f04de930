/*
 * All timing runs on one main-looper Handler that reposts printRunnable, and printIndex counts the
 * characters shown. setPrintText only stores the text, interval and cursor; startPrint must follow
 * to begin, and it resets the index so the same text can print again.
 */
package com.syvodor.luckfind.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syvodor.luckfind.listener.PrinterEndLister;

/**
 * 打字机效果：每隔 interval 毫秒多显示一个字，末尾跟着光标；打完后显示全文并回调一次 end()。
 * 新的 setPrintText/startPrint 会取消正在进行的打印。
 */
public class PrinterTextView extends AppCompatTextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String printText = "";
    private int interval;
    private String cursor = "";
    private int printIndex;
    private PrinterEndLister endLister;

    /**
     * Each run shows one more character. For text "abc" and cursor "_", the view shows "_", then
     * "a_", then "ab_", and on the third run "abc", when the listener fires. Empty text ends on
     * the first run.
     */
    private final Runnable printRunnable = new Runnable() {
        @Override
        public void run() {
            printIndex++;
            if (printIndex < printText.length()) {
                setText(printText.substring(0, printIndex) + cursor);
                handler.postDelayed(this, interval);
            } else {
                setText(printText);
                // The listener is cleared before it is called, so end() runs once. If that
                // callback starts another print, the new print's listener is not wiped.
                PrinterEndLister lister = endLister;
                endLister = null;
                if (lister != null) {
                    lister.end();
                }
            }
        }
    };

    public PrinterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrintText(String text, int intervalMs, String cursor) {
        // Cancels any pending step and drops the old listener, so an interrupted print never calls
        // end().
        handler.removeCallbacks(printRunnable);
        endLister = null;
        this.printText = text == null ? "" : text;
        this.interval = intervalMs;
        this.cursor = cursor == null ? "" : cursor;
    }

    public void startPrint(PrinterEndLister lister) {
        handler.removeCallbacks(printRunnable);
        endLister = lister;
        printIndex = 0;
        // Only the cursor shows for the first interval.
        setText(cursor);
        handler.postDelayed(printRunnable, interval);
    }
}
