/*
 * A RelativeLayout that, once its XML children are inflated, appends a bottom-aligned loading
 * footer and then a full-size status container. showStatus, showLoading and hideLoadingMore switch
 * the footer between a clickable message, a progress state and hidden.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsaza.candy.R;

public class StatusLayout extends RelativeLayout {

    private View loadingMoreView;
    private View loadingProgressView;
    private TextView loadingText;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is added first and the status container last, so the container is drawn above
        // the footer and the XML children. The footer fields are set only here, so they stay null
        // for a layout that is never inflated from XML.
        initLoadingView();
        initStatusContainer();
    }

    private void initLoadingView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View loadingLayout = inflater.inflate(R.layout.layout_loading_more, null);
        LayoutParams loadingLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        loadingLayout.setVisibility(View.GONE);
        addView(loadingLayout, getChildCount(), loadingLayoutParams);
        // findViewById searches the whole hierarchy, XML children included. A child that already
        // uses one of these ids could be found instead of the footer's view.
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingMoreView = findViewById(R.id.loading_more);
        loadingProgressView = findViewById(R.id.loading_progress);
    }

    private void initStatusContainer() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout statusContainerLayout = (RelativeLayout) inflater.inflate(R.layout.layout_status_container, null);
        LayoutParams statusContainerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(statusContainerLayout, getChildCount(), statusContainerLayoutParams);
    }

    public void showStatus(int statusTextResId, OnClickListener clickListener) {
        if (loadingText != null) {
            // A zero or negative id falls back to the click-or-pull-refresh string. Hiding the
            // progress and attaching the listener turns the footer into a tap target.
            if (statusTextResId <= 0) {
                statusTextResId = R.string.click_or_pull_refresh;
            }
            String loadingString = getContext().getString(statusTextResId);
            loadingText.setText(loadingString);
            loadingMoreView.setOnClickListener(clickListener);
            loadingProgressView.setVisibility(View.GONE);
            loadingMoreView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        String loadingString = getContext().getString(R.string.loading);
        loadingText.setText(loadingString);
        loadingProgressView.setVisibility(View.VISIBLE);
        // The listener is cleared so taps during loading do nothing until showStatus sets one
        // again.
        loadingMoreView.setOnClickListener(null);
        loadingMoreView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingMore() {
        loadingMoreView.setVisibility(View.GONE);
    }
}
