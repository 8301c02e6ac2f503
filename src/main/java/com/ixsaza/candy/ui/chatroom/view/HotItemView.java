/*
 * A tile holding an avatar image, a mask image, a cover image and a name label, all inflated from
 * item_hot_griditem. HotHeader uses getName and getBgCover to restyle a tile after it is built.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.framework.ui.widget.SquareFrameLayout;

public class HotItemView extends SquareFrameLayout {
    @BindView(R.id.avater)
    ImageView avater;

    @BindView(R.id.avater_mask)
    ImageView avaterMask;
    @BindView(R.id.bg_cover)
    ImageView bgCover;

    @BindView(R.id.name)
    TextView name;

    public HotItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public HotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // attachToRoot true puts the layout's children under this view, and binding right after
        // fills all four fields before any getter can be called.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_griditem, this, true);
        ButterKnife.bind(this, view);
    }

    public ImageView getAvater() {
        return avater;
    }

    /**
     * The setters only replace the field reference; the view in the hierarchy stays as inflated.
     */
    public void setAvater(ImageView avater) {
        this.avater = avater;
    }

    public ImageView getAvaterMask() {
        return avaterMask;
    }

    public void setAvaterMask(ImageView avaterMask) {
        this.avaterMask = avaterMask;
    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public ImageView getBgCover() {
        return bgCover;
    }
}
