/*
 * Shows one feed in detail: a summary row and a grid of liker avatars sit as list headers above
 * its comments, with pull-to-refresh, a comment input box and delete or report actions. When the
 * service connects, an automatic refresh asks it for the feed and its extension data; results
 * return as main-thread events, with FeedsEvent rebinding the summary and ExtendFeedsEvent
 * replacing likes and comments. Likes and comment edits change the local lists at once before
 * calling the service, and each successful like, unlike, comment or uncomment event re-fetches the
 * extension data remotely. The launching intent carries the deleted flag back as the result.
 */
package com.zalredex.dscun.ui.feeds;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.Comment;
import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.bean.feeds.RealFeeds;
import com.zalredex.dscun.ui.feeds.adapter.CommentAdapter;
import com.zalredex.dscun.ui.feeds.adapter.DetailLikeAdapter;
import com.zalredex.dscun.ui.feeds.adapter.SummaryAdapter;
import com.zalredex.dscun.ui.feeds.event.CommentEvent;
import com.zalredex.dscun.ui.feeds.event.ExtendFeedsEvent;
import com.zalredex.dscun.ui.feeds.event.FeedsEvent;
import com.zalredex.dscun.ui.feeds.event.GuestUserEvent;
import com.zalredex.dscun.ui.feeds.event.HeartEvent;
import com.zalredex.dscun.ui.feeds.event.LikeEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.view.FeedsHeader;
import com.zalredex.dscun.view.InputEditText;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class DetailFeedsActivity extends FeedsBottomActivity implements SummaryAdapter.OnClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, InputEditText.OnKeyListener, PtrHandler, ISimpleDialogListener {

    @Bind(R.id.frame)
    PtrClassicFrameLayout vFrame;
    @Bind(R.id.comment)
    ListView vComment;
    @Bind(R.id.input_frame)
    View vInputFrame;
    @Bind(R.id.text)
    InputEditText vCommentText;
    /**
     * The summary header row; it is passed back to the adapter as the convert view each time the
     * summary is rebound, and the returned view is stored again.
     */
    private View vSummary;
    /**
     * Backs the summary adapter and holds at most the one feed set by updateSummary; the header
     * renders position 0.
     */
    private List<Feeds> mFeeds;
    private SummaryAdapter mSummaryAdapter;
    /**
     * User IDs of likers shown in the avatar grid, capped at MAX_LIKE_AVATAR_NUM on refresh; a
     * local like puts the current user first.
     */
    private List<Long> mLike;
    private DetailLikeAdapter mLikeAdapter;
    private List<Comment> mComment;
    private CommentAdapter mCommentAdapter;
    /**
     * Feed and author IDs from the launching intent; either is 0 when its extra is missing.
     */
    private long mFeedsID, mUserID;
    private boolean mMyFeeds;
    private InputMethodManager mIMM;
    /**
     * The latest feed received for this screen; null until the first matching FeedsEvent update,
     * so report() does nothing before then.
     */
    private RealFeeds mInputFeeds;
    /**
     * Comment chosen by the last long press, removed if its delete dialog is confirmed.
     */
    private Comment mDelComment;

    /**
     * Request code of the delete-feed dialog; it is negative so it cannot clash with comment
     * dialogs, whose request code is the comment's list index (0 or more).
     */
    private final static int DEL_FEEDS_RCODE = -100;

    public final static String INPUT_FEEDS_ID = "input_feeds_id";
    public final static String INPUT_USER_ID = "input_user_id";
    public final static String OUTPUT_FEEDS_ID = "output_feedsid";
    public final static String OUTPUT_DELETED = "output_deleted";
    public final static String INPUT_NEWS_POS = "input_news_pos";

    /**
     * Minimum time the refresh header stays in its loading state, passed to setLoadingMinTime.
     */
    private final static int LOADING_MIN_TIME = 100;
    /**
     * Upper bound on liker avatars kept in the grid; see updateLike.
     */
    private final static int MAX_LIKE_AVATAR_NUM = 18;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feeds_detail_activity);

        initParam();

        initTitle();

        initView();
    }

    private void initParam() {
        mFeedsID = getIntent().getLongExtra(INPUT_FEEDS_ID, 0);
        mUserID = getIntent().getLongExtra(INPUT_USER_ID, 0);
        // Decides whether the title action and the next button delete (own feed) or report
        // (someone else's).
        mMyFeeds = mUserID == User.getInstance().getId();
    }

    private void initTitle() {
        if (mMyFeeds) {
            setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "详情", 0, "删除");
        } else {
            setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "详情", 0, "举报");
        }
    }

    private void initView() {
        // Header views are added in initSummary and initLike before initComment sets the adapter,
        // which older Android versions require; the summary is added first, so it sits above the
        // like grid.
        initFrame();
        initSummary();
        initLike();
        initComment();
        initInput();
        setComment(true);
        mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initFrame() {
        // The same FeedsHeader serves as header view and UI handler, so it follows the pull and
        // refresh states; this activity is the PtrHandler that decides when a pull may start and
        // what it loads.
        FeedsHeader vFeedsHeader = new FeedsHeader(this);
        vFrame.setLoadingMinTime(LOADING_MIN_TIME);
        vFrame.setPtrHandler(this);
        vFrame.setHeaderView(vFeedsHeader);
        vFrame.addPtrUIHandler(vFeedsHeader);
    }

    private void initSummary() {
        mFeeds = new ArrayList<>();
        mSummaryAdapter = new SummaryAdapter(this, mFeeds, this);
        mSummaryAdapter.setShowComment(false);
        mSummaryAdapter.setShowLine(false);
        mSummaryAdapter.setShowWrap(false);
        // On this first call vSummary is null, so the adapter has no row to reuse; the row it
        // returns becomes the list's first header.
        vSummary = mSummaryAdapter.getView(0, vSummary, vComment);
        vComment.addHeaderView(vSummary);
    }

    private void initLike() {
        // Inflated with vComment as parent but not attached, so the layout params suit a list
        // header.
        View vLikeContainer = LayoutInflater.from(this).inflate(R.layout.feeds_detail_like_view, vComment, false);
        GridView vLike = (GridView) vLikeContainer.findViewById(R.id.like);
        vComment.addHeaderView(vLikeContainer);
        mLike = new ArrayList<>();
        mLikeAdapter = new DetailLikeAdapter(this, mLike);
        vLike.setAdapter(mLikeAdapter);
    }

    private void initComment() {
        mComment = new ArrayList<>();
        mCommentAdapter = new CommentAdapter(this, mComment);
        vComment.setAdapter(mCommentAdapter);
        // Long presses open the delete-comment dialog and scroll gestures close the input box.
        vComment.setOnItemLongClickListener(this);
        vComment.setOnScrollListener(this);
    }

    private void initInput() {
        vCommentText.setOnKeyListener(this);
    }

    protected void onServiceConnected() {
        // autoRefresh enters the refresh state, which calls onRefreshBegin to request the feed and
        // its extension data; the author's profile is requested for the title.
        vFrame.autoRefresh();
        mService.getGuestUser(mUserID);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the comment list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(vFrame, vComment, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Before the service connects nothing can be loaded, so the refresh ends at once;
        // otherwise it stays open until a remote FeedsEvent update, a FeedsEvent error or an
        // ExtendFeedsEvent update calls refreshComplete.
        if (mService == null) {
            frame.refreshComplete();
        } else {
            mService.get(mFeedsID);
            mService.getExtend(mFeedsID);
        }
    }

    @OnClick(R.id.next)
    public void next(View v) {
        if (mMyFeeds) {
            delete();
        } else {
            report();
        }
    }

    @Override
    public void onLike(RealFeeds feeds) {
        // Only the feed shown here is handled. The like state is read from mInputFeeds, then the
        // feed's count, the local liker list and the server are updated together; e.g. with 5
        // likes and not yet liked, the count becomes 6 and the current user goes to the head of
        // the avatar grid.
        if (feeds.getId().equals(mFeedsID)) {
            int num = feeds.getLikeNum();
            if (mInputFeeds.isLike()) {
                feeds.setLike(false);
                feeds.setLikeNum(num - 1);
                mLike.remove(User.getInstance().getId());
                mService.like(feeds.getUserID(), feeds.getId(), false);
            } else {
                feeds.setLike(true);
                feeds.setLikeNum(num + 1);
                mLike.add(0, User.getInstance().getId());
                mService.like(feeds.getUserID(), feeds.getId(), true);
            }
            mLikeAdapter.notifyDataSetChanged();
            // The summary is a list header, not an adapter item, so it is rebound directly to show
            // the new count.
            vSummary = mSummaryAdapter.getView(0, vSummary, vComment);
        }
    }

    @Override
    public void onComment(RealFeeds feeds) {
        // Both the summary's comment action and the bottom comment button open the same input box.
        showCommentFrame();
    }

    @OnClick(R.id.btn_comment)
    public void onBottomComment() {
        showCommentFrame();
    }

    @Override
    public void onDelete(FakeFeeds feeds) {
        mService.del(feeds.getId());
    }

    @OnClick(R.id.send)
    public void sendComment() {
        String comment = vCommentText.getText().toString();
        // Empty text is ignored. Otherwise the box closes and clears, a placeholder comment
        // appears straight away, and its random magic number goes to the service so the COMMENT
        // event can later attach the server's comment ID to it.
        if (!comment.isEmpty()) {
            hideCommentFrame();
            vCommentText.setText("");
            int magic = addFakeComment(comment);
            mService.comment(mUserID, mFeedsID, comment, magic);
        }
    }

    @Override
    public void onSoftInputBack() {
        hideCommentFrame();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean flag = false;
        // The two header rows were added without data objects, so getItem returns null for them
        // and a long press there is not consumed.
        Comment comment = (Comment) parent.getAdapter().getItem(position);
        if (comment != null) {
            // Only the current user's own comments can be deleted; the dialog's request code is
            // the comment's index in mComment, which is 0 or more whenever it is found.
            if (comment.getUserID() == User.getInstance().getId()) {
                mDelComment = comment;
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage("删除评论")
                        .setPositiveButtonText("确定")
                        .setNegativeButtonText("取消")
                        .setRequestCode(mComment.indexOf(comment))
                        .show();
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A finger-driven scroll closes the comment box; flings and idle states leave it as it is.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                hideCommentFrame();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void delete() {
        // Asks for confirmation; the feed is deleted only when onPositiveButtonClicked sees
        // DEL_FEEDS_RCODE.
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("删除动态")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .setRequestCode(DEL_FEEDS_RCODE)
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        super.onPositiveButtonClicked(requestCode);
        if (isActive()) {
            switch (requestCode) {
                case DEL_FEEDS_RCODE:
                    mService.del(mFeedsID);
                    break;
                default:
                    // The comment itself is kept from the long press, since a refresh while the
                    // dialog was open may have moved it in the list.
                    if (requestCode >= 0) {
                        Comment comment = mDelComment;
                        if (comment != null) {
                            // The comment leaves the local list at once; the UNCOMMENT event then
                            // re-fetches the server's list.
                            mComment.remove(comment);
                            mCommentAdapter.notifyDataSetChanged();
                            mService.unComment(comment.getId(), mFeedsID);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    public void report() {
        // Needs the loaded feed, so before the first summary update the report action does
        // nothing.
        if (mInputFeeds != null) {
            JumpUtil.goReportFeeds(this, mInputFeeds.getId());
        }
    }

    private void showCommentFrame() {
        // The bottom bar is hidden and the keyboard requested first, and the input frame becomes
        // visible 150 ms later; hideCommentFrame runs the reverse, hiding frame and keyboard at
        // once and restoring the bottom bar 150 ms later.
        hideBottom();
        vCommentText.setFocusableInTouchMode(true);
        vCommentText.requestFocus();
        mIMM.showSoftInput(vCommentText, InputMethodManager.SHOW_IMPLICIT);
        vInputFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                vInputFrame.setVisibility(View.VISIBLE);
            }
        }, 150);
    }

    private void hideCommentFrame() {
        vInputFrame.setVisibility(View.GONE);
        mIMM.hideSoftInputFromWindow(vInputFrame.getWindowToken(), 0);
        vInputFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBottom();
            }
        }, 150);
    }

    private int addFakeComment(String comment) {
        // A random value from 0 to Integer.MAX_VALUE - 1 that tags the placeholder until the
        // server confirms it; e.g. Math.random() of 0.5 gives 1073741823.
        int magic = (int) (Math.random() * Integer.MAX_VALUE);
        Comment feedsComment = new Comment();
        feedsComment.setFeedsID(mFeedsID);
        feedsComment.setUserID(User.getInstance().getId());
        feedsComment.setName(User.getInstance().getName());
        feedsComment.setSex(User.getInstance().getSex());
        feedsComment.setText(comment);
        feedsComment.setTime(DateUtil.getSDate());
        feedsComment.setMagic(magic);
        feedsComment.setType(User.getInstance().getType());
        // The placeholder has no server ID yet; confirmComment sets it, and the next extension
        // update replaces the whole list.
        mComment.add(feedsComment);
        mCommentAdapter.notifyDataSetChanged();
        return magic;
    }

    public void onEventMainThread(FeedsEvent event) {
        switch (event.getEvent()) {
            case FeedsEvent.UPDATE_ONE_FEEDS:
                if (event.getFeeds0().getId() == mFeedsID) {
                    updateSummary((RealFeeds) event.getFeeds0());
                    // Only updates for this feed touch the summary, and only a remote update ends
                    // the refresh; an update from another source rebinds the summary but leaves
                    // the refresh open.
                    switch (event.getSource()) {
                        case FeedsEvent.S_REMOTE:
                            completeTopLoad();
                            break;
                    }
                }
                break;
            case FeedsEvent.ERROR:
                // Errors end the refresh so the header does not stay in its loading state.
                completeTopLoad();
                Log.d(TAG, "get feeds error " + event.getError());
                break;
            case FeedsEvent.DEL_ONE_FEEDS:
                // Both deletion outcomes close the screen with the deleted flag set for the
                // caller.
                ToastUtil.show(this, "动态已被删除");
                feedsDeletedReturn();
                break;
            case FeedsEvent.DEL_SELF_FEEDS:
                ToastUtil.show(this, "删除成功");
                feedsDeletedReturn();
                break;
        }
    }

    public void onEventMainThread(GuestUserEvent event) {
        // Only a successful lookup of this screen's author sets the title and is passed to the
        // parent handler.
        if (event.getEvent() == GuestUserEvent.SUCC && event.getUser().getId() == mUserID) {
            setTitle(0, event.getUser().getName());
            super.onEventMainThread(event);
        }
    }

    private void feedsDeletedReturn() {
        // The launching intent is reused as the result, carrying OUTPUT_DELETED true and the feed
        // ID, and the activity finishes before the JumpUtil transition is applied.
        Intent intent = getIntent();
        intent.putExtra(OUTPUT_DELETED, true);
        intent.putExtra(OUTPUT_FEEDS_ID, mFeedsID);
        setResult(RESULT_OK, intent);
        finish();
        JumpUtil.leftIn(this);
    }

    protected boolean onBack() {
        // On a normal back the caller receives OUTPUT_DELETED false through the launching intent.
        Intent intent = getIntent();
        intent.putExtra(OUTPUT_DELETED, false);
        setResult(RESULT_OK, intent);
        return false;
    }

    public void onEventMainThread(ExtendFeedsEvent event) {
        // An extension update replaces likes and comments wholesale, dropping any placeholder
        // comment, and ends the refresh.
        if (event.getFeeds().getFeedsID() == mFeedsID) {
            switch (event.getEvent()) {
                case ExtendFeedsEvent.UPDATE:
                    updateLike(event.getFeeds().getLikeID());
                    updateComment(event.getFeeds().getComment());
                    vFrame.refreshComplete();
                    break;
            }
        }
    }

    public void onEventMainThread(LikeEvent event) {
        switch (event.getEvent()) {
            case LikeEvent.LIKE:
            case LikeEvent.UNLIKE:
                // The like was already applied locally; the remote re-fetch brings the avatar grid
                // in line with the server.
                mService.getExtendRemoteWrap(event.getFeedsID());
                break;
        }
    }

    public void onEventMainThread(CommentEvent event) {
        switch (event.getEvent()) {
            case CommentEvent.COMMENT:
                // The placeholder gets its server ID before the re-fetch; a failed comment only
                // shows a toast, and its placeholder stays until the next extension update.
                confirmComment(event.getMagic(), event.getCommentID());
                mService.getExtendRemoteWrap(event.getFeedsID());
                break;
            case CommentEvent.COMMENT_ERR:
                ToastUtil.show(this, "网络异常，评论失败");
                break;
            case CommentEvent.UNCOMMENT:
                mService.getExtendRemoteWrap(event.getFeedsID());
                break;
            case CommentEvent.UNCOMMENT_ERR:
                ToastUtil.show(this, "网络异常，删除评论失败");
                break;
        }
    }

    public void onEventMainThread(HeartEvent event) {
        // Every summary feed by the user whose hearts changed gets the new count, then the header
        // is rebound.
        for (Feeds feeds : mFeeds) {
            if (feeds instanceof RealFeeds && feeds.getUserID() == event.getUserID()) {
                ((RealFeeds) feeds).setHeartCount(event.getHeartNum());
            }
        }
        vSummary = mSummaryAdapter.getView(0, vSummary, vComment);
    }

    private void completeTopLoad() {
        vFrame.refreshComplete();
    }

    private void updateSummary(RealFeeds feeds) {
        mInputFeeds = feeds;
        mFeeds.clear();
        mFeeds.add(feeds);
        vSummary = mSummaryAdapter.getView(0, vSummary, vComment);
    }

    private void updateLike(List<Long> avatars) {
        // Keeps at most 18 liker IDs: a list of 25 is cut to its first 18, a list of 10 is used
        // whole.
        List<Long> list = avatars.size() > MAX_LIKE_AVATAR_NUM ? avatars.subList(0, (MAX_LIKE_AVATAR_NUM)) : avatars;
        mLike.clear();
        mLike.addAll(list);
        mLikeAdapter.notifyDataSetChanged();
    }

    private void updateComment(List<Comment> comments) {
        // The list is cleared and refilled in place so the adapter, built on this same list, sees
        // the change.
        mComment.clear();
        mComment.addAll(comments);
        mCommentAdapter.notifyDataSetChanged();
    }

    private void confirmComment(int magic, long commentID) {
        // The first comment whose magic matches gets the server ID; if none matches, e.g. after a
        // refresh replaced the list, nothing changes.
        for (Comment comment : mComment) {
            if (magic == comment.getMagic()) {
                comment.setId(commentID);
                break;
            }
        }
    }
}
