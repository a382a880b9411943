/*
 * Shows a list of feeds with pull-to-refresh, bottom loading and an inline comment box, keeping
 * the entries in mFeeds and changing them in response to user actions and event-bus events handled
 * on the main thread. The list mixes RealFeeds and FakeFeeds placeholders, which translateFeeds
 * swaps for a RealFeeds once publishing succeeds. Updates match entries by subclass plus id,
 * replace or append them, re-sort with FeedsDescComparator and notify the adapter. Like, comment
 * and delete actions call mService, and the later LikeEvent, CommentEvent or FeedsEvent drives the
 * refresh. Setup runs in order: onCreate makes the list, onCreateView binds views,
 * onActivityCreated builds the adapter, and onServiceConnected starts loading.
 */
package com.zalredex.dscun.ui.feeds.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.Comment;
import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.bean.feeds.FeedsDescComparator;
import com.zalredex.dscun.bean.feeds.RealFeeds;
import com.zalredex.dscun.ui.base.DServiceFragment;
import com.zalredex.dscun.ui.feeds.DetailFeedsActivity;
import com.zalredex.dscun.ui.feeds.adapter.SummaryAdapter;
import com.zalredex.dscun.ui.feeds.event.CommentEvent;
import com.zalredex.dscun.ui.feeds.event.FeedsEvent;
import com.zalredex.dscun.ui.feeds.event.HeartEvent;
import com.zalredex.dscun.ui.feeds.event.HomeEvent;
import com.zalredex.dscun.ui.feeds.event.LikeEvent;
import com.zalredex.dscun.ui.feeds.event.PubFeedsFailEvent;
import com.zalredex.dscun.ui.feeds.event.PubFeedsSuccEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.view.BTLoadListView;
import com.zalredex.dscun.view.FeedsHeader;
import com.zalredex.dscun.view.InputEditText;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FeedsFragment extends DServiceFragment implements PtrHandler, BTLoadListView.OnBTLoadListener,
    SummaryAdapter.OnClickListener, InputEditText.OnKeyListener {

    private static final String TAG = "FeedsFragment";

    private InputMethodManager mIMM; // 软键盘管理器

    @Bind(R.id.frame) PtrClassicFrameLayout vFrame;
    @Bind(R.id.feeds) BTLoadListView vFeeds;
    @Bind(R.id.input_frame) RelativeLayout vInputFrame;
    @Bind(R.id.text) InputEditText vCommentText;

    protected static final int MAX_LOAD_FEEDS = 10; // 最大加载条数
    protected static final int TOP_REFRESH_EXTRA = 2;
    protected static final int LOADING_MIN_TIME = 100;

    private RealFeeds mCurrentFeeds; // 追加评论按钮所在的feeds.

    protected SummaryAdapter mAdapter;
    /**
     * Every method below that changes this list then calls notifyDataSetChanged, except
     * updateFeeds and delRealFeeds(Long), whose callers notify instead.
     */
    private List<Feeds> mFeeds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onActivityCreated, because initView passes it to the SummaryAdapter.
        mFeeds = new LinkedList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feeds_fragment, container, false);
        // Binding fills vFrame, vFeeds, vInputFrame and vCommentText, which initView reads, so
        // initView cannot run before this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views are bound and while getActivity() is available for the header, the
        // adapter and the input-method service.
        initView();
    }

    private void initView() {
        // 下拉刷新
        FeedsHeader vFeedsHeader = new FeedsHeader(getActivity());
        // Sets the shortest time the refresh indicator stays shown.
        vFrame.setLoadingMinTime(LOADING_MIN_TIME);
        vFrame.setPtrHandler(this);
        // The same FeedsHeader is both the header view and a UI handler, so it draws the pull
        // states it is notified of.
        vFrame.setHeaderView(vFeedsHeader);
        vFrame.addPtrUIHandler(vFeedsHeader);

        // 内容列表
        mAdapter = new SummaryAdapter(getActivity(), mFeeds, this);
        vFeeds.setAdapter(mAdapter);
        vFeeds.setOnBTLoadListener(this);
        vFeeds.setBottomLoad(true);

        // 点击评论按钮后, 出现评论框
        mIMM = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Lets the InputEditText report a back press from the soft keyboard to onSoftInputBack.
        vCommentText.setOnKeyListener(this);
        initCommentFrame();
    }

    @Override
    protected void onServiceConnected() {
        // Once the service is connected, autoRefresh starts a pull-to-refresh as if the user had
        // pulled.
        vFrame.autoRefresh();
    }

    // -------------------------------------------------
    // 各种操作的, 相应回调
    // --------------------------------------------------

    // ------------------------
    // vFrame
    // ------------------------
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Passes vFrame and vFeeds rather than the parameters, so the library's default test
        // checks whether vFeeds can still scroll up; a pull can start only when it cannot.
        return PtrDefaultHandler.checkContentCanBePulledDown(vFrame, vFeeds, header);
    }

    /**
     * Empty here; the header closes when a FeedsEvent calls completeRefreshBegin.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

    }

    /**
     * Called from the FeedsEvent handler on any error and on remote updates.
     */
    public void completeRefreshBegin() {
        vFrame.refreshComplete();
    }

    // ------------------------
    // vFeeds
    // ------------------------
    @Override
    public void onTopLoad(BTLoadListView view) {

    }

    @Override
    public void onBottomLoad(BTLoadListView view) {

    }

    /**
     * Called from the FeedsEvent handler on any error and on both local and remote updates.
     */
    public void completeBottomLoad() {
        vFeeds.completeBottomLoad();
    }

    /**
     * While the comment box is open, a tap only closes it. Otherwise, only a non-null RealFeeds
     * opens its detail page, using REQUEST_CODE_DETAIL_FEEDS so that onActivityResult can handle a
     * deletion.
     */
    @OnItemClick(R.id.feeds) public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        // 如果输入框显示, 点击其他位置关闭输入框.
        if (vInputFrame.getVisibility() == View.VISIBLE) {
            hideCommentFrame();
        } else {
            // Reads through parent's adapter rather than mAdapter, so positions that count header
            // rows (as GuestFeedsFragment adds) map to the right item; the null check covers
            // positions with no item.
            Feeds feeds = (Feeds) parent.getAdapter().getItem(position);
            if (feeds != null && feeds instanceof RealFeeds) {
                JumpUtil.goRealFeedsDetailForResult1(
                        getActivity(), this, feeds.getId(), feeds.getUserID(), REQUEST_CODE_DETAIL_FEEDS);
            }
        }
    }

    // ----------------------------
    // onActivityResult
    // ----------------------------
    private static final int REQUEST_CODE_DETAIL_FEEDS = 0; // 查看详情的请求码.

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled detail page, leaves the list
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 处理自己的返回值
        switch (requestCode) {
            case REQUEST_CODE_DETAIL_FEEDS:
                    boolean isDeleted = data.getBooleanExtra(DetailFeedsActivity.OUTPUT_DELETED, false);
                    long feedsID = data.getLongExtra(DetailFeedsActivity.OUTPUT_FEEDS_ID, 0);
                    // Only a deletion changes the list: the feed is removed locally without
                    // reloading.
                    if (isDeleted) {
                        delRealFeedsNotify(feedsID);
                    }
                break;
            default:
                break;
        }
    }

    // ----------------------
    // adapter
    // ----------------------
    @Override
    public void onLike(RealFeeds feeds) {
        // Flips the like flag and count locally so the row updates at once, then sends the new
        // state; the resulting LikeEvent refetches the feed. Example: liked with 5 likes becomes
        // unliked with 4, and like(..., false) is sent.
        int num = feeds.getLikeNum();
        if (feeds.isLike()) {
            feeds.setLike(false);
            feeds.setLikeNum(num - 1);
            // 回调成功, 才去刷新.
            mService.like(feeds.getUserID(), feeds.getId(), false);
        } else {
            feeds.setLike(true);
            feeds.setLikeNum(num + 1);
            // 回调成功, 才去刷新.
            mService.like(feeds.getUserID(), feeds.getId(), true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onComment(RealFeeds feeds) {
        // showCommentFrame stores this feed in mCurrentFeeds, where sendComment finds it.
        showCommentFrame(feeds);
    }

    @Override
    public void onDelete(FakeFeeds feeds) {
        // Only asks the service; the row is removed later by delFakeFeeds when a DEL_FAKE
        // FeedsEvent arrives.
        mService.delFake(feeds.getId());
    }

    // ----------------------
    // commentFrame
    // ----------------------
    // 评论框发送按钮.
    @OnClick(R.id.send) public void sendComment() {
        String text = vCommentText.getText().toString();
        // Empty text is ignored and the box stays open; otherwise mCurrentFeeds must already have
        // been set by showCommentFrame.
        if (!text.isEmpty()) {
            hideCommentFrame();
            vCommentText.setText("");
            // 为了实时响应, 先add一个fakecomment
            int magic = addFakeComment(mCurrentFeeds, text);
            // 然后上传, 上传成功把magic换成真正的commentID
            mService.comment(mCurrentFeeds.getUserID(), mCurrentFeeds.getId(), text, magic);
        }
    }

    // --------------------------------------------------
    // 一些辅助方法.
    // --------------------------------------------------
    // index从0开始, 只统计普通用户的真实动态; 不足index条时返回最后找到的那条.
    protected long getTopFeedsID(int index) {
        long feedsID = 0;
        int i = 0;
        if (mFeeds.size() != 0) {
            for (Feeds feeds : mFeeds) {
                if (feeds instanceof RealFeeds && feeds.getUserType() == 0) {
                    feedsID = feeds.getId();
                    // Example: regular real feeds with ids 9, 7 and 4 in list order give 9 for
                    // index 0, 7 for index 1 and 4 for index 5; a list with none gives 0.
                    if (i == index) {
                        break;
                    }
                    i++;
                }
            }
        }
        return feedsID;
    }

    /**
     * Walks backward from the end and returns the id of the last RealFeeds with user type 0, or 0
     * if there is none. Example: [real type 0 id 5, fake, real type 1 id 3] gives 5.
     */
    protected long getBottomFeedsID() {
        long feedsID = 0;
        if (mFeeds.size() != 0) {
            int index = mFeeds.size() - 1;
            for (int i = index; i >= 0; i--) {
                Feeds feeds = mFeeds.get(i);
                if (feeds instanceof RealFeeds && feeds.getUserType() == 0) {
                    feedsID = feeds.getId();
                    break;
                }
            }
        }
        return feedsID;
    }

    private int addFakeComment(RealFeeds feeds, String text) {
        // Math.random() is in [0, 1), so magic lies between 0 and Integer.MAX_VALUE - 1;
        // confirmComment uses it to find this comment when its server id arrives.
        int magic = (int) (Math.random() * Integer.MAX_VALUE);
        Comment comment = new Comment();
        comment.setFeedsID(feeds.getId());
        comment.setUserID(User.getInstance().getId());
        comment.setName(User.getInstance().getName());
        comment.setSex(User.getInstance().getSex());
        comment.setText(text);
        comment.setTime(DateUtil.getSDate());
        comment.setMagic(magic);
        comment.setType(User.getInstance().getType());
        // Appends to the feed's own comment list, and only the newest three stay. Example: with A,
        // B and C present, adding D leaves B, C and D.
        List<Comment> list = feeds.getComment();
        list.add(comment);
        // 如果评论大于3条, 移除之前的评论.
        if (list.size() > 3) {
            list.remove(0);
        }
        mAdapter.notifyDataSetChanged();
        return magic;
    }


    // -------------------------------------------------
    // 接收从event过来的数据
    // --------------------------------------------------

    public void onEventMainThread(FeedsEvent event) {
        switch (event.getEvent()) {
            case FeedsEvent.ERROR:
                // Both loading indicators are stopped on any error, whichever load was running.
                completeBottomLoad();
                completeRefreshBegin();
                switch (event.getError()) {
                    case FeedsEvent.ERR_GET:
                        Log.d(TAG, "get feeds fail.");
                        break;
                    case FeedsEvent.ERR_DEL:
                        Log.d(TAG, "del feeds fail.");
                        break;
                    case FeedsEvent.ERR_NETWORK:
                        Log.d(TAG, "network fail.");
                        // Only a network error is shown to the user; the other errors are just
                        // logged.
                        ToastUtil.show(getActivity(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                        break;
                    case FeedsEvent.ERR_GET_NEW_NONE:
                        Log.d(TAG, "get new feeds fail.");
                        break;
                    case FeedsEvent.ERR_GET_OLD_NONE:
                        Log.d(TAG, "get old feeds fail.");
                        break;
                    default:
                        break;
                }
                break;
            case FeedsEvent.UPDATE_ONE_GUEST:
            case FeedsEvent.UPDATE_ALL:
                // UPDATE_ONE_GUEST and UPDATE_ALL both merge the event's list through
                // updateManyFeeds.
                updateManyFeeds(event.getFeeds());
                switch (event.getSource()) {
                    // A local update ends only the bottom load, while a remote one also closes the
                    // pull-to-refresh header.
                    case FeedsEvent.S_LOCAL:
                        completeBottomLoad();
                        break;
                    case FeedsEvent.S_REMOTE:
                        completeBottomLoad();
                        completeRefreshBegin();
                        break;
                    default:
                        break;
                }
                break;
            case FeedsEvent.UPDATE_ONE_FEEDS:
                updateOneFeeds(event.getFeeds0());
                break;
            case FeedsEvent.DEL_ONE_FEEDS:
            case FeedsEvent.DEL_SOME_FEEDS:
                delRealFeeds(event.getRealFeedsID());
                break;
            case FeedsEvent.DEL_FAKE:
                delFakeFeeds(event.getFakeFeedsID());
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(PubFeedsSuccEvent event) {
        switch (event.getResult()) {
            case PubFeedsSuccEvent.SUCC_ADD_FAKE:
                // Inserts or replaces the placeholder for the post being published.
                updateFakeFeeds(event.getFakeFeeds());
                break;
            case PubFeedsSuccEvent.SUCC_ADD_REMOTE:
                ToastUtil.show(getActivity(), "\u5587\u53ed-1\uff0c\u53d1\u5e03\u6210\u529f");
                // After a remote publish succeeds, the trumpet count is lowered by one, and
                // subclasses receive the id of the top regular real feed from getTopFeedsID(0).
                mService.updateTrumpet(-1);
                onPubFeedsSucc(getTopFeedsID(0));
                break;
            case PubFeedsSuccEvent.SUCC_PRELOAD:
                System.gc();
                // Replaces the placeholder whose id equals the event's cid with the real feed.
                translateFeeds(event.getCid(), event.getFeeds());
                break;
            default:
                break;
        }
    }

    // 发布成功后的回调, 由子类实现.
    protected void onPubFeedsSucc(long feedsID) {

    }

    public void onEventMainThread(PubFeedsFailEvent event) {
        switch (event.getResult()) {
            case PubFeedsFailEvent.FAIL_UPLOAD:
                Log.d(TAG, "re upload image.");
                // A failed image upload is retried by passing the same placeholder back to the
                // service.
                mService.uploadImageWrap(event.getFakeFeeds());
                break;
            case PubFeedsFailEvent.FAIL_ADD_REMOTE:
                // A failed remote add keeps the placeholder, replacing it in place with the
                // event's copy.
                updateFakeFeeds(event.getFakeFeeds());
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(LikeEvent event) {
        switch (event.getEvent()) {
            case LikeEvent.LIKE:
            case LikeEvent.UNLIKE:
                // Like and unlike results only trigger a fetch of that feed; onLike has already
                // changed the local count.
                mService.getRemoteWrap(event.getFeedsID());
                break;
        }
    }

    public void onEventMainThread(CommentEvent event) {
        switch (event.getEvent()) {
            case CommentEvent.COMMENT:
                // Gives the local comment its server id, then fetches the feed again.
                confirmComment(event.getMagic(), event.getCommentID());
                mService.getRemoteWrap(event.getFeedsID());
                break;
            case CommentEvent.COMMENT_ERR:
                ToastUtil.show(getActivity(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bc4\u8bba\u5931\u8d25");
                break;
            case CommentEvent.UNCOMMENT:
                mService.getRemoteWrap(event.getFeedsID());
                break;
            case CommentEvent.UNCOMMENT_ERR:
                ToastUtil.show(getActivity(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u5220\u9664\u8bc4\u8bba\u5931\u8d25");
                break;
        }
    }

    public void onEventMainThread(HeartEvent event) {
        // Every real feed by the event's user gets the new heart count, since one user can own
        // several rows.
        for (Feeds f : mFeeds) {
            if (f instanceof RealFeeds &&
                f.getUserID() == event.getUserID()) {
                ((RealFeeds) f).setHeartCount(event.getHeartNum());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    // --------------------------------------------------
    // 操作数据
    // --------------------------------------------------

    private void updateFakeFeeds(FakeFeeds newFake) {
        // A FakeFeeds with the same id is replaced at its old index i, so the row does not move;
        // if none matches, the new one goes to the top at index 0. The return right after the
        // change stops iteration over the modified list.
        int i = 0;
        for (Feeds feeds : mFeeds) {
            if (feeds instanceof FakeFeeds && feeds.getId().equals(newFake.getId())) {
                mFeeds.remove(feeds);
                mFeeds.add(i, newFake);
                mAdapter.notifyDataSetChanged();
                return;
            }
            i++;
        }
        mFeeds.add(0, newFake);
        mAdapter.notifyDataSetChanged();
    }

    private void translateFeeds(long fake_cid, RealFeeds realFeeds) {
        for (Feeds feeds : mFeeds) {
            // Only the first matching placeholder is removed, and the real feed is appended either
            // way; sortFeeds then moves it into place.
            if (feeds instanceof FakeFeeds && feeds.getId() == fake_cid) {
                mFeeds.remove(feeds);
                break;
            }
        }
        mFeeds.add(realFeeds);
        sortFeeds(mFeeds);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新一条feeds或更新一条fakefeeds.
     */
    private void updateOneFeeds(Feeds feeds) {
        // A null feed is ignored, with no sort or notify.
        if (feeds != null) {
            updateFeeds(feeds);
            sortFeeds(mFeeds);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新一波feeds.
     * @param feedsList 网络变动的feeds.
     */
    private void updateManyFeeds(List<Feeds> feedsList) {
        // An empty list skips both the sort and the notify.
        if (feedsList.size() != 0) {
            for (Feeds feeds : feedsList) {
                updateFeeds(feeds);
            }
            sortFeeds(mFeeds);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void sortFeeds(List<Feeds> list) {
        // Sorts in place; the update paths append at the end and rely on this call to restore
        // order.
        Collections.sort(list, new FeedsDescComparator());
    }

    /**
     * Identity comes from isSameFeeds: an equal entry is kept, a different one is removed and the
     * new one appended, and an unknown feed is appended. Callers must sort and notify afterwards.
     * Example: a changed RealFeeds with id 8 ends up last until sortFeeds runs.
     */
    private void updateFeeds(Feeds feeds2) {
        for (Feeds feeds1 : mFeeds) {
            if (isSameFeeds(feeds1, feeds2)) {
                if (feeds1 instanceof RealFeeds) {
                    if (!feeds1.equals(feeds2)) {
                        // 存在, 那么替换需要替换的.
                        mFeeds.remove(feeds1);
                        mFeeds.add(feeds2);
                    }
                } else if (feeds1 instanceof FakeFeeds) {
                    if (!feeds1.equals(feeds2)) {
                        // 存在, 那么替换需要替换的.
                        mFeeds.remove(feeds1);
                        mFeeds.add(feeds2);
                    }
                } else {
                    Log.e(TAG, "wrong type of feeds");
                }
                // Returning right after the removal stops the for-each from continuing over the
                // modified list.
                return; // 找到该删除的, 返回
            }
        }
        // 在当前的mFeeds中没找到, 直接add进去
        mFeeds.add(feeds2);
    }

    /**
     * A RealFeeds and a FakeFeeds with the same id count as different, so a real feed never
     * overwrites a placeholder here; ids are compared with equals.
     */
    private boolean isSameFeeds(Feeds feeds1, Feeds feeds2) {
        if (feeds1 instanceof RealFeeds && feeds2 instanceof RealFeeds) {
            return feeds1.getId().equals(feeds2.getId());
        } else if (feeds1 instanceof FakeFeeds && feeds2 instanceof FakeFeeds) {
            return feeds1.getId().equals(feeds2.getId());
        }
        return false;
    }

    /**
     * Removes each id without notifying, then refreshes the adapter once for the whole batch.
     */
    private void delRealFeeds(List<Long> feedsIDList) {
        for (Long feedsID : feedsIDList) {
            delRealFeeds(feedsID);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first real feed with that id and leaves notifying to the caller; the break
     * ends iteration right after the removal.
     */
    private void delRealFeeds(Long feedsID) {
        for (Feeds feeds : mFeeds) {
            if (feeds instanceof RealFeeds && feeds.getId().equals(feedsID)) {
                mFeeds.remove(feeds);
                break;
            }
        }
    }

    /**
     * Single-id removal for onActivityResult, which has no batch call to notify for it.
     */
    private void delRealFeedsNotify(Long feedsID) {
        delRealFeeds(feedsID);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Notifies only when a placeholder was found and removed.
     */
    private void delFakeFeeds(Long feedsID) {
        for (Feeds feeds : mFeeds) {
            if (feeds instanceof FakeFeeds && feeds.getId().equals(feedsID)) {
                mFeeds.remove(feeds);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void confirmComment(int magic, long commentID) {
        for (Feeds feeds : mFeeds) {
            if (feeds instanceof RealFeeds) {
                for (Comment comment : ((RealFeeds) feeds).getComment()) {
                    // Every RealFeeds is scanned because the event does not say which feed holds
                    // the comment.
                    if (comment.getMagic() == magic) {
                        // Every comment whose magic matches gets the server id; the magic values
                        // come from addFakeComment.
                        comment.setId(commentID);
                    }
                }
            }
        }
    }

    // -------------------------------------------------
    // 评论框的操作
    // --------------------------------------------------

    // 软键盘返回时关闭评论框.
    @Override
    public void onSoftInputBack() {
        hideCommentFrame();
    }

    /**
     * Empty hook called at the end of initView, for subclasses that set up the comment box.
     */
    protected void initCommentFrame() {};

    protected void showCommentFrame(RealFeeds feeds) {
        // vCommentText needs focus before showSoftInput, which opens the keyboard for the focused
        // view.
        vCommentText.setFocusableInTouchMode(true);
        vCommentText.requestFocus();
        // Read by sendComment; it keeps pointing at this feed after the box closes.
        mCurrentFeeds = feeds;
        mIMM.showSoftInput(vCommentText, InputMethodManager.SHOW_IMPLICIT);
        vInputFrame.postDelayed(new Runnable() { // 延迟显示输入区域.
            @Override public void run() {
                vInputFrame.setVisibility(View.VISIBLE);
            }
        }, 150L);
    }

    /**
     * Hides the input row and closes its window's keyboard; called after sending, on a keyboard
     * back press and on a list tap while the box is open.
     */
    protected void hideCommentFrame() {
        vInputFrame.setVisibility(View.GONE);
        mIMM.hideSoftInputFromWindow(vInputFrame.getWindowToken(), 0);
    }

    // -------------------------------------------------
    // 接收消息
    // --------------------------------------------------

    public void onEventMainThread(HomeEvent event) {
        switch (event.getEvent()) {
            // A double tap on the tab or the title both starts a refresh and jumps the list to its
            // first row.
            case HomeEvent.DOUBLE_TAB:
            case HomeEvent.DOUBLE_TITLE:
                vFrame.autoRefresh();
                scrollToTop();
                break;
            default:
                break;
        }
    }

    private void scrollToTop() {
        vFeeds.setSelection(0);
    }

}
