/*
 * Base activity for a user's page that decides which of the comment, send-heart and chat buttons
 * the bottom bar shows, and runs the send-heart flow. A successful GuestUserEvent fills the flags
 * in initData and lays out the bar in initView; when chat is shown, a session fetch starts, and
 * the matching SessionManyEvent sets mChatUser, which chat() needs. Sending a heart is a chain:
 * the button asks for the own profile, MySelfEvent stores fresh counts and opens a confirm dialog,
 * and its positive button sends a PUT. On success one heart is spent and the chat button replaces
 * the heart button.
 */
package com.zalredex.dscun.ui.feeds;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.GuestUser;
import com.zalredex.dscun.bean.me.ChatUser;
import com.zalredex.dscun.bean.me.Session;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.ui.feeds.event.GuestUserEvent;
import com.zalredex.dscun.ui.feeds.event.MySelfEvent;
import com.zalredex.dscun.ui.me.event.SessionManyEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.util.Util;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.json.JSONObject;

public class FeedsBottomActivity extends DServiceActivity implements ISimpleDialogListener {

    @Bind(R.id.bottom) View  vBottom;
    @Bind(R.id.btn_chat) Button  vChat;
    @Bind(R.id.btn_send_heart) Button  vSendHeart;
    @Bind(R.id.btn_comment) Button   vComment;

    /**
     * These three flags are the only input initView reads; mShowHeart and mShowChat are never both
     * true, since initData and onSendHeartSucc always set them as a pair.
     */
    private boolean      mShowHeart;      //是否显示"送心"
    private boolean      mShowChat;       //是否显示"聊天"
    private boolean      mShowComment;//是否显示"评论"
    private GuestUser mGuestUser;
    private ChatUser  mChatUser;

    /**
     * Request code of the confirm dialog, so onPositiveButtonClicked can tell the send-heart
     * dialog apart.
     */
    public static final int SEND_HEART_RCODE = -200;
    /**
     * A value in dp that is converted with Util.dip2px before being used as a pixel margin.
     */
    public static final int LEFT_MARGIN      = 1;      //单位:dp

    /**
     * Must be called before initView runs, which happens on the first successful GuestUserEvent; a
     * later call has no effect until the bar is laid out again.
     */
    protected void setComment(boolean showComment) {
        //initView()之前调用
        mShowComment = showComment;
    }

    public void onEventMainThread(GuestUserEvent event) {
        if (event.getEvent() == GuestUserEvent.SUCC) {
            initData(event.getUser());
            initView();
        }
    }

    /**
     * Heart or chat is offered when the sexes differ or either side has type 1; then a guest with
     * getHeartCount() 0 gets the heart button and any other count gets chat. Example: opposite sex
     * with count 0 gives heart only, and with count 3 gives chat only.
     */
    private void initData(GuestUser user) {
        // user 该用户的送心、聊天信息
        mGuestUser = user;
        if (!user.getSex().equals(User.getInstance().getSex()) || User.getInstance().getType() == 1 || user.getType() == 1) {

            if (user.getHeartCount() == 0) {
                mShowHeart = true;
                mShowChat = false;
            } else {
                mShowHeart = false;
                mShowChat = true;
            }
        } else {
            //同性且双方都不是系统用户时都不用显示
            mShowHeart = false;
            mShowChat = false;
        }
    }

    /**
     * Starts by hiding all three buttons, so each call rebuilds the bar from the flags alone and
     * no earlier state leaks through.
     */
    private void initView() {
        //默认
        vBottom.setVisibility(View.VISIBLE);
        vComment.setVisibility(View.GONE);
        vSendHeart.setVisibility(View.GONE);
        vChat.setVisibility(View.GONE);

        if (mShowComment) {
            //显示评论
            vComment.setVisibility(View.VISIBLE);
            // When comment shares the bar with a second button, both use the short backgrounds and
            // comment gets the 1 dp left margin; alone it uses the long background.
            if (mShowHeart) {
                vComment.setBackgroundResource(R.drawable.button_comment_short);
                setLeftMargin(vComment, Util.dip2px(this, LEFT_MARGIN));
                vSendHeart.setVisibility(View.VISIBLE);
                vSendHeart.setBackgroundResource(R.drawable.button_heart_short);
            } else if (mShowChat) {
                vComment.setBackgroundResource(R.drawable.button_comment_short);
                setLeftMargin(vComment, Util.dip2px(this, LEFT_MARGIN));
                vChat.setVisibility(View.VISIBLE);
                vChat.setBackgroundResource(R.drawable.button_chat_short);
            } else {
                vComment.setBackgroundResource(R.drawable.button_comment_long);
            }
        } else {
            //不显示评论
            vComment.setVisibility(View.GONE);
            // Without comment, a single heart or chat button uses the long background, and with
            // neither the whole bar is hidden.
            if (mShowHeart) {
                vSendHeart.setVisibility(View.VISIBLE);
                vSendHeart.setBackgroundResource(R.drawable.button_heart_long);
            } else if (mShowChat) {
                vChat.setVisibility(View.VISIBLE);
                vChat.setBackgroundResource(R.drawable.button_chat_long);
            } else {
                //没有可显示的按钮，隐藏底栏
                vBottom.setVisibility(View.GONE);
            }
        }

        //异步加载会话列表
        if (mShowChat) {
            // Only the chat path needs sessions, because chat() depends on mChatUser from the
            // resulting SessionManyEvent.
            mService.getSession();
        }
    }

    /**
     * The cast assumes the view sits inside a LinearLayout; setLayoutParams is called again so the
     * new margin is applied.
     */
    private void setLeftMargin(View view, int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = margin;
        view.setLayoutParams(lp);
    }

    /**
     * Keeps the first session whose user id matches the guest; if none matches, mChatUser keeps
     * its earlier value, null at first.
     */
    public void onEventMainThread(SessionManyEvent event) {
        if (!isActive()) return;
        for (Session session : event.getSessions()) {
            if (session.getUserID() == mGuestUser.getId()) {
                mChatUser = new ChatUser(session.getUserID(), session.getName(), session.getConvID());
                return;
            }
        }
    }

    // region send_heart
    @OnClick(R.id.btn_send_heart)
    public void sendHeartPre0() {
        // 最新心数
        mService.getMySelfRemote();
    }

    /**
     * On failure nothing is sent and only a toast appears; on success the fresh heart and trumpet
     * counts are stored before sendHeartPre1 reads User.getInstance().getFlower().
     */
    public void onEventMainThread(MySelfEvent event) {
        if (!isActive()) return;
        if (event.getEvent() != MySelfEvent.SUCC) {
            ToastUtil.show(this, "网络异常，更新数据失败");
        } else {
            mService.updateHeartTo(event.getUser().getFlower());
            mService.updateTrumpetTo(event.getUser().getTrumpet());
            sendHeartPre1();
        }
    }

    /**
     * A count of zero stops here with a toast; otherwise the dialog shows the current count and
     * carries SEND_HEART_RCODE.
     */
    private void sendHeartPre1() {
        if (User.getInstance().getFlower() == 0) {
            ToastUtil.show(this, "没有足够的心");
        } else {
            String tips = "当前有" + User.getInstance().getFlower() + "颗心\n送心成就缘分，立即开启私聊";
            SimpleDialogFragment.createBuilder(this, this.getSupportFragmentManager())
                    .setMessage(tips)
                    .setPositiveButtonText("确定")
                    .setNegativeButtonText("取消")
                    .setRequestCode(SEND_HEART_RCODE)
                    .show();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (!isActive()) return;
        switch (requestCode) {
            case SEND_HEART_RCODE:
                sendHeart();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    private void sendHeart() {
        String url = HttpUtil.FEEDS_HEART;
        // Fills the {user_id} placeholder of the URL template with the guest's id, e.g. id 42
        // replaces "{user_id}" with "42".
        url = url.replace("{user_id}", "" + mGuestUser.getId());
        ExVolleyRequest request = new ExVolleyRequest(this, DateUtil.getServerTime(), HttpUtil.FEEDS_HEART
                , Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                ToastUtil.show(FeedsBottomActivity.this, "送心成功");
                onSendHeartSucc(mGuestUser.getId());
            }
        }, new ExVolleyRequest.ExVolleyError() {
            @Override
            public void onError(int netStatus, int otherStatus, String message) {
                hideLoadingDialog();
                ToastUtil.show(FeedsBottomActivity.this, "送心失败");
            }
        });

        // The loading dialog opens before sending, and both the success and error callbacks close
        // it.
        showLoadingDialog();
        HttpUtil.sendJsonRequest(request, this);
    }

    /**
     * updateHeart(-1) takes one heart from the own count, and the flag swap plus initView shows
     * chat in place of heart; because mShowChat is now true, initView also starts the session
     * fetch that chat() needs.
     */
    private void onSendHeartSucc(Long userID) {
        mService.updateHeart(-1);
        mService.updateFeedsHeart(userID, 1);
        mShowChat = true;
        mShowHeart = false;
        initView();
    }
    //endregion

    @OnClick(R.id.btn_chat)
    public void chat() {
        // With no session yet, the tap only shows a toast and asks for sessions again, so a later
        // tap can open the chat.
        if (mChatUser == null) {
            ToastUtil.show(this, "服务异常，稍后尝试");
            mService.getSession();
        } else {
            JumpUtil.goChatMessage(this, mChatUser);
        }
    }

    protected void showBottom() {
        // Shows the bar again only if at least one button is wanted; hideBottom hides it with no
        // such check.
        if (mShowChat || mShowHeart || mShowComment) {
            vBottom.setVisibility(View.VISIBLE);
        }
    }

    protected void hideBottom() {
        vBottom.setVisibility(View.GONE);
    }
}
