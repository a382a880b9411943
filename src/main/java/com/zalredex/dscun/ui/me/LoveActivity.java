/*
 * Shows the user's match summary. Once the service connects it requests the data, and the MyLove
 * handler fills three sections: two heart views, a column of score rows and a column of comments.
 * Each column is rebuilt from scratch. Scores and comments both come from the leading entry, and
 * the section titles name the opposite sex, chosen from the current user's sex.
 */
package com.zalredex.dscun.ui.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.me.MyLove;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.ui.me.adapter.LoveCommentAdapter;
import com.zalredex.dscun.ui.me.adapter.LoveScoreAdapter;
import com.zalredex.dscun.util.Util;
import com.zalredex.dscun.view.LoveHeartView;

import java.util.List;

public class LoveActivity extends DServiceActivity {
    @Bind(R.id.majority)
    LoveHeartView vMajorityHeart;
    @Bind(R.id.score_title)
    TextView vScoreTitle;
    @Bind(R.id.scores)
    LinearLayout vScores;
    @Bind(R.id.minority)
    LoveHeartView vMinorityHeart;
    @Bind(R.id.comment_title)
    TextView vCommentTitle;
    @Bind(R.id.comments)
    LinearLayout vComments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.love_activity);
        initTitle();
    }

    private void initTitle() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "我的缘分", 0, null);
    }

    @Override
    protected void onServiceConnected() {
        // The response does not come back as a return value but arrives later through
        // onEventMainThread(MyLove).
        mService.getMyLove();
    }


    public void onEventMainThread(MyLove love) {
        // The heart, score and comment sections are independent, so their order here does not
        // matter.
        updateHeart(love);
        updateScore(love.getLeading().getScores());
        updateComment(love.getLeading().getComments());
    }

    private void updateHeart(MyLove love) {
        String mySex = User.getInstance().getSex();
        // The majority heart shows the support entry with the user's own sex, and the minority
        // heart shows the leading entry with the opposite sex.
        vMajorityHeart.updateView(love.getSupport(), mySex);
        vMinorityHeart.updateView(love.getLeading(), Util.getAntiSex(mySex));
    }

    private void updateScore(List<Integer> scores) {
        // scoreNum sums the entries, so the title counts ratings and not rows: for scores [2, 0,
        // 3] it shows 5.
        vScoreTitle.setText("收到" + scoreNum(scores) + "位" + getPeerSexTitle() + "对你的评分");
        // Clearing first keeps a repeated result from stacking duplicate rows.
        vScores.removeAllViews();
        if (scores.size() == 0) {
            vScores.setVisibility(View.GONE);
        } else {
            vScores.setVisibility(View.VISIBLE);
            LoveScoreAdapter adapter = new LoveScoreAdapter(this, scores);
            for (int idx = 0; idx < adapter.getCount(); ++idx) {
                // Zero entries get no row, so [2, 0, 3] yields two rows, for indexes 0 and 2, each
                // placed 10 dp below the previous one.
                if (scores.get(idx) == 0) {
                    continue;
                }

                View view = adapter.getView(idx, null, vScores);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = Util.dip2px(this, 10);
                vScores.addView(view, params);
            }
        }
    }

    private void updateComment(List<String> comments) {
        vCommentTitle.setText("收到" + comments.size() + "位" + getPeerSexTitle() + "写下对你的印象");
        // As with the scores, clearing first keeps repeated results from duplicating comments.
        vComments.removeAllViews();
        if (comments.size() == 0) {
            vComments.setVisibility(View.GONE);
        } else {
            vComments.setVisibility(View.VISIBLE);
            LoveCommentAdapter adapter = new LoveCommentAdapter(this, comments);
            for (int idx = 0; idx < adapter.getCount(); ++idx) {
                View view = adapter.getView(idx, null, vComments);
                vComments.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A divider goes between comments but not after the last one, so three comments
                // get two dividers.
                if (idx != adapter.getCount() - 1) {
                    addLine(vComments);
                }
            }
        }
    }
    private void addLine(LinearLayout view) {
        LinearLayout vLine = new LinearLayout(this);
        vLine.setBackgroundColor(getResources().getColor(R.color.love_comment_divider));
        // The divider is 1 dp tall and inset by 12 dp on the left and right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(this, 1));
        params.setMargins(Util.dip2px(this, 12), Util.dip2px(this, 0), Util.dip2px(this, 12),  0);
        view.addView(vLine, params);
    }

    private int scoreNum(List<Integer> scores) {
        int sum = 0;
        for (int i : scores) {
            sum += i;
        }
        return sum;
    }

    private String getPeerSexTitle() {
        // Any sex value other than exactly "male" gets the second label.
        return User.getInstance().getSex().equals("male") ? "MM" : "GG";
    }
}
