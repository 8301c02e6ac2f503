/*
 * Stand-in for PtrClassicFrameLayout of chanven's pull-to-refresh library (com.chanven.lib.cptr),
 * which is not served to this build: a PtrFrameLayout whose header is a small spinner.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHeaderView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
    }
}
