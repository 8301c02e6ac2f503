/*
 * A grid that lays out the chat extend-menu items. Its column count comes from a styled attribute,
 * and the other grid settings are fixed in code.
 */
package com.ixsaza.candy.ui.bqmm;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.ViewUtils;

public class EaseChatExtendMenu extends GridView {

    /**
     * The defStyle argument is ignored; this delegates to the two-argument constructor.
     */
    public EaseChatExtendMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public EaseChatExtendMenu(Context context) {
        super(context);
        initAttrs(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EaseChatExtendMenu);
        // Reads the first attribute of the styleable and defaults to 4 columns when it is unset.
        int columns = a.getInt(0, 4);
        a.recycle();
        setNumColumns(columns);
        // Columns stretch to share the width, and rows are spaced 8dp apart.
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER_VERTICAL);
        setVerticalSpacing(ViewUtils.dpToPx(context, 8));
    }

}
