/*
 * Shows a list of XQEntry items as cards, each with an image, a styled text, zan and comment
 * counts, and an optional delete button. The adapter holds the delete flag and a listener.
 * onBindViewHolder hands each holder its entry, position, image URL, user info and the delete
 * flag. The holder forwards clicks on the two counts and the delete button to the listener, with
 * the entry and position it last bound. The zan icon reflects XQService.hasZanned and the current
 * theme at bind time.
 */
package com.ixsaza.candy.ui.mood;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.xinqing.XQEntry;
import com.ixsaza.candy.model.xq.xqrichtext.XQRichText;
import com.ixsaza.candy.model.xinqing.XQService;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;

import app.di.CoreManager;
import app.image.ColorUtils;
import app.theme.ThemeManager;

/**
 * 心情列表Adapter<br>
 */
public class XQAdapter extends UserListAdapter<XQEntry> {

    /**
     * Read on every bind, so a change reaches a row only when that row is bound again.
     */
    private boolean deleteEnabled = false;

    /**
     * May be null; clicks are dropped until one is set.
     */
    private XQAdapterListener listener;

    public XQAdapter(NoDuplicatesArrayList<XQEntry> itemList) {
        super(itemList, true, false);
    }

    @Override
    public void setItems(NoDuplicatesArrayList<XQEntry> itemList) {
        super.setItems(itemList);
    }

    /**
     * Does not refresh visible rows itself; they show the new button visibility only after being
     * rebound.
     */
    public void setDeleteEnabled(boolean enableDelete) {
        this.deleteEnabled = enableDelete;
    }

    public void setListener(XQAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * There is only one view type: the type argument is ignored and every card uses
     * item_feed_card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_card, parent, false);
        ChildViewHolder viewHolder = new ChildViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {

        XQEntry feed = getItem(position);
        ChildViewHolder viewHolder = (ChildViewHolder) vh;
        // The entry's image id is turned into a URL by ServerUrls.getImageUrl with argument 2. The
        // user info is looked up by the entry's user id.
        viewHolder.bind(feed, position, ServerUrls.getImageUrl(feed.getImage(), 2),
                getUserInfo(feed.getUserId()), deleteEnabled);
    }

    /**
     * An inner, non-static class, so onClick reads the adapter's listener at click time rather
     * than at bind time.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.mood_image)
        public ImageView mMoodImage;
        @BindView(R.id.mood_desp)
        public TextView mMoodDesp;

        @BindView(R.id.zan)
        public TextView mZanCountTV;
        @BindView(R.id.comment)
        public TextView mCommentCountTv;
        @BindView(R.id.btn_delete)
        public Button mDeleteBtn;

        /**
         * Kept from the last bind so clicks report the entry and position this card was bound
         * with.
         */
        XQEntry entry;
        int position;

        public ChildViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Listeners are attached once per holder; bind changes only the data they report.
            mZanCountTV.setOnClickListener(this);
            mCommentCountTv.setOnClickListener(this);
            mDeleteBtn.setOnClickListener(this);
        }

        /**
         * Runs each time a recycled holder is reused. Every branch below sets the icon and the
         * button visibility either way, so nothing is left over from the previous entry.
         */
        void bind(XQEntry feed, int position, String image, UserInfo userInfo, boolean showDelete) {

            this.entry = feed;
            this.position = position;

            //功能条数字
            mZanCountTV.setText(String.valueOf(feed.getZanCount()));
            mCommentCountTv.setText(String.valueOf(feed.getCommentCount()));

            //是否点过赞
            XQService xqService = CoreManager.get(XQService.class);
            // Example: a zanned entry shows the selected icon in the girl-theme or the other
            // variant; an entry that is not zanned shows the normal icon under any theme.
            if (xqService.hasZanned(feed.getXqId())) {
                if (ThemeManager.getInstance().isGirlTheme()) {
                    mZanCountTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_g_xq_rank_zan_selected, 0, 0, 0);
                } else {
                    mZanCountTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_b_xq_rank_zan_selected, 0, 0, 0);
                }
            } else {
                mZanCountTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_xq_rank_zan_normal, 0, 0, 0);
            }

            if (showDelete) {
                mDeleteBtn.setVisibility(View.VISIBLE);
            } else {
                mDeleteBtn.setVisibility(View.GONE);
            }

            XQRichText xqRichText = feed.getRichDesp();
            mMoodDesp.setText(xqRichText.getContent());
            // The text color is the rich text's style color string, parsed by ColorUtils.
            mMoodDesp.setTextColor(ColorUtils.parseColor(xqRichText.getStyle().getColor()));

            // An empty image URL shows bg_feed_default instead of starting a load.
            if (CollectionUtils.isEmpty(image)) {
                mMoodImage.setImageResource(R.drawable.bg_feed_default);
            } else {
                ImageLoader.getInstance().displayImage(image, mMoodImage);
            }

        }

        @Override
        public void onClick(View v) {
            // The clicked view is matched by identity. Each branch checks for a null listener, so
            // a click with no listener does nothing.
            if (v == mZanCountTV) {
                if (listener != null) {
                    listener.onZanClick(entry, position);
                }
            } else if (v == mCommentCountTv) {
                if (listener != null) {
                    listener.onCommentClick(entry, position);
                }
            } else if (v == mDeleteBtn) {
                if (listener != null) {
                    listener.onDeleteClick(entry, position);
                }
            }
        }
    }

    public interface XQAdapterListener {
        void onZanClick(XQEntry entry, int position);

        void onCommentClick(XQEntry entry, int position);

        void onDeleteClick(XQEntry entry, int position);
    }

}
