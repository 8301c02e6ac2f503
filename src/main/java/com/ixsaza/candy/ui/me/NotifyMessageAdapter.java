/*
 * Lists comment notifications and fills in, for each one, the entry the comment was made on. Each
 * overridden set, add and prepend method passes the new rows to fetchUserInfo, which collects
 * their entry ids and asks XQService for those entries. The results go into a bounded cache keyed
 * by entry id and trigger a full redraw. onBindViewHolder reads the entry from that cache and the
 * sender's and receiver's user info from getUserInfo, so a row shows blank fields until these
 * arrive. clearItems and destroy empty the cache.
 */
package com.ixsaza.candy.ui.me;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.xinqing.XQEntry;
import com.ixsaza.candy.model.xinqing.XQService;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.TimeUtils;
import mood.comment.CommentUserAdapter;
import app.cache.CacheFactory;
import app.cache.KeyValueCache;
import app.callback.ResultCallback;
import app.di.CoreManager;
import rx.Observable;

import java.util.ArrayList;
import java.util.List;

public class NotifyMessageAdapter extends UserListAdapter<CommentUserAdapter> {
    /**
     * Created bounded to 50 in the constructor; only successful fetches put entries into it.
     */
    private KeyValueCache<Long, XQEntry> xqCache;

    public NotifyMessageAdapter(NoDuplicatesArrayList<CommentUserAdapter> items, boolean checkOnLoadEnabled) {
        super(items, checkOnLoadEnabled, false);
        xqCache = CacheFactory.createBounded(50);
    }

    @Override
    public void setItems(NoDuplicatesArrayList<CommentUserAdapter> items) {
        super.setItems(items);
        fetchUserInfo(items);
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // Cached entries are dropped together with the rows, so a later fill fetches them again.
        if (xqCache != null) {
            xqCache.clear();
        }
    }

    @Override
    public void destroy() {
        if (xqCache != null) {
            xqCache.clear();
        }
        super.destroy();
    }

    @Override
    public void addItem(CommentUserAdapter item) {
        super.addItem(item);
        loadItem(item);
    }

    @Override
    public void prependItem(CommentUserAdapter item) {
        super.prependItem(item);
        loadItem(item);
    }

    @Override
    public void addItems(List<CommentUserAdapter> items) {
        super.addItems(items);
        fetchUserInfo(items);
    }

    @Override
    public void prependItems(List<CommentUserAdapter> items) {
        super.prependItems(items);
        fetchUserInfo(items);
    }

    /**
     * Wraps the single item in a list so the same batch fetch also serves a one-row change.
     */
    private void loadItem(CommentUserAdapter item) {
        List<CommentUserAdapter> items = new ArrayList<>();
        items.add(item);
        fetchUserInfo(items);
    }

    private void fetchUserInfo(List<CommentUserAdapter> items) {
        if (!CollectionUtils.isEmpty(items)) {
            // Maps each comment to its entry id, gathers the ids with toList and makes one service
            // request for the whole batch. For example, three comments on entries 7, 7 and 9
            // request [7, 7, 9], duplicates included.
            Observable.from(items)
                    .map(NotifyMessageAdapter::getXqId2)
                    .toList()
                    .subscribe(this::flattenUserIds);
        }
    }

    /**
     * Expects getEntry() to return an entry for every comment handed in.
     */
    private static Long getXqId2(CommentUserAdapter entry) {
        return entry.getEntry().getXqId();
    }

    final void flattenUserIds(List<Long> values) {
        CoreManager.get(XQService.class).subscribeXqByIds(values, new ResultCallback<List<XQEntry>>() {
            @Override
            public void onSuccess(List<XQEntry> xqEntries) {
                // A null or empty result leaves the cache and the views untouched. Otherwise each
                // entry is stored under its own id, replacing any older copy.
                if (!CollectionUtils.isEmpty(xqEntries)) {
                    for (XQEntry next : xqEntries) {
                        xqCache.put(next.getXqId(), next);
                    }
                    // One full redraw after all entries are cached, because the rows that use an
                    // entry are not tracked by position.
                    NotifyMessageAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errno, String errmsg) {
            }
        });
    }

    private XQEntry getXqEntry(long xqId) {
        return xqCache.get(xqId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_message, parent, false);
        return new NotifyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentUserAdapter comment = getItem(position);
        // The entry and both users are looked up on every bind, so data that arrives after the
        // first bind shows on the next notifyDataSetChanged.
        if (comment != null) {
            AppUtils.castIfInstance(NotifyViewHolder.class, holder).bind(
                    comment, position,
                    getXqEntry(comment.getEntry().getXqId()),
                    getUserInfo(comment.getEntry().getFromUserId()),
                    getUserInfo(comment.getEntry().getToUserId()));
        }
    }

    public static class NotifyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.notify_user)
        TextView notifyUser;
        @BindView(R.id.notify_time)
        TextView notifyTime;
        @BindView(R.id.notify_content)
        BQMMTextView notifyContent;
        @BindView(R.id.notify_original_content)
        BQMMTextView notifyOriginalContent;

        public NotifyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(CommentUserAdapter comment, int position, XQEntry xqEntry, UserInfo fromUser, UserInfo toUser) {
            // getStamp is multiplied by 1000, treating it as seconds and converting it to
            // milliseconds; for example, a stamp of 60 becomes 60000 ms. mon, day, hour and min in
            // the pattern are placeholders that TimeUtils fills in.
            notifyTime.setText(TimeUtils.fillTimePlaceholders(comment.getEntry().getStamp() * 1000L, "mon月day日 hour:min"));
            notifyContent.setBQMMText(comment.getEntry().getCommentContent());
            // A null user or entry clears the previous text of a reused holder.
            if (fromUser != null) {
                notifyUser.setText(fromUser.getNickName());
            } else {
                notifyUser.setText("");
            }
            if (xqEntry != null) {
                notifyOriginalContent.setText(xqEntry.getRichDesp().getContent());
            } else {
                notifyOriginalContent.setText("");
            }

        }
    }
}
