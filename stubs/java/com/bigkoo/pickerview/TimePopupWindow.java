/*
 * Stand-in for TimePopupWindow of the bigkoo Android-PickerView library (no registry serves it):
 * a bottom popup with year, month and day wheels within a range of years; confirm hands the
 * chosen date to the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePopupWindow extends PickerWindow {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private OnTimeSelectListener mListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        mYear = addWheel();
        mMonth = addWheel();
        mDay = addWheel();
        // Until setRange is called, the year wheel offers only the current year, whereas the
        // library's year wheel spans a wide range of years by default.
        setRange(year, year);
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mDay.setMinValue(1);
        NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        mYear.setOnValueChangedListener(updateDays);
        mMonth.setOnValueChangedListener(updateDays);
        updateDays();
    }

    private void updateDays() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        mDay.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setRange(int startYear, int endYear) {
        mYear.setMinValue(startYear);
        mYear.setMaxValue(endYear);
        updateDays();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        mYear.setValue(cal.get(Calendar.YEAR));
        mMonth.setValue(cal.get(Calendar.MONTH) + 1);
        updateDays();
        mDay.setValue(cal.get(Calendar.DAY_OF_MONTH));
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
            mListener.onTimeSelect(cal.getTime());
        }
    }
}
