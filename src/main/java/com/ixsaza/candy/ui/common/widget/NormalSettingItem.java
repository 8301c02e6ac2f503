/*
 * Builds a settings row by inflating its layout into itself, binding the child views, and then
 * configuring them from XML attributes. The attributes supply an optional icon, an optional label
 * and a type that decides whether the arrow group, the toggle switch or neither is visible. Every
 * constructor ends in init, so the same setup runs whether the view is built in code or from XML.
 * The getters expose the bound children for later changes.
 */
package com.ixsaza.candy.ui.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.ViewUtils;

/**
 * Supported types:
 * NONE (0)
 * ARROW (1, default)
 * SWITCH (2)
 */
public class NormalSettingItem extends LinearLayout {
    @BindView(R.id.item_setting_icon)
    ImageView mIconIV;

    @BindView(R.id.item_setting_text)
    TextView mTextTV;

    @BindView(R.id.item_setting_arrow_right)
    ImageView mArrowIV;

    @BindView(R.id.item_setting_red_circle)
    View mItemSettingRedCircle;

    @BindView(R.id.item_setting_right_text)
    TextView itemSettingRightText;

    @BindView(R.id.arrow_parent)
    RelativeLayout arrowParent;

    @BindView(R.id.switch_btn)
    ToggleButton switchBtn;

    /**
     * Set and checked only in init; nothing re-applies the arrow or switch visibility after
     * construction.
     */
    private int type;

    private static final int TYPE_NONE = 0;
    private static final int TYPE_ARROW = 1;
    private static final int TYPE_SWITCH = 2;

    public NormalSettingItem(Context context) {
        this(context, null);
    }

    public NormalSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalSettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(21)
    public NormalSettingItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true adds the layout's children to this view and returns
        // this view itself. ButterKnife therefore binds against the item's own hierarchy.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_normal_setting_item, this, true);
        ButterKnife.bind(this, rootView);

        // Attributes are read by position in the NormalSettingItem styleable. A missing icon or
        // text leaves whatever the inflated layout already shows.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NormalSettingItem);
        Drawable icon = a.getDrawable(0);
        if (icon != null) {
            mIconIV.setImageDrawable(icon);
        }
        CharSequence text = a.getText(1);
        if (text != null) {
            mTextTV.setText(text);
        }

        // A missing type attribute yields 1, the arrow case. Any other value besides 1 or 2, for
        // example 0, hides both the arrow group and the switch.
        type = a.getInt(2, TYPE_ARROW);
        if (type == TYPE_ARROW) {
            ViewUtils.setVisibility(arrowParent, View.VISIBLE);
            ViewUtils.setVisibility(switchBtn, View.GONE);
        } else if (type == TYPE_SWITCH) {
            ViewUtils.setVisibility(arrowParent, View.GONE);
            ViewUtils.setVisibility(switchBtn, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(arrowParent, View.GONE);
            ViewUtils.setVisibility(switchBtn, View.GONE);
        }
        // Recycled only after all three reads, since the TypedArray must not be used once
        // returned.
        a.recycle();
    }

    public ImageView getIconIV() {
        return mIconIV;
    }

    public TextView getTextTV() {
        return mTextTV;
    }

    public ImageView getArrowIV() {
        return mArrowIV;
    }

    public View getRedCircle() {
        return mItemSettingRedCircle;
    }

    public TextView getRightText() {
        return itemSettingRightText;
    }

    public ToggleButton getSwitchBtn() {
        return switchBtn;
    }
}
