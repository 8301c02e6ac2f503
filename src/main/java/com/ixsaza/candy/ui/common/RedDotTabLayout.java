/*
 * Tab layout that toggles badge views inside each tab's custom view: a view with id red_dot, and a
 * TextView with id unread that also receives new text. Both setters treat tabId as the tab's
 * position for getTabAt. They do nothing when the tab has no custom view or that badge view is
 * missing.
 */
package com.ixsaza.candy.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixsaza.candy.R;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.ViewUtils;

public class RedDotTabLayout extends CustomTabLayout {

    public RedDotTabLayout(Context context) {
        super(context);
    }

    public RedDotTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDotTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRedDotVisible(int tabId, boolean visible) {
        Tab tab = getTabAt(tabId);
        View indicator = tab.getCustomView() == null ? null : tab.getCustomView().findViewById(R.id.red_dot);
        if (indicator != null) {
            ViewUtils.setVisibility(indicator, visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setUnreadText(int tabId, boolean visible, String text) {
        Tab tab = getTabAt(tabId);
        TextView unreadText = tab.getCustomView() == null ? null : AppUtils.castIfInstance(TextView.class, tab.getCustomView().findViewById(R.id.unread));
        if (unreadText != null) {
            ViewUtils.setVisibility(unreadText, visible ? View.VISIBLE : View.GONE);
            // The text is set even when visible is false, so a hidden badge still keeps the latest
            // value.
            unreadText.setText(text);
        }
    }
}
