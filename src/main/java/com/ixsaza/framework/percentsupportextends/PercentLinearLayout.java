package com.ixsaza.framework.percentsupportextends;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kevin.framework.R;

/**
 * A LinearLayout whose children may take their width or height as a fraction of the layout's
 * (attributes layout_widthPercent and layout_heightPercent, e.g. "50%"). A child without them is
 * laid out as in a LinearLayout.
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (!(params instanceof LayoutParams)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) params;
            if (lp.widthPercent >= 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                lp.width = Math.round(width * lp.widthPercent);
            }
            if (lp.heightPercent >= 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                lp.height = Math.round(height * lp.heightPercent);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * LinearLayout's params plus the two fractions; -1 means the attribute is absent.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public float widthPercent = -1;
        public float heightPercent = -1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.PercentLinearLayout_Layout);
            try {
                widthPercent = styles.getFraction(R.styleable.PercentLinearLayout_Layout_layout_widthPercent, 1, 1, -1f);
                heightPercent = styles.getFraction(R.styleable.PercentLinearLayout_Layout_layout_heightPercent, 1, 1, -1f);
            } finally {
                styles.recycle();
            }
        }
    }
}
