/*
 * Shows the meet results passed in through the launching intent as a list with a header, and a
 * footer whose "more" button opens another screen. Once the service connects, it asks for the
 * session list. The SessionManyEvent handler turns the sessions of users named in the results into
 * ChatUser entries. When the adapter reports a chat click, onChat looks the user up in those
 * entries and opens the chat. If the user is missing, it shows a toast and asks for sessions
 * again. Back leads to the desk screen.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.me.ChatUser;
import com.zalredex.dscun.bean.me.Session;
import com.zalredex.dscun.bean.meet.Result;
import com.zalredex.dscun.ui.base.DServiceActivity2;
import com.zalredex.dscun.ui.me.event.SessionManyEvent;
import com.zalredex.dscun.ui.meet.adapter.ResultAdapter;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends DServiceActivity2
        implements View.OnClickListener, ResultAdapter.ChatClickListener {
    /**
     * Intent extra key; the caller puts a parcelable ArrayList of Result under it.
     */
    public static final String INPUT_PARAM_RESULT = "results";
    private List<Result> mResults;
    /**
     * Created empty in initData and filled only by the session event handler. A repeated event
     * appends the same users again, and onChat then takes the first match.
     */
    private List<ChatUser> mUsers;
    @Bind(R.id.result) ListView vResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity);
        initParam();
        initView();
        initData();
    }

    private void initParam() {
        // Null if the extra is absent. Both the adapter and userInResult read this list.
        mResults = getIntent().getParcelableArrayListExtra(INPUT_PARAM_RESULT);
    }

    private void initView() {
        View header = LayoutInflater.from(this).inflate(R.layout.result_header, vResult, false);
        View footer = LayoutInflater.from(this).inflate(R.layout.result_footer, vResult, false);
        // Header and footer are added here, before initData calls setAdapter; onCreate keeps that
        // order.
        vResult.addHeaderView(header);
        vResult.addFooterView(footer);
        footer.findViewById(R.id.more).setOnClickListener(this);
    }

    private void initData() {
        ResultAdapter adapter = new ResultAdapter(this, mResults, this);
        vResult.setAdapter(adapter);
        mUsers = new ArrayList<>();
    }

    @Override
    protected void onServiceConnected() {
        mService.getSession();
    }

    // Keep only the sessions of users that appear in the results
    public void onEventMainThread(SessionManyEvent event) {
        for (Session s : event.getSessions()) {
            if (!userInResult(s.getUserID())) continue;
            ChatUser user = new ChatUser(
                    s.getUserID(), s.getName(), s.getConvID());
            mUsers.add(user);
        }
    }

    private boolean userInResult(Long userID) {
        for (Result r : mResults) {
            // A result belongs to a session's user when getRight() matches the session's user id.
            if (r.getRight() == userID) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onChat(Long userID) {
        for (ChatUser user : mUsers) {
            if (user.getId() == userID) {
                JumpUtil.goChatMessage2(this, user);
                return;
            }
        }
        // With no matching entry, the session list is requested again, so a later click can find
        // the user once the event arrives.
        ToastUtil.show(this, "服务异常，请稍后尝试");
        mService.getSession();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more) {
            JumpUtil.goLove2(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back jumps to the desk screen instead of doing the default
        // finish.
        JumpUtil.goDesk(this);
    }
}
