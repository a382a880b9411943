/*
 * Connects each of the nineteen views of a SummaryAdapter row to the matching field of its
 * ViewHolder, and later drops those references. bind takes the same two steps for every field:
 * findRequiredView locates the view by id inside source and fails, naming the quoted field, when
 * the layout lacks it. castView then converts the view to the field's declared type, such as
 * GridView for vImage. unbind sets every one of the same fields back to null.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalredex.dscun.R;

public class SummaryAdapter$ViewHolder$$ViewBinder<T extends SummaryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id stops binding at that field, so the layout that SummaryAdapter inflates must
   * contain all of these ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar and the avatar button are separate ids: SummaryAdapter loads the picture into the
    // first and attaches clicks to the second.
    view = finder.findRequiredView(source, R.id.avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.sex, "field 'vSex'");
    target.vSex = finder.castView(view, R.id.sex, "field 'vSex'");
    view = finder.findRequiredView(source, R.id.avatar_bt, "field 'vAvatarButton'");
    target.vAvatarButton = finder.castView(view, R.id.avatar_bt, "field 'vAvatarButton'");
    view = finder.findRequiredView(source, R.id.name, "field 'vName'");
    target.vName = finder.castView(view, R.id.name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.time, "field 'vTime'");
    target.vTime = finder.castView(view, R.id.time, "field 'vTime'");
    view = finder.findRequiredView(source, R.id.text, "field 'vText'");
    target.vText = finder.castView(view, R.id.text, "field 'vText'");
    view = finder.findRequiredView(source, R.id.wrap, "field 'vWrap'");
    target.vWrap = finder.castView(view, R.id.wrap, "field 'vWrap'");
    view = finder.findRequiredView(source, R.id.heart_count, "field 'vHeartCount'");
    target.vHeartCount = finder.castView(view, R.id.heart_count, "field 'vHeartCount'");
    // The layout view must really be a GridView, because the adapter sets its column count and
    // spacing.
    view = finder.findRequiredView(source, R.id.image, "field 'vImage'");
    target.vImage = finder.castView(view, R.id.image, "field 'vImage'");
    view = finder.findRequiredView(source, R.id.like_frame, "field 'vLikeFrame'");
    target.vLikeFrame = finder.castView(view, R.id.like_frame, "field 'vLikeFrame'");
    view = finder.findRequiredView(source, R.id.like, "field 'vLike'");
    target.vLike = finder.castView(view, R.id.like, "field 'vLike'");
    view = finder.findRequiredView(source, R.id.like_number, "field 'vLikeNumber'");
    target.vLikeNumber = finder.castView(view, R.id.like_number, "field 'vLikeNumber'");
    view = finder.findRequiredView(source, R.id.comment_frame, "field 'vCommentFrame'");
    target.vCommentFrame = finder.castView(view, R.id.comment_frame, "field 'vCommentFrame'");
    view = finder.findRequiredView(source, R.id.comment_number, "field 'vCommentNumber'");
    target.vCommentNumber = finder.castView(view, R.id.comment_number, "field 'vCommentNumber'");
    view = finder.findRequiredView(source, R.id.comments, "field 'vComments'");
    target.vComments = finder.castView(view, R.id.comments, "field 'vComments'");
    view = finder.findRequiredView(source, R.id.line, "field 'vLine'");
    target.vLine = finder.castView(view, R.id.line, "field 'vLine'");
    view = finder.findRequiredView(source, R.id.error_message, "field 'vErrorMessage'");
    target.vErrorMessage = finder.castView(view, R.id.error_message, "field 'vErrorMessage'");
    view = finder.findRequiredView(source, R.id.error_operation, "field 'vErrorOperation'");
    target.vErrorOperation = finder.castView(view, R.id.error_operation, "field 'vErrorOperation'");
    view = finder.findRequiredView(source, R.id.more, "field 'vMore'");
    target.vMore = finder.castView(view, R.id.more, "field 'vMore'");
  }

  /**
   * The fields cleared here match bind one for one, so a field added to bind without a line here
   * keeps its view after unbinding.
   */
  @Override public void unbind(T target) {
    target.vAvatar = null;
    target.vSex = null;
    target.vAvatarButton = null;
    target.vName = null;
    target.vTime = null;
    target.vText = null;
    target.vWrap = null;
    target.vHeartCount = null;
    target.vImage = null;
    target.vLikeFrame = null;
    target.vLike = null;
    target.vLikeNumber = null;
    target.vCommentFrame = null;
    target.vCommentNumber = null;
    target.vComments = null;
    target.vLine = null;
    target.vErrorMessage = null;
    target.vErrorOperation = null;
    target.vMore = null;
  }
}
