/*
 * Turns a list of feed posts into list rows showing the poster's avatar, sex or system badge,
 * name, time and text, a picture grid sized by picture count, like and comment counters, and the
 * loaded comments. getView reuses or inflates a row and first applies the fields shared by all
 * feeds. It then branches on RealFeeds or FakeFeeds to fill in the rest. Every click on a row
 * comes back to this adapter's onClick. onClick reads the row data from the clicked view's tag and
 * either opens a user's feeds, toggles text folding, or passes the feed to the caller's listener.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.bean.feeds.RealFeeds;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The platform interface is named in full because the nested OnClickListener below shadows the
 * short name inside this class; one instance handles clicks for every row.
 */
public class SummaryAdapter extends BaseAdapter implements android.view.View.OnClickListener {
    private Activity        mContext;
    /**
     * The list is held by reference, so callers change rows by editing it, and each position
     * indexes it directly.
     */
    private List<Feeds>     mFeeds;
    private LayoutInflater  mInflater;

    /**
     * All four flags start true in the constructor. The setters only store a flag, so rows already
     * drawn change only when getView runs for them again.
     */
    private boolean         mShowComment;
    private boolean         mShowLine;
    private boolean         mShowWrap;
    private boolean         mShowHeart;

    /**
     * Only real feeds can be commented on or liked, and only fake feeds that carry an error offer
     * delete.
     */
    public interface OnClickListener {
        public void onComment(RealFeeds feeds);
        public void onLike(RealFeeds feeds);
        public void onDelete(FakeFeeds feeds);
    };

    /**
     * onClick calls this without a null check, so it must be non-null whenever a delete, like or
     * comment click can happen.
     */
    private OnClickListener mListener;

    // Constructor
    public SummaryAdapter(Activity context, List<Feeds> feeds, OnClickListener ls) {
        mContext = context;
        mFeeds = feeds;
        mInflater = LayoutInflater.from(mContext);
        mShowComment = true;
        mShowLine = true;
        mShowWrap = true;
        mShowHeart = true;
        mListener = ls;
    }

    @Override
    // get the number of data items
    public int getCount() {
        return mFeeds.size();
    }

    @Override
    // get a data item
    public Object getItem(int position) {
        return mFeeds.get(position);
    }

    @Override
    // get the index of a data item
    public long getItemId(int position) {
        return position;
    }

    public void setShowComment(boolean showComment) {
        mShowComment = showComment;
    }

    public void setShowLine(boolean showLine) {
        mShowLine = showLine;
    }

    public void setShowWrap(boolean showWrap) {
        mShowWrap = showWrap;
    }

    public void setShowHeart(boolean showHeart) {
        mShowHeart = showHeart;
    }

    @Override
    // show the view of a data item
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {// the view object associated with the position is not created yet, need to create
            convertView = mInflater.inflate(R.layout.feeds_summary_adapter, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {// the view object associated with the position is created, reuse it
            viewHolder = (ViewHolder)convertView.getTag();
        }
        if(!mFeeds.isEmpty()) {
            Feeds feeds = mFeeds.get(position);
            // This call must run before the type-specific update. It hides the fold label and
            // resets the text limit, and only the RealFeeds update may show the label again.
            update(viewHolder, feeds);
            if(feeds instanceof RealFeeds) {
                update(viewHolder, (RealFeeds) feeds);
                updateImage(viewHolder, (RealFeeds) feeds);
                if(mShowComment) {
                    updateComment(viewHolder, (RealFeeds)feeds);
                } else {
                    // A recycled row may still hold another feed's comment views, so they are
                    // removed rather than left in place.
                    cleanComment(viewHolder);
                }
            } else if(feeds instanceof FakeFeeds) {
                update(viewHolder, (FakeFeeds) feeds);
                updateImage(viewHolder, (FakeFeeds) feeds);
                cleanComment(viewHolder);
            }
            if(mShowLine) {
                viewHolder.vLine.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the divider's space, so the row height is the same with or
                // without it.
                viewHolder.vLine.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Fields common to both feed types; the text is unfolded and the wrap button hidden here, and
     * both are set again only by the RealFeeds update.
     */
    private void update(ViewHolder viewHolder, Feeds feeds) {
        // The button's tag carries the user ID, which onClick reads to open that user's feeds.
        AvatarLoader.load(feeds.getUserID(), mContext, viewHolder.vAvatar);
        viewHolder.vAvatarButton.setTag(feeds.getUserID());
        viewHolder.vAvatarButton.setOnClickListener(this);
        // User type 0 picks a sex icon: only the exact string male gives the male icon, and any
        // other value, including null, gives the female one. Every other user type gets the system
        // icon.
        if(feeds.getUserType() == 0) {// common user(male or female)
            if("male".equals(feeds.getSex())) {
                viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_male1));
            } else {
                viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_female1));
            }
        } else {// system user or others
            viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_system));
        }
        viewHolder.vName.setText(feeds.getName());
        viewHolder.vTime.setText(DateUtil.getPSDate(feeds.getTime(), true));
        // getText must not return null, since isEmpty is called on it directly; setting max lines
        // to TEXT_MAX_LINE undoes a two-line limit left on a recycled row.
        if (feeds.getText().isEmpty()) {// no content
            viewHolder.vText.setVisibility(View.GONE);
            viewHolder.vWrap.setVisibility(View.GONE);
        } else {// update content
            viewHolder.vText.setVisibility(View.VISIBLE);
            viewHolder.vText.setText(feeds.getText());
            viewHolder.vText.setMaxLines(TEXT_MAX_LINE);
            viewHolder.vWrap.setVisibility(View.GONE);
        }
    }

    private void update(ViewHolder viewHolder, RealFeeds feeds) {
        // Text longer than 40 characters, e.g. 41, gets a fold label only when mShowWrap is set.
        // The line limit follows the feed's stored fullText state, and the label names the action
        // the next click will take.
        if (feeds.getText().length() > TEXT_WRAP_LENGTH && mShowWrap) {// show wrap/fold/expansion button if text is too long
            viewHolder.vWrap.setVisibility(View.VISIBLE);
            if (feeds.isFullText()) {// fold button
                viewHolder.vText.setMaxLines(TEXT_MAX_LINE);
                viewHolder.vWrap.setText("收起");
            } else {// expansion button
                viewHolder.vText.setMaxLines(TEXT_SHOW_MAX_LINE);
                viewHolder.vWrap.setText("全文");
            }
            // The tag pairs this row's text view with its feed so the shared click handler can
            // change both; it is replaced on every rebind that shows the label.
            viewHolder.vWrap.setTag(new WrapDataHolder(viewHolder.vText, feeds));
            viewHolder.vWrap.setOnClickListener(this);
        }
        // These views are hidden here because a recycled row may come from a fake feed that showed
        // an error.
        viewHolder.vErrorMessage.setVisibility(View.GONE);// hide the error message
        viewHolder.vErrorOperation.setVisibility(View.GONE);// hide the error delete option
        // update popularity degree(heart icon)
        if(!mShowHeart) {
            viewHolder.vHeartCount.setVisibility(View.GONE);
        } else {
            // A heart count of 1 or 2 selects one of two icons; 0, 3 or any other count hides the
            // badge.
            switch (feeds.getHeartCount()) {
                case 1:
                    viewHolder.vHeartCount.setVisibility(View.VISIBLE);
                    viewHolder.vHeartCount.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_heart));
                    break;
                case 2:
                    viewHolder.vHeartCount.setVisibility(View.VISIBLE);
                    viewHolder.vHeartCount.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_heart2));
                    break;
                default:
                    viewHolder.vHeartCount.setVisibility(View.GONE);
                    break;
            }
        }
        // update like option
        viewHolder.vLikeFrame.setVisibility(View.VISIBLE);
        viewHolder.vLikeFrame.setTag(feeds);
        // setOnClickListener also makes the frame clickable again, undoing a setClickable(false)
        // left on a recycled row by a fake feed.
        viewHolder.vLikeFrame.setOnClickListener(this);
        // update comment option
        viewHolder.vCommentFrame.setVisibility(View.VISIBLE);
        viewHolder.vCommentFrame.setTag(feeds);
        viewHolder.vCommentFrame.setOnClickListener(this);
        if (feeds.isLike()) {// this user has liked the feeds, show the liked icon
            viewHolder.vLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_liked));
        } else {// this user hasn't liked
            viewHolder.vLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_like));
        }
        viewHolder.vLikeNumber.setText("已赞" + feeds.getLikeNum());
        viewHolder.vCommentNumber.setText("评论" + feeds.getCommentNum());
    }

    private void update(ViewHolder viewHolder, FakeFeeds feeds) {
        viewHolder.vHeartCount.setVisibility(View.GONE);// hide popularity degree(heart icon)
        // update like frame
        viewHolder.vLikeFrame.setVisibility(View.VISIBLE);
        // Fake feeds keep both frames visible but not clickable, and show zero likes and zero
        // comments.
        viewHolder.vLikeFrame.setClickable(false);// disable like operation
        viewHolder.vLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_like));
        viewHolder.vLikeNumber.setText("已赞0");
        // update comment frame
        viewHolder.vCommentFrame.setVisibility(View.VISIBLE);
        viewHolder.vCommentFrame.setClickable(false);// disable comment
        viewHolder.vCommentNumber.setText("评论0");
        // update error message
        if(feeds.getError().isEmpty()) {// no error or error solved
            viewHolder.vErrorMessage.setVisibility(View.GONE);
            viewHolder.vErrorOperation.setVisibility(View.GONE);
        } else {// update error message
            viewHolder.vErrorMessage.setVisibility(View.VISIBLE);
            viewHolder.vErrorMessage.setText(feeds.getError());
            viewHolder.vErrorOperation.setVisibility(View.VISIBLE);// show error delete option
            viewHolder.vErrorOperation.setText("删除");
            viewHolder.vErrorOperation.setOnClickListener(this);
            viewHolder.vErrorOperation.setTag(feeds);
        }
    }

    /**
     * The picture list goes into the slot the FakeFeeds overload leaves null, so each feed type
     * hands its list to a different SummaryImageAdapter slot; a new adapter with square cells is
     * built on every bind.
     */
    private void updateImage(ViewHolder viewHolder, RealFeeds feeds) {
        if (feeds.getImage().size() == 0) {// no picture
            viewHolder.vImage.setVisibility(View.GONE);
        } else {
            int imageWidth = updateImage(viewHolder, feeds.getImage().size());
            SummaryImageAdapter adapter = new SummaryImageAdapter(mContext, null, feeds.getImage(), imageWidth, imageWidth);
            viewHolder.vImage.setAdapter(adapter);
        }
    }

    private void updateImage(ViewHolder viewHolder, FakeFeeds feeds) {
        if (feeds.getImage().size() == 0) {// no picture
            viewHolder.vImage.setVisibility(View.GONE);
        } else {
            int imageWidth = updateImage(viewHolder, feeds.getImage().size());
            SummaryImageAdapter adapter = new SummaryImageAdapter(mContext, feeds.getImage(), null, imageWidth, imageWidth);
            viewHolder.vImage.setAdapter(adapter);
        }
    }

    /**
     * imageSize must be at least 1, which both callers ensure. The method writes width and height
     * into the grid's params, which must be RelativeLayout params, and returns the side length of
     * each square cell.
     */
    private int updateImage(ViewHolder viewHolder, int imageSize) {
        viewHolder.vImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.vImage.getLayoutParams();
        final int gridWidth = getGridWidth(lp, imageSize);
        final int imageWidth = getImageWidth(lp, imageSize);
        final int gridHeight = getGridHeight(imageWidth, imageSize);
        final int xNum = getXNum(imageSize);
        lp.width = gridWidth;
        lp.height = gridHeight;
        viewHolder.vImage.setLayoutParams(lp);
        viewHolder.vImage.setNumColumns(xNum);
        viewHolder.vImage.setHorizontalSpacing(Util.dip2px(mContext, IMAGE_MARGIN_LEFT));
        viewHolder.vImage.setVerticalSpacing(Util.dip2px(mContext, IMAGE_MARGIN_TOP));
        return imageWidth;
    }

    /**
     * One picture gets IMAGE_ONE_WIDTH dp, two or four pictures get exactly two cells plus one
     * gap, and any other count takes the full width between the margins. Example: with 1000 px of
     * room and a 12 px gap, a cell is (1000 - 24) / 3 = 325 px, and two cells plus a gap come to 2
     * * 325 + 12 = 662 px.
     */
    private int getGridWidth(RelativeLayout.LayoutParams lp, int imageSize) {
        final int screenW = Util.getScreenWidth(mContext);
        int gridWidth;
        switch (imageSize) {
            case 1:
                gridWidth = Util.dip2px(mContext, IMAGE_ONE_WIDTH);
                break;
            case 2:
            case 4:
                final int rangeW = screenW - lp.leftMargin - lp.rightMargin;
                final int imageWidth = (rangeW - Util.dip2px(mContext, IMAGE_MARGIN_LEFT) * 2) / IMAGE_X_NUM;
                gridWidth = 2 * imageWidth + Util.dip2px(mContext, IMAGE_MARGIN_LEFT);
                break;
            default:
                gridWidth = screenW - lp.leftMargin - lp.rightMargin;
                break;
        }
        return gridWidth;
    }

    /**
     * Every count above one uses the three-column cell width, so two or four pictures get cells as
     * small as in a three-picture row; the integer division drops leftover pixels.
     */
    private int getImageWidth(RelativeLayout.LayoutParams lp, int imageSize) {
        int imageWidth;
        if (imageSize == 1) {
            imageWidth = Util.dip2px(mContext, IMAGE_ONE_WIDTH);
        } else {
            final int screenW = Util.getScreenWidth(mContext);
            final int rangeW = screenW - lp.leftMargin - lp.rightMargin;
            imageWidth = (rangeW - Util.dip2px(mContext, IMAGE_MARGIN_LEFT) * 2) / IMAGE_X_NUM;
        }
        return imageWidth;
    }

    private int getGridHeight(int imageWidth, int imageSize) {
        int gridHeight;
        if (imageSize == 1) {
            gridHeight = Util.dip2px(mContext, IMAGE_ONE_WIDTH);
        } else {
            // yNum is the row count, rounded up against three columns: 2 pictures give 1 row, 4
            // give 2, 5 give 2, 9 give 3. Four pictures in two columns still get the correct 2
            // rows, and the height adds one gap between rows, e.g. 325 * 2 + 12 = 662.
            final int yNum = (imageSize - 1) / IMAGE_X_NUM + 1;
            gridHeight = imageWidth * yNum + (yNum - 1) * Util.dip2px(mContext, IMAGE_MARGIN_TOP);
        }
        return gridHeight;
    }

    /**
     * The cases mirror getGridWidth: 1 column for one picture, 2 for two or four, and 3 otherwise.
     */
    private int getXNum(int imageSize) {
        int xNum;
        switch (imageSize) {
            case 1:
                xNum = 1;
                break;
            case 2:
            case 4:
                xNum = 2;
                break;
            default:
                xNum = IMAGE_X_NUM;
                break;
        }
        return xNum;
    }

    /**
     * Old views are removed first because the row may be recycled. Each loaded comment is then
     * inflated by a single-line CommentAdapter with no convert view, so no comment view is reused.
     */
    private void updateComment(ViewHolder viewHolder, RealFeeds feeds) {
        viewHolder.vComments.removeAllViews();
        if (feeds.getComment().size() == 0) {// no comment, hide 'show more comments' label
            viewHolder.vMore.setVisibility(View.GONE);
        } else {
            CommentAdapter adapter = new CommentAdapter(mContext, feeds.getComment());
            adapter.setSingleLine(true);// allow only one line
            for (int index = 0; index < feeds.getComment().size(); index++) {
                View view = adapter.getView(index, null, null);
                addComment(viewHolder.vComments, view);
            }
            // The more label shows only when the total comment count exceeds the comments loaded,
            // e.g. 8 total with 3 loaded shows it, while 3 with 3 hides it.
            if (feeds.getCommentNum() > feeds.getComment().size()) {// comment is too much, show 'show more comments' label
                viewHolder.vMore.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vMore.setVisibility(View.GONE);
            }
        }
    }

    private void cleanComment(ViewHolder viewHolder) {
        viewHolder.vComments.removeAllViews();
        viewHolder.vMore.setVisibility(View.GONE);
    }

    private void addComment(LinearLayout frame, View view) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Util.dip2px(mContext, 0);// gap between comments
        frame.addView(view, lp);
    }

    @Override
    public void onClick(View view) {
        // Each case casts the tag that the update methods stored on the clicked view, so a case's
        // cast must match what the matching update set.
        switch (view.getId()) {
            case R.id.avatar_bt:
                Long uid = (Long)view.getTag();
                JumpUtil.goGuestFeeds(mContext, uid);
                break;
            case R.id.wrap:
                WrapDataHolder holder = (WrapDataHolder)view.getTag();
                TextView vWrap = (TextView)view;
                // The label, the line limit and the feed's fullText flag change together. Keeping
                // the state in the feed lets update(RealFeeds) restore it when the row is recycled
                // and bound again.
                if(holder.feeds.isFullText()) {// text is show fully, need to fold
                    vWrap.setText("全文");
                    holder.vText.setMaxLines(TEXT_SHOW_MAX_LINE);
                    holder.feeds.setFullText(false);
                } else {// text is fold, need to show full text
                    vWrap.setText("收起");
                    holder.vText.setMaxLines(TEXT_MAX_LINE);
                    holder.feeds.setFullText(true);
                }
                break;
            case R.id.error_operation:
                FakeFeeds feeds = (FakeFeeds)view.getTag();
                mListener.onDelete(feeds);
                break;
            case R.id.comment_frame:
                // The like and comment frames are clickable only for real feeds, so these tags are
                // the RealFeeds that update(RealFeeds) stored.
                mListener.onComment((RealFeeds)view.getTag());
                break;
            case R.id.like_frame:
                mListener.onLike((RealFeeds) view.getTag());
                break;
            default:
                break;
        }
    }

    public class WrapDataHolder {
        public TextView  vText;
        public RealFeeds feeds;

        public WrapDataHolder(TextView vText, RealFeeds feeds) {
            this.vText = vText;
            this.feeds = feeds;
        }
    }

    public class ViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar)          CircleImageView vAvatar;
        @Bind(R.id.sex)             ImageView vSex;
        @Bind(R.id.avatar_bt)       CircleImageView vAvatarButton;
        @Bind(R.id.name)            TextView vName;
        @Bind(R.id.time)            TextView vTime;
        @Bind(R.id.text)            TextView vText;
        @Bind(R.id.wrap)            TextView vWrap;
        @Bind(R.id.heart_count)     ImageView vHeartCount;
        @Bind(R.id.image)           GridView vImage;
        @Bind(R.id.like_frame)      LinearLayout vLikeFrame;
        @Bind(R.id.like)            ImageView vLike;
        @Bind(R.id.like_number)     TextView vLikeNumber;
        @Bind(R.id.comment_frame)   LinearLayout vCommentFrame;
        @Bind(R.id.comment_number)  TextView vCommentNumber;
        @Bind(R.id.comments)        LinearLayout vComments;
        @Bind(R.id.line)            RelativeLayout vLine;
        @Bind(R.id.error_message)   TextView vErrorMessage;
        @Bind(R.id.error_operation) TextView vErrorOperation;
        @Bind(R.id.more)            TextView vMore;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * There are IMAGE_X_NUM columns for counts other than 1, 2 and 4, and a lone picture is
     * IMAGE_ONE_WIDTH dp square. Text longer than TEXT_WRAP_LENGTH characters folds to
     * TEXT_SHOW_MAX_LINE lines, and TEXT_MAX_LINE is the limit when unfolded.
     */
    private static final int IMAGE_X_NUM        = 3;
    private static final int IMAGE_ONE_WIDTH    = 140;
    private static final int IMAGE_MARGIN_LEFT  = 4;
    private static final int IMAGE_MARGIN_TOP   = 4;
    private static final int TEXT_WRAP_LENGTH   = 40;
    private static final int TEXT_MAX_LINE      = 100;
    private static final int TEXT_SHOW_MAX_LINE = 2;
}
