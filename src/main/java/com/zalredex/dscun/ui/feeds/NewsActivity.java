/*
 * Shows a paged list of news rows held in mNews, a list that the adapter also reads. onCreate
 * reads the requested first page size and builds an empty list. Once the service connects, the
 * first page is requested with no time cursor. Every page arrives as a NewsUIEvent on the main
 * thread and is appended to mNews. Scrolling to the bottom requests the next page, using the date
 * of the last loaded row as the cursor. Tapping a row opens its detail screen, and a delete
 * reported back from that screen removes the row both here and through the service.
 */
package com.zalredex.dscun.ui.feeds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.News;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.ui.feeds.adapter.NewsAdapter;
import com.zalredex.dscun.ui.feeds.event.NewsUIEvent;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.view.BTLoadListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsActivity extends DServiceActivity implements
        BTLoadListView.OnBTLoadListener {
    public static final String NEWS_NUM = "news_number";
    public static final int DFT_NEWS_NUM = 10;
    private static final int REQUEST_CODE_DETAIL_FEEDS = 0;
    @Bind(R.id.news) BTLoadListView vNews;
    private NewsAdapter mAdapter;
    private List<News> mNews;
    private int mNewsNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feeds_news_activity);

        initParam();
        initTitle();
        initData();
        initView();
    }

    private void initParam() {
        // Falls back to DFT_NEWS_NUM, which is 10, when the launching intent carries no NEWS_NUM
        // extra.
        mNewsNum = getIntent().getIntExtra(NEWS_NUM, DFT_NEWS_NUM);
    }

    private void initTitle() {
        setTitle(R.drawable.title_bar_back_arrow,
                "返回",
                0,
                "动态信息",
                0,
                null);
    }

    private void initData() {
        // The adapter is given this same list in initView, so the changes made below show up after
        // notifyDataSetChanged.
        mNews = new ArrayList<>();
    }

    private void initView() {
        mAdapter = new NewsAdapter(this, mNews);
        vNews.setAdapter(mAdapter);
        vNews.setOnBTLoadListener(this);
        vNews.setBottomLoad(true);
        vNews.setBottomLoadMore(true);
    }

    @Override
    protected void onServiceConnected() {
        // Passes null as the cursor, the same value getBottomNewsTime returns while nothing is
        // loaded.
        mService.getNews(null, mNewsNum);
    }

    public void onEventMainThread(NewsUIEvent event) {
        // Pages are appended and never replace earlier rows, so the list grows with each bottom
        // load.
        mNews.addAll(event.getNews());
        mAdapter.notifyDataSetChanged();
        // Tells the list view that the pending bottom load is finished, so it can trigger the next
        // one.
        vNews.completeBottomLoad();
    }

    @OnItemClick(R.id.news)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        News news = (News) parent.getAdapter().getItem(position);
        // The row position goes to the detail screen, which returns it as INPUT_NEWS_POS so
        // onActivityResult can find the same row.
        if (news != null)
            JumpUtil.goRealFeedsDetailForResult2(this, news.getFeedID(), news.getFeedUserID(),
                    REQUEST_CODE_DETAIL_FEEDS, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DETAIL_FEEDS:
                    boolean deleted = data.getBooleanExtra(DetailFeedsActivity.OUTPUT_DELETED, false);
                    int position = data.getIntExtra(DetailFeedsActivity.INPUT_NEWS_POS, 0);

                    // While nothing is loaded there is no row to look up, so the result is
                    // ignored.
                    if (mNews.size() == 0)
                        break;

                    News news = mNews.get(position);

                    if (deleted) {
                        ToastUtil.show(this, "动态已被删除");

                        // The service is told about the deletion as well as the local list, which
                        // is updated next.
                        mService.deleteNews(news);

                        mNews.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onTopLoad(BTLoadListView view) {

    }

    @Override
    public void onBottomLoad(BTLoadListView view) {
        // Pages after the first always ask for DFT_NEWS_NUM items, whatever count was requested at
        // launch.
        mService.getNews(getBottomNewsTime(), DFT_NEWS_NUM);
    }

    private Date getBottomNewsTime() {
        if (mNews == null || mNews.isEmpty())
            return null;

        // The last row's date is the cursor for the next page; for example, if the last loaded
        // item is dated at noon, the next request asks from noon.
        return mNews.get(mNews.size() - 1).getDate();
    }

    @Override
    protected boolean onBack() {
        finish();
        JumpUtil.rightIn(this);

        return true;
    }
}
