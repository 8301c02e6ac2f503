/*
 * Shows a user's gift history as RecyclerView rows, each with the gift's icon and name, a tappable
 * user name and a formatted time. onBindViewHolder chooses whose user info to show from each
 * item's own type and passes it to ViewHolder.bind. bind looks up the gift through GiftService and
 * builds the name text through buildNameText. Tapping the name calls openUserProfile, which opens
 * that user's page through the context held in contextRef.
 */
package com.ixsaza.candy.ui.gift;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftHistoryItem;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.TimeUtils;

import app.di.CoreManager;

import java.lang.ref.SoftReference;

/**
 * Gift history adapter
 */
public class GiftHistoryAdapter extends UserListAdapter {

    /**
     * These values are compared with both the adapter's direction and each item's getType(), so
     * the same two ints drive both choices.
     */
    public static final int TYPE_FROM = 0;
    public static final int TYPE_TO = 1;

    /**
     * Set once by the constructor and read by buildNameText in every holder, so all rows of one
     * adapter share the same direction.
     */
    private int direction = TYPE_TO;
    /**
     * Held softly, so the adapter does not keep the context alive; openUserProfile does nothing
     * once the reference has been cleared.
     */
    private SoftReference<Context> contextRef;

    public GiftHistoryAdapter(Context context, int direction, NoDuplicatesArrayList<GiftHistoryItem> items) {
        super(items, true, false);
        this.direction = direction;
        this.contextRef = new SoftReference<>(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_history_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The user id defaults to 0 when the item's type is neither constant, and 0 is then passed
        // to getUserInfo.
        GiftHistoryItem item = (GiftHistoryItem) getItem(position);
        long userId = 0;
        if (item.getType() == TYPE_FROM) {
            userId = item.getFromUserId();
        } else if (item.getType() == TYPE_TO) {
            userId = item.getToUserId();
        }
        ((ViewHolder) holder).bind(item, position, getUserInfo(userId));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.gift_icon)
        ImageView giftIcon;

        @BindView(R.id.first_text)
        TextView firstTextView;

        @BindView(R.id.stamp)
        TextView stamp;

        @BindView(R.id.first_content)
        RelativeLayout firstContent;

        @BindView(R.id.second_text)
        TextView secondTextView;

        GiftHistoryItem historyItem;
        int position;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Saves the item and position on the holder, because the name's click span runs later and
         * reads historyItem to decide which user to open.
         */
        public void bind(GiftHistoryItem item, int position, UserInfo userInfo) {
            historyItem = item;
            this.position = position;
            // get the gift item
            GiftItem giftItem = CoreManager.get(GiftService.class).getGiftItem(item.getGiftId());
            // An unknown gift id leaves the icon and gift text unchanged, so a recycled row can
            // still show the previous item's gift.
            if (giftItem != null) {
                String diamondText;
                String giftText = giftItem.getName();
                // The count is appended only for quantities above one; a single gift shows just
                // its name.
                if (item.getNum() > 1) {
                    diamondText = giftText + "" + String.valueOf(item.getNum());
                } else {
                    diamondText = giftText;
                }
                firstTextView.setText(diamondText);
                ImageLoader.getInstance().displayImage(giftItem.getFitImage(), giftIcon);
            }

            // name string
            CharSequence nameText = buildNameText(userInfo);
            secondTextView.setText(nameText);
            // LinkMovementMethod is what lets the ClickableSpan in the name text receive taps;
            // without it the name only looks highlighted.
            secondTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the platform's tap highlight over the clickable span.
            secondTextView.setHighlightColor(Color.TRANSPARENT);

            stamp.setText(TimeUtils.formatSmartTimeSeconds(item.getStamp()));
        }

        public CharSequence buildNameText(UserInfo userInfo) {
            // Stays null when userInfo is null, so in that case the second text view is set to
            // null.
            SpannableStringBuilder sb = null;
            if (userInfo != null) {
                String text = "";
                if (TYPE_TO == direction) {
                    text = "";
                } else if (TYPE_FROM == direction) {
                    text = "";
                }
                String name = userInfo.getNickName();
                text += (name);

                sb = new SpannableStringBuilder(text);
                int textColor = secondTextView.getResources().getColor(R.color.color_comment_user_other);
                int highlightColor = app.theme.ThemeManager.getInstance().getMainColor(secondTextView.getResources());
                // Colors the text before the name with the comment color; the end offset is the
                // total length minus the name's length.
                sb.setSpan(new ForegroundColorSpan(textColor), 0, text.length() - name.length() + 0,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The click span covers the first occurrence of the name in the built text.
                int startIndex = text.indexOf(name);
                // set click listener
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openUserProfile();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(highlightColor);
                        ds.clearShadowLayer();
                        ds.setUnderlineText(false);
                    }
                }, startIndex, startIndex + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return sb;
        }

        /**
         * Chooses the user id from the item's type in the same way as onBindViewHolder, so the
         * tapped name opens the user who was shown.
         */
        private void openUserProfile() {
            long userId = 0;
            if (historyItem.getType() == TYPE_FROM) {
                userId = historyItem.getFromUserId();
            } else if (historyItem.getType() == TYPE_TO) {
                userId = historyItem.getToUserId();
            }
            if (contextRef.get() != null) {
                app.navigation.Navigator.openUserInfo(contextRef.get(), userId);
            }
        }
    }
}
