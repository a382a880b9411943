package com.zalredex.dscun.ui.feeds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.Report;
import com.zalredex.dscun.util.BaseViewHolder;

import java.util.List;

/**
 * Adapter for a list of reports, each row showing its name and a check mark when the report is
 * checked.
 */
public class ReportAdapter extends BaseAdapter {
    private Context             mContext;
    private List<Report>        mReport;
    private LayoutInflater      mInflater;

    // Constructor
    public ReportAdapter(Context context, List<Report> report) {
        mContext = context;
        // The list is held by reference, so callers that change it must refresh the adapter for
        // rows to follow.
        mReport = report;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    // get the number of data items
    public int getCount() {
        return mReport.size();
    }

    @Override
    // get a data item
    public Object getItem(int position) {
        return mReport.get(position);
    }

    @Override
    // get the index of a data item
    public long getItemId(int position) {
        return position;
    }

    @Override
    // show the view of a data item
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {// the view object associated with the position is not created yet, need to create
            convertView = mInflater.inflate(R.layout.report_adapter, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {// the view object associated with the position is created, reuse it
            // A recycled row already carries its holder in the tag, set when it was first
            // inflated.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        Report report = mReport.get(position);
        viewHolder.vName.setText(report.getName());
        // Both branches set visibility, so a recycled row never keeps the check mark of an earlier
        // report.
        if(report.isCheck()) {
            viewHolder.vCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space for the mark, so names stay aligned in
            // every row.
            viewHolder.vCheck.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class ViewHolder extends BaseViewHolder {
        @Bind(R.id.name)            TextView vName;
        @Bind(R.id.check)           ImageView vCheck;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
