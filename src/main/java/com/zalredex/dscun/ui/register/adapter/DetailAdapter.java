/*
 * Adapts a list of DetailInfo rows, with one layout per row type: a single key and value, a pair
 * of keys and values, or a blank row for any other type. getView inflates a fresh view and holder
 * on every call, then updateView casts the holder by the same type to fill it. In single rows that
 * use the text picker, edits are written straight back into the DetailInfo, so the list given to
 * the constructor ends up holding what the user typed.
 */
package com.zalredex.dscun.ui.register.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.register.DetailInfo;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.PickerViewFactory;

import java.util.List;

public class DetailAdapter extends BaseAdapter {

    /**
     * Held by reference, so edits written into its items are seen by whoever passed the list in.
     */
    private List<DetailInfo> mItem;
    private LayoutInflater mInflater;

    public DetailAdapter(Context context, List<DetailInfo> item) {
        mItem = item;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        DetailInfo info = mItem.get(position);
        // The type must lie in 0..TYPE_NUM-1, because the list view uses it to index its per-type
        // recycled views.
        return info.getType();
    }

    @Override
    public int getViewTypeCount() {
        return DetailInfo.TYPE_NUM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailInfo info = mItem.get(position);
        View view;
        // convertView is ignored, so each call inflates a new row. As a result, an EditText never
        // carries a TextWatcher left over from an earlier item.
        switch (info.getType()) {
            case DetailInfo.SINGLE: {
                view = mInflater.inflate(R.layout.detail_single_adapter, parent, false);
                SViewHolder sViewHolder = new SViewHolder(view);
                view.setTag(sViewHolder);
                break;
            }
            case DetailInfo.DOUBLE: {
                view = mInflater.inflate(R.layout.detail_double_adapter, parent, false);
                DViewHolder dViewHolder = new DViewHolder(view);
                view.setTag(dViewHolder);
                break;
            }
            default: {
                view = mInflater.inflate(R.layout.detail_blank_adapter, parent, false);
                BViewHolder bViewHolder = new BViewHolder(view);
                view.setTag(bViewHolder);
                break;
            }
        }
        // Every branch set a BaseViewHolder subclass as the tag, so this cast holds.
        BaseViewHolder baseViewHolder = (BaseViewHolder) view.getTag();
        updateView(baseViewHolder, info);
        return view;
    }

    private void updateView(BaseViewHolder baseViewHolder, final DetailInfo info) {
        // Blank rows have nothing to fill and match neither case.
        switch (info.getType()) {
            case DetailInfo.SINGLE: {
                updateSingle((SViewHolder) baseViewHolder, info);
                break;
            }
            case DetailInfo.DOUBLE: {
                updateDouble((DViewHolder) baseViewHolder, info);
                break;
            }
        }
    }

    private void updateSingle(final SViewHolder sViewHolder, final DetailInfo info) {
        sViewHolder.vKey.setText(info.getKey()[0]);
        // -1 means the value is typed in instead of picked
        if (info.getPicker() == PickerViewFactory.TEXT_PICKER) {
            // Only one value view is visible at a time: the EditText for typed values and the
            // TextView otherwise.
            sViewHolder.vTValue.setVisibility(View.GONE);
            sViewHolder.vEValue.setVisibility(View.VISIBLE);
            // The stored value is set before the watcher is added, so loading it does not write it
            // back into info.
            sViewHolder.vEValue.setText(info.getValue()[0]);
            sViewHolder.vEValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit replaces the stored value with the whole current text.
                    info.setValue(s.toString());
                }
            });
        } else {
            sViewHolder.vEValue.setVisibility(View.GONE);
            sViewHolder.vTValue.setVisibility(View.VISIBLE);
            sViewHolder.vTValue.setText(info.getValue()[0]);
        }
    }

    private void updateDouble(DViewHolder dViewHolder, DetailInfo info) {
        // Double rows need key and value arrays with at least two entries each.
        dViewHolder.vKey0.setText(info.getKey()[0]);
        dViewHolder.vKey1.setText(info.getKey()[1]);
        dViewHolder.vValue0.setText(info.getValue()[0]);
        dViewHolder.vValue1.setText(info.getValue()[1]);
    }

    /**
     * Blank rows declare no bound fields, so this holder only hands the view to its base.
     */
    static class BViewHolder extends BaseViewHolder {
        public BViewHolder(View view) {
            super(view);
        }
    }

    static class SViewHolder extends BaseViewHolder {
        @Bind(R.id.key)
        TextView vKey;

        @Bind(R.id.e_value)
        EditText vEValue;

        @Bind(R.id.t_value)
        TextView vTValue;

        public SViewHolder(View view) {
            super(view);
        }
    }

    static class DViewHolder extends BaseViewHolder {
        @Bind(R.id.key0)
        TextView vKey0;

        @Bind(R.id.value0)
        TextView vValue0;

        @Bind(R.id.key1)
        TextView vKey1;

        @Bind(R.id.value1)
        TextView vValue1;

        public DViewHolder(View view) {
            super(view);
        }
    }
}
