package com.ixsaza.framework.ui.customtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs tied to a ViewPager: one tab per page, titled with the page title, that selects
 * its page when clicked and shows as selected while its page is current. In MODE_FIXED the tabs
 * share the width; in MODE_SCROLLABLE each takes its own width and the row scrolls.
 */
public class CustomTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ColorStateList tabTextColors;
    private int mode = MODE_FIXED;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the tabs anew from the pager's adapter and follows the pager from now on.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        strip.removeAllViews();
        tabs.clear();
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(getContext(), i);
            tab.setTitle(adapter.getPageTitle(i));
            tabs.add(tab);
            strip.addView(tab.view);
        }
        applyMode();
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (Tab tab : tabs) {
            tab.view.setSelected(tab.position == position);
        }
        if (position >= 0 && position < tabs.size()) {
            View selected = tabs.get(position).view;
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    /**
     * MODE_FIXED (1) or MODE_SCROLLABLE (0).
     */
    public void setTabMode(int mode) {
        this.mode = mode;
        applyMode();
    }

    private void applyMode() {
        for (Tab tab : tabs) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.view.getLayoutParams();
            if (mode == MODE_FIXED) {
                lp.width = 0;
                lp.weight = 1;
            } else {
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.weight = 0;
            }
            tab.view.setLayoutParams(lp);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * The tab at the index, or null when there is none.
     */
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /**
     * Title colours for tabs not selected and selected.
     */
    public void setTabTextColors(int normalColor, int selectedColor) {
        tabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor});
        for (Tab tab : tabs) {
            tab.titleView.setTextColor(tabTextColors);
        }
    }

    /**
     * One tab: a frame holding its title, or the custom view set in its place.
     */
    public class Tab {

        final int position;
        final FrameLayout view;
        final TextView titleView;
        private View customView;

        Tab(Context context, int position) {
            this.position = position;
            view = new FrameLayout(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(Tab.this.position);
                    }
                }
            });
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setSingleLine();
            if (tabTextColors != null) {
                titleView.setTextColor(tabTextColors);
            }
            view.addView(titleView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        /**
         * Shows the view in the tab instead of the title; its parent is then the tab's frame.
         */
        public void setCustomView(View custom) {
            if (customView != null) {
                view.removeView(customView);
            }
            customView = custom;
            if (custom != null) {
                titleView.setVisibility(View.GONE);
                view.addView(custom, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }

        public View getCustomView() {
            return customView;
        }

        public void setBackgroundResource(int resId) {
            view.setBackgroundResource(resId);
        }

        public void setPadding(int left, int top, int right, int bottom) {
            view.setPadding(left, top, right, bottom);
        }
    }
}
