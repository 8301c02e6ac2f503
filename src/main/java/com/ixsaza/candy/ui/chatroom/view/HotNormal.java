/*
 * Shows a row of three square hot-room tiles and passes taps on them to a listener. initView
 * clears the background, inflates item_hot_normal, binds the tiles and sizes them from the screen
 * width minus four hot_space gaps. It then registers this view as each tile's click listener.
 * Callers store a CRRoomItem as a tile's tag, and onClick reads it back and passes it to the
 * listener set through setOnHotItemClick. Unlike HotHeader, the tiles keep the text and cover
 * styling of their own layout.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.annotation.TargetApi;
import android.content.Context;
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

public class HotNormal extends FrameLayout implements View.OnClickListener{
    /**
     * The tile count, used to divide the width and to reserve ITEM_COUNT + 1 gaps.
     */
    private static final int ITEM_COUNT = 3;

    @BindView(R.id.first)
    HotItemView first;
    @BindView(R.id.second)
    HotItemView second;
    @BindView(R.id.third)
    HotItemView third;
    /**
     * Null until setOnHotItemClick is called; clicks before that are dropped.
     */
    private OnHotItemClickListener itemClickListener;

    public HotNormal(Context context) {
        super(context);
        initView(context, null);
    }

    public HotNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HotNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotNormal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
    // Clears the background with the API 16 method when it is available.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        setBackground(null);
    }else {
        setBackgroundDrawable(null);
    }

        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_normal, this, true);
        ButterKnife.bind(this, view);
        Point screenSize = ViewUtils.getScreenSize(getContext());
        int hotSpace = getResources().getDimensionPixelSize(R.dimen.hot_space);
        // Example: a 1080 screen with a 30 hot_space gives (1080 - 120) / 3 + 0.5 = 320.5,
        // truncated to 320 per tile.
        int width = (int) ((screenSize.x - hotSpace * (ITEM_COUNT + 1)) / (float) ITEM_COUNT + 0.5f);

        // The cast requires the tiles to sit in a LinearLayout in item_hot_normal; equal width and
        // height make each tile square.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) first.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        layoutParams = (LinearLayout.LayoutParams) second.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        layoutParams = (LinearLayout.LayoutParams) third.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);
    }

    public void setOnHotItemClick(OnHotItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    @Override
    public void onClick(View v) {
        // Tiles are matched by identity. A click is passed on only when castIfInstance yields a
        // non-null item from the tile's tag and a listener is set.
        if(v== first){
            CRRoomItem crRoomItem = AppUtils.castIfInstance(CRRoomItem.class, first.getTag());
            if(crRoomItem!=null){
                if(itemClickListener!=null){
                    itemClickListener.onHotItemClick(crRoomItem);
                }
            }
        }else if(second==v) {
            CRRoomItem crRoomItem = AppUtils.castIfInstance(CRRoomItem.class, second.getTag());
            if(crRoomItem!=null){
                if(itemClickListener!=null){
                    itemClickListener.onHotItemClick(crRoomItem);
                }
            }
        }else if(third==v){
            CRRoomItem crRoomItem = AppUtils.castIfInstance(CRRoomItem.class, third.getTag());
            if(crRoomItem!=null){
                if(itemClickListener!=null){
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

    public HotItemView getThird() {
        return third;
    }

    public interface OnHotItemClickListener{
        void onHotItemClick(CRRoomItem item);
    }
}
