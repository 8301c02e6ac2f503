/*
 * Shows four round swatches (black, red, green and blue) and keeps exactly one marked as selected.
 * init inflates the swatch layout, binds the views, fills each swatch with its colour and selects
 * black. A tap moves the white border to the tapped swatch and reports its colour to the listener.
 * getSelectedColor gives the current choice to callers that did not receive the callback.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.framework.utils.ViewUtils;

/**
 * Color switch view
 */
public class ColorSwitchView extends LinearLayout implements View.OnClickListener {
    /**
     * Unselected swatches get this border, and the selected one gets WHITE.
     */
    private static final int BORDER_COLOR = Color.parseColor("#4b8bb8");
    private static final int WHITE = Color.parseColor("#ffffff");
    private static final int BLACK = Color.parseColor("#000000");
    private static final int RED = Color.parseColor("#f92c1d");
    private static final int GREEN = Color.parseColor("#8bc34a");
    private static final int BLUE = Color.parseColor("#2196f3");
    @BindView(R.id.black_color)
    CircleImageView blackColor;
    @BindView(R.id.red_color)
    CircleImageView redColor;
    @BindView(R.id.green_color)
    CircleImageView greenColor;
    @BindView(R.id.blue_color)
    CircleImageView blueColor;
    private CircleImageView selectedView;
    private OnColorSelectedListener callback;

    public ColorSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OnColorSelectedListener getCallback() {
        return callback;
    }

    public void setCallback(OnColorSelectedListener callback) {
        this.callback = callback;
    }

    private void init(Context context, AttributeSet attrs) {
        setBackgroundResource(R.drawable.drawguess_bg_color);
        setGravity(Gravity.CENTER);
        // 40 dp of padding is added at the bottom only.
        setPadding(0, 0, 0, ViewUtils.dpToPx(context, 40));

        // The layout is inflated unattached and then added, and it must be bound before the
        // swatches are used just below.
        View content = LayoutInflater.from(context).inflate(R.layout.item_color_switch, this, false);
        addView(content);

        ButterKnife.bind(this, content);
        blackColor.setImageDrawable(new ColorDrawable(BLACK));
        redColor.setImageDrawable(new ColorDrawable(RED));
        greenColor.setImageDrawable(new ColorDrawable(GREEN));
        blueColor.setImageDrawable(new ColorDrawable(BLUE));

        blackColor.setOnClickListener(this);
        redColor.setOnClickListener(this);
        greenColor.setOnClickListener(this);
        blueColor.setOnClickListener(this);

        // This runs from the constructor, before setCallback can be called, so the first black
        // selection notifies no one. A listener set later should read getSelectedColor for the
        // starting colour.
        selectView(blackColor);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CircleImageView) {
            selectView((CircleImageView) v);
        }
    }

    private void selectView(CircleImageView view) {
        // Tapping the swatch that is already selected does nothing and does not notify again.
        if (view instanceof CircleImageView && selectedView != view) {
            selectedView = view;
            // All borders are reset before the chosen one turns white, so only one swatch shows as
            // selected.
            blackColor.setBorderColor(BORDER_COLOR);
            redColor.setBorderColor(BORDER_COLOR);
            greenColor.setBorderColor(BORDER_COLOR);
            blueColor.setBorderColor(BORDER_COLOR);
            selectedView.setBorderColor(WHITE);
            // Black is the fallback if the view matches none of the four swatches.
            int color = BLACK;
            if (selectedView == blackColor) {
                color = BLACK;
            } else if (selectedView == redColor) {
                color = RED;
            } else if (selectedView == greenColor) {
                color = GREEN;
            } else if (selectedView == blueColor) {
                color = BLUE;
            }
            if (callback != null) callback.onColorSelected(color);
        }
    }

    /**
     * Uses the same mapping as selectView, including the fallback to black.
     */
    public int getSelectedColor() {
        int color = BLACK;
        if (selectedView == blackColor) {
            color = BLACK;
        } else if (selectedView == redColor) {
            color = RED;
        } else if (selectedView == greenColor) {
            color = GREEN;
        } else if (selectedView == blueColor) {
            color = BLUE;
        }
        return color;
    }

    /**
     * Called on each change of selection, with the colour as a packed ARGB int.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
