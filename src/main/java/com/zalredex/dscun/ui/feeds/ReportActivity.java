/*
 * Shows a single-choice list of report reasons for one feed item and sends the chosen reason to
 * the service. onCreate reads the feed id from the intent, sets the title and fills the list. Item
 * clicks move the check mark and record the chosen row in mSelectIndex. The confirm click passes
 * the feed id and that index to mService.report. A ReportEvent with a SUCC result shows a toast
 * and closes the screen.
 */
package com.zalredex.dscun.ui.feeds;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.Report;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.ui.feeds.adapter.ReportAdapter;
import com.zalredex.dscun.ui.feeds.event.ReportEvent;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends DServiceActivity {

    public static final String INPUT_FEEDS_ID = "feeds_id";
    @Bind(R.id.report)
    ListView vReport;

    private ReportAdapter mAdapter;

    /**
     * Index of the checked row. It must match the one Report built as checked in initData (index
     * 0), so that onItemClick unchecks the right row.
     */
    private int mSelectIndex;

    private long mFeedsID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);

        initParam();
        initTitle();
        initData();
    }

    private void initParam() {
        // Falls back to -1 when the intent has no feed id, and that value reaches report
        // unchanged.
        mFeedsID = getIntent().getLongExtra(INPUT_FEEDS_ID, -1);
    }

    private void initTitle() {
        setTitle(0, "取消", 0, "举报", 0, null);
    }

    private void initData() {
        mSelectIndex = 0;

        List<Report> lists = new ArrayList<Report>();
        lists.add(new Report("广告", true));
        lists.add(new Report("色情", false));
        lists.add(new Report("反动", false));
        lists.add(new Report("暴力", false));
        lists.add(new Report("虚假", false));
        lists.add(new Report("其他", false));

        mAdapter = new ReportAdapter(this, lists);
        vReport.setAdapter(mAdapter);
    }

    /**
     * Unchecks the row at the old index before checking the clicked one, so one row stays checked.
     * For example, with row 0 checked, clicking row 3 clears row 0, sets row 3 and stores 3.
     * Clicking the checked row unchecks it and then checks it again.
     */
    @OnItemClick(R.id.report)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((Report) adapterView.getAdapter().getItem(mSelectIndex)).setCheck(false);
        ((Report) adapterView.getAdapter().getItem(position)).setCheck(true);
        mAdapter.notifyDataSetChanged();
        mSelectIndex = position;
    }

    @OnClick(R.id.confirm)
    public void onConfirm() {
        // The reason is sent as its list position (0 for the first), not as its text.
        mService.report(mFeedsID, mSelectIndex);
    }

    public void onEventMainThread(ReportEvent event) {
        // Only SUCC is handled. Any other result leaves the screen open with no message.
        switch (event.getResult()) {
            case ReportEvent.SUCC:
                ToastUtil.show(this, "举报成功");
                finish();
                JumpUtil.leftIn(this);
                break;
        }
    }
}
