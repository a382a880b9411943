/*
 * Stand-in for OptionsPopupWindow of the bigkoo Android-PickerView library (no registry serves
 * it): a bottom popup with one wheel of options, or two where the second lists the options that
 * belong to the first one's choice; confirm hands the chosen indexes to the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPopupWindow extends PickerWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker mOptions1;
    private final TextView mLabel1;
    private final NumberPicker mOptions2;
    private ArrayList<ArrayList<String>> mOptions2Items;
    private boolean mLinkage;
    private OnOptionsSelectListener mListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        mOptions1 = addWheel();
        mLabel1 = new TextView(context);
        mWheels.addView(mLabel1);
        mOptions2 = addWheel();
        mOptions2.setVisibility(View.GONE);
        mOptions1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage) {
                    fillOptions2(newVal);
                }
            }
        });
    }

    public void setPicker(ArrayList<String> options1Items) {
        fill(mOptions1, options1Items);
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          boolean linkage) {
        mOptions2Items = options2Items;
        mLinkage = linkage;
        fill(mOptions1, options1Items);
        mOptions2.setVisibility(View.VISIBLE);
        fillOptions2(0);
    }

    private void fillOptions2(int option1) {
        fill(mOptions2, option1 < mOptions2Items.size() ? mOptions2Items.get(option1) : null);
    }

    public void setLabels(String label1) {
        mLabel1.setText(label1);
    }

    public void setSelectOptions(int option1) {
        mOptions1.setValue(option1);
    }

    public void setSelectOptions(int option1, int option2) {
        mOptions1.setValue(option1);
        if (mLinkage) {
            fillOptions2(mOptions1.getValue());
        }
        mOptions2.setValue(option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            int option2 = mOptions2.getVisibility() == View.VISIBLE ? mOptions2.getValue() : 0;
            // options3 is always 0 here because this popup has no third wheel, whereas the
            // library's popup reports its third wheel's index.
            mListener.onOptionsSelect(mOptions1.getValue(), option2, 0);
        }
    }
}
