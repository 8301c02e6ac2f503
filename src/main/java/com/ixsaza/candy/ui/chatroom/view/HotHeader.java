/*
 * Shows two square hot-room tiles side by side and passes taps on them to a listener. initView
 * clears the background, inflates item_hot_header and binds the tiles. It then sizes each tile
 * from the screen width and the hot_space dimension, restyles the name text and cover, and
 * registers this view as the click listener for both tiles. onClick reads the CRRoomItem that
 * callers store as a tile's tag and hands it to the listener set through setOnHotItemClick.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.ViewUtils;

public class HotHeader extends FrameLayout implements View.OnClickListener {
    /**
     * The number of tiles sharing the screen width; the width formula divides by it and reserves
     * ITEM_COUNT + 1 gaps.
     */
    private static final int ITEM_COUNT = 2;
    @BindView(R.id.first)
    HotItemView first;

    @BindView(R.id.second)
    HotItemView second;

    @BindView(R.id.space_parent)
    LinearLayout spaceParent;
    /**
     * Stays null until setOnHotItemClick is called; clicks are dropped while it is null.
     */
    private OnHotItemClickListener itemClickListener;

    public HotHeader(Context context) {
        super(context);
        initView(context, null);
    }

    public HotHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HotHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // setBackground exists from API 16; older releases use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            setBackground(null);
        }else {
            setBackgroundDrawable(null);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_header, this, true);
        ButterKnife.bind(this, view);
        Point screenSize = ViewUtils.getScreenSize(getContext());
        int hotSpace = getResources().getDimensionPixelSize(R.dimen.hot_space);
        // Subtracts a gap at each edge and one between the tiles, then rounds to the nearest
        // pixel. A 1080 screen with a 30 hot_space gives (1080 - 90) / 2 + 0.5 = 495.5, truncated
        // to 495.
        int width = (int) ((screenSize.x - hotSpace * (ITEM_COUNT + 1)) / (float) ITEM_COUNT + 0.5f);
        // The cast requires the tiles to sit in a LinearLayout in item_hot_header; setting the
        // height equal to the width makes each tile square.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) first.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        layoutParams = (LinearLayout.LayoutParams) second.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        first.getName().setTextColor(Color.parseColor("#666666"));
        second.getName().setTextColor(Color.parseColor("#666666"));
        // A zero radius removes any text shadow set by the tile's own layout.
        first.getName().setShadowLayer(0, 0, 0, 0);
        second.getName().setShadowLayer(0, 0, 0, 0);

        first.getBgCover().setBackgroundResource(R.drawable.bg_cover2);
        second.getBgCover().setBackgroundResource(R.drawable.bg_cover2);

        first.setOnClickListener(this);
        second.setOnClickListener(this);
    }

    public void setOnHotItemClick(OnHotItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    @Override
    public void onClick(View v) {
        // Tiles are matched by identity. A click is passed on only when castIfInstance yields a
        // non-null item from the tag and a listener is set; otherwise nothing happens.
        if (v == first) {
            CRRoomItem crRoomItem = AppUtils.castIfInstance(CRRoomItem.class, first.getTag());
            if (crRoomItem != null) {
                if (itemClickListener != null) {
                    itemClickListener.onHotItemClick(crRoomItem);
                }
            }
        } else if (second == v) {
            CRRoomItem crRoomItem = AppUtils.castIfInstance(CRRoomItem.class, second.getTag());
            if (crRoomItem != null) {
                if (itemClickListener != null) {
                    itemClickListener.onHotItemClick(crRoomItem);
                }
            }
        }
    }

    public HotItemView getFirst() {
        return first;
    }

    public HotItemView getSecond() {
        return second;
    }

    public LinearLayout getSpaceParent() {
        return spaceParent;
    }

    public interface OnHotItemClickListener {
        void onHotItemClick(CRRoomItem crRoomItem);
    }
}
