/*
 * LinearLayoutManager that catches IndexOutOfBoundsException thrown while laying out children and
 * hands it to onLayoutError instead of propagating it. The default hook does nothing, so
 * subclasses can override it to log or react. Any other exception still propagates from
 * onLayoutChildren.
 */
package com.ixsaza.framework.ui.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FixedLinearLayoutManager extends LinearLayoutManager {

    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            onLayoutError(e);
        }
    }

    protected void onLayoutError(Exception e) {

    }

}
