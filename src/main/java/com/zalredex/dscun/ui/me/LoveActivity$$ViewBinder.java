/*
 * Binds the six views of LoveActivity by ID: two heart views, two titles and two linear
 * containers. Each lookup is followed by a cast to the field's declared type. unbind nulls every
 * field that bind set, so the activity keeps no references to detached views after the parent has
 * cleared its own.
 */
package com.zalredex.dscun.ui.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.base.BaseActivity$$ViewBinder;
import com.zalredex.dscun.view.LoveHeartView;

public class LoveActivity$$ViewBinder<T extends LoveActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup throws, naming the field, if the ID is missing from the layout, so a mismatch
    // shows up at bind time and not later as a null field.
    view = finder.findRequiredView(source, R.id.majority, "field 'vMajorityHeart'");
    // castView converts the found view to the target field's type, here LoveHeartView; for scores
    // and comments it is LinearLayout.
    target.vMajorityHeart = finder.castView(view, R.id.majority, "field 'vMajorityHeart'");
    view = finder.findRequiredView(source, R.id.score_title, "field 'vScoreTitle'");
    target.vScoreTitle = finder.castView(view, R.id.score_title, "field 'vScoreTitle'");
    view = finder.findRequiredView(source, R.id.scores, "field 'vScores'");
    target.vScores = finder.castView(view, R.id.scores, "field 'vScores'");
    view = finder.findRequiredView(source, R.id.minority, "field 'vMinorityHeart'");
    target.vMinorityHeart = finder.castView(view, R.id.minority, "field 'vMinorityHeart'");
    view = finder.findRequiredView(source, R.id.comment_title, "field 'vCommentTitle'");
    target.vCommentTitle = finder.castView(view, R.id.comment_title, "field 'vCommentTitle'");
    view = finder.findRequiredView(source, R.id.comments, "field 'vComments'");
    target.vComments = finder.castView(view, R.id.comments, "field 'vComments'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Covers the same six fields assigned in bind; a field added there must also be cleared here.
    target.vMajorityHeart = null;
    target.vScoreTitle = null;
    target.vScores = null;
    target.vMinorityHeart = null;
    target.vCommentTitle = null;
    target.vComments = null;
  }
}
