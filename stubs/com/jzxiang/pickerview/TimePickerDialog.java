// Stand-in for jzxiang's TimePickerDialog (not served by any registry): a DialogFragment with year, month, day, hour and minute wheels (android.widget.NumberPicker); the sure button reports the picked time, kept within min and max.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private OnDateSetListener callBack;
    private String cancelText = "取消";
    private String sureText = "确定";
    private String title = "";
    private final String[] units = {"年", "月", "日", "时", "分"};
    private boolean cyclic = true;
    private long minMillseconds = 0;
    private long maxMillseconds = 4102444800000L;//2100-01-01 unless set
    private long currentMillseconds = System.currentTimeMillis();
    private int themeColor = 0xFF0288CE;
    private final NumberPicker[] wheels = new NumberPicker[5];

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener callBack) {
            dialog.callBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.title = text;
            return this;
        }

        public Builder setYearText(String text) {
            dialog.units[0] = text;
            return this;
        }

        public Builder setMonthText(String text) {
            dialog.units[1] = text;
            return this;
        }

        public Builder setDayText(String text) {
            dialog.units[2] = text;
            return this;
        }

        public Builder setHourText(String text) {
            dialog.units[3] = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            dialog.units[4] = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        /**
         * Background colour of the title bar.
         */
        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        /**
         * Only Type.ALL exists: all five wheels are shown.
         */
        public Builder setType(Type type) {
            return this;
        }

        /**
         * The platform wheels draw their own item text, so the colours and size are not used.
         */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(clamp(currentMillseconds));
        int[] values = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
        int[] lows = {year(minMillseconds), 1, 1, 0, 0};
        int[] highs = {year(maxMillseconds), 12, 31, 23, 59};

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            range(wheels[i], lows[i], highs[i]);
            row.addView(wheels[i]);
            TextView unit = new TextView(context);
            unit.setText(units[i]);
            row.addView(unit);
        }
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setValue(values[i]);
        }
        updateDays();
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());

        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(18);
        titleTv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleTv.setPadding(pad, pad, pad, pad);
        titleTv.setBackgroundColor(themeColor);

        return new AlertDialog.Builder(context)
                .setCustomTitle(titleTv)
                .setView(row)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(sureText, (dialog, which) -> {
                    if (callBack != null) {
                        callBack.onDateSet(this, picked());
                    }
                })
                .create();
    }

    private void range(NumberPicker wheel, int low, int high) {
        wheel.setMinValue(low);
        wheel.setMaxValue(high);
        wheel.setWrapSelectorWheel(cyclic);
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        range(wheels[2], 1, month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private long picked() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue());
        return clamp(calendar.getTimeInMillis());
    }

    private long clamp(long millseconds) {
        return Math.max(minMillseconds, Math.min(maxMillseconds, millseconds));
    }

    private static int year(long millseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        return calendar.get(Calendar.YEAR);
    }
}
