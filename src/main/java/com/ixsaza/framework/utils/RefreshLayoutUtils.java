package com.ixsaza.framework.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RefreshLayoutUtils {

    private RefreshLayoutUtils() {
    }

    /**
     * Ties a pull-to-refresh layout to the list it holds: the layout is enabled (a pull refreshes)
     * only while the list is scrolled to its top, so pulling down inside a scrolled list scrolls
     * the list instead.
     */
    public static void attach(RecyclerView recyclerView, final View refreshLayout) {
        refreshLayout.setEnabled(!recyclerView.canScrollVertically(-1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                refreshLayout.setEnabled(!view.canScrollVertically(-1));
            }
        });
    }
}
