package com.ixsaza.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kevin.framework.R;

/**
 * A TextView that shows at most its limit (attribute limitLength; 0, the default, means none) of
 * text, counted as LengthLimitEditText does, and "..." after text it had to cut.
 */
public class LengthLimitTextView extends TextView {

    private static final String ELLIPSIS = "...";

    private int limitLength;

    public LengthLimitTextView(Context context) {
        super(context);
    }

    public LengthLimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LengthLimitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.LengthLimitView);
        try {
            limitLength = styles.getInt(R.styleable.LengthLimitView_limitLength, 0);
        } finally {
            styles.recycle();
        }
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (limitLength > 0 && text != null
                && LengthLimitEditText.measure(text, 0, text.length()) > limitLength) {
            int length = 0;
            int end = 0;
            while (end < text.length()) {
                int next = length + LengthLimitEditText.measure(text, end, end + 1);
                if (next > limitLength) {
                    break;
                }
                length = next;
                end++;
            }
            if (end > 0 && Character.isHighSurrogate(text.charAt(end - 1))) {
                end--;
            }
            text = text.subSequence(0, end) + ELLIPSIS;
        }
        super.setText(text, type);
    }
}
