// Stand-in for AndroidPicker's NumberPicker (not served by any registry): a bottom dialog with a title, cancel/submit buttons and an android.widget.NumberPicker over a range of whole numbers.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings wait in fields until show(), which builds the dialog. The wheel is the platform
 * NumberPicker, showing the range values as text. Submit dismisses the dialog and reports the
 * wheel's index with the value at that index; cancel reports nothing. A value passed to
 * setSelectedItem that setRange did not produce leaves the wheel on the first item.
 */
public class NumberPicker {

    public interface OnNumberPickListener {
        /**
         * item is an Integer.
         */
        void onNumberPicked(int index, Number item);
    }

    private final Activity activity;
    private CharSequence title = "";
    private int submitColor = 0xFF0288CE;
    private int cancelColor = Color.BLACK;
    private int topLineColor = 0xFFDDDDDD;
    private String label = "";
    private int labelColor = Color.BLACK;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final List<Integer> values = new ArrayList<>();
    private int selectedValue;
    private OnNumberPickListener listener;

    public NumberPicker(Activity activity) {
        this.activity = activity;
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    public void setSubmitTextColor(int color) {
        submitColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelColor = color;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    /**
     * The platform wheel draws its own dividers, so this colour is not used.
     */
    public void setDividerColor(int color) {
    }

    /**
     * The platform wheel draws its own item text, so this colour is not used.
     */
    public void setTextColor(int color) {
    }

    /**
     * The platform wheel always shows one item above and one below the selection.
     */
    public void setOffset(int offset) {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelTextColor(int color) {
        labelColor = color;
    }

    /**
     * Height of the whole popup, in pixels.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Width of the wheel, in dp.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = (int) (itemWidth * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * start to end, both included.
     */
    public void setRange(int start, int end, int step) {
        values.clear();
        for (int v = start; v <= end; v += step) {
            values.add(v);
        }
    }

    /**
     * Selects by value, not by index.
     */
    public void setSelectedItem(int value) {
        selectedValue = value;
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = text("取消", cancelColor, pad);
        TextView titleTv = text(title, Color.BLACK, pad);
        titleTv.setGravity(Gravity.CENTER);
        TextView submit = text("确定", submitColor, pad);
        bar.addView(cancel);
        bar.addView(titleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        final android.widget.NumberPicker wheel = new android.widget.NumberPicker(activity);
        String[] shown = new String[values.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = String.valueOf(values.get(i));
        }
        wheel.setMinValue(0);
        wheel.setDisplayedValues(shown);
        wheel.setMaxValue(Math.max(0, shown.length - 1));
        wheel.setValue(Math.max(0, values.indexOf(selectedValue)));
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.addView(wheel, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(text(label, labelColor, pad));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null && !values.isEmpty()) {
                listener.onNumberPicked(wheel.getValue(), values.get(wheel.getValue()));
            }
        });

        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        dialog.show();
    }

    private TextView text(CharSequence s, int color, int pad) {
        TextView tv = new TextView(activity);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
