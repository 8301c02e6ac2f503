// Stand-in for the sticker SDK's tab strip (not in the tree): a horizontally scrolling row for the
// keyboard's tab views, drawing an underline and an indicator under the selected tab.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorColor = 0xff666666;
    private int underlineColor = 0x1a000000;
    private boolean shouldExpand;
    private int textSize;
    private int selected;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    /** Whether the tabs share the whole width. */
    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setLayoutParams(tabParams(tabs.getChildAt(i)));
        }
    }

    /** Text size in pixels for text tabs. */
    public void setTextSize(int px) {
        textSize = px;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View v = tabs.getChildAt(i);
            if (v instanceof android.widget.TextView) {
                ((android.widget.TextView) v).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, px);
            }
        }
    }

    public void addTab(View tab) {
        if (textSize > 0 && tab instanceof android.widget.TextView) {
            ((android.widget.TextView) tab).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        tabs.addView(tab, tabParams(tab));
    }

    public void removeAllTabs() {
        tabs.removeAllViews();
        selected = 0;
    }

    public void setSelected(int position) {
        selected = position;
        invalidate();
    }

    /** The tab's own width (or its content's), shared out when the tabs expand. */
    private LinearLayout.LayoutParams tabParams(View tab) {
        int width = tab.getLayoutParams() != null && tab.getLayoutParams().width > 0
                ? tab.getLayoutParams().width : LayoutParams.WRAP_CONTENT;
        return new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT, shouldExpand ? 1f : 0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float d = getResources().getDisplayMetrics().density;
        paint.setColor(underlineColor);
        canvas.drawRect(0, h - d, tabs.getWidth(), h, paint);
        View tab = tabs.getChildAt(selected);
        if (tab != null) {
            paint.setColor(indicatorColor);
            canvas.drawRect(tab.getLeft(), h - 3 * d, tab.getRight(), h, paint);
        }
    }
}
