/*
 * Lists XQCommentEntry items as comment rows. onBindViewHolder looks up the sending and receiving
 * users by id and passes them, with the entry, to a static holder. The holder shows the comment
 * content and a formatted time. It shows the replied-to user's row only for replies, and colors
 * the sender's name by whether AccountService counts the sender as self.
 */
package com.ixsaza.candy.ui.mood;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.xinqing.XQCommentEntry;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.TimeUtils;

import app.di.CoreManager;

public class XQCommentAdapter extends UserListAdapter<XQCommentEntry> {

    public XQCommentAdapter(NoDuplicatesArrayList<XQCommentEntry> itemList) {
        super(itemList, true, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // There is only one row type: the type argument is ignored and every comment uses
        // item_feed_comment.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_comment, parent, false);
        FeedCommentViewHolder viewHolder = new FeedCommentViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        // Both users are looked up by id. The holder blanks the commenter name when a needed user is
        // missing.
        XQCommentEntry feedComment = getItem(position);
        ((FeedCommentViewHolder) vh).bind(feedComment, position, getUserInfo(feedComment.getFromUserId()), getUserInfo(feedComment.getToUserId()));
    }

    /**
     * Static, so it keeps no reference to the adapter and reaches services through CoreManager.
     */
    public static class FeedCommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.feed_comment_becomment_parent)
        View mBeCommentedUserParent;

        @BindView(R.id.feed_comment_primary)
        BQMMTextView mPrimaryComment;
        @BindView(R.id.feed_comment_time)
        TextView mCommentTime;
        @BindView(R.id.feed_becomment_user)
        TextView mBeCommentUser;
        @BindView(R.id.feed_comment_user)
        TextView mCommentUser;

        XQCommentEntry entry;
        int position;

        public FeedCommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(XQCommentEntry feedComment, int position, UserInfo fromUser, UserInfo toUser) {

            this.entry = feedComment;
            this.position = position;

            mPrimaryComment.setBQMMText(feedComment.getCommentContent());
            // The stamp is multiplied by 1000L, so it is treated as seconds: 1,500 becomes
            // 1,500,000 ms. The long literal keeps the product in long arithmetic, so large stamps
            // do not overflow an int.
            mCommentTime.setText(TimeUtils.fillTimePlaceholders(feedComment.getStamp() * 1000L, "mon月day日 hour:min"));

            boolean isReplay = feedComment.isReplay();
            // The replied-to row is set in both branches, hidden for plain comments and shown for
            // replies, so a recycled holder never keeps the previous row's state.
            if (!isReplay) {
                mBeCommentedUserParent.setVisibility(View.GONE);
            } else {
                mBeCommentedUserParent.setVisibility(View.VISIBLE);
            }

            // Names are filled when the commenter is loaded and, for replies, the replied-to user
            // too.
            if (fromUser != null && (toUser != null || !isReplay)) {
                mCommentUser.setText(fromUser.getNickName());
                if (isReplay) {
                    // toUser cannot be null here, because a reply passes the condition above only
                    // when toUser is not null.
                    mBeCommentUser.setText(toUser.getNickName());
                }

                AccountService accountService = CoreManager.get(AccountService.class);
                // The commenter color depends on AccountService.isSelf for the sender id.
                if (accountService.isSelf(feedComment.getFromUserId())) {
                    // The colors are resource colors read through the view's own resources.
                    mCommentUser.setTextColor(mCommentUser.getResources().getColor(R.color.color_comment_user_self));
                } else {
                    mCommentUser.setTextColor(mCommentUser.getResources().getColor(R.color.color_comment_user_other));
                }
            } else {
                // Only the sender's name is cleared here; the replied-to name and the sender's
                // color keep whatever this holder last set.
                mCommentUser.setText("");
            }
        }
    }
}
