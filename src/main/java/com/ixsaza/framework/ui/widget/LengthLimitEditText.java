package com.ixsaza.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.kevin.framework.R;

/**
 * An EditText that takes no more input than its limit (attribute limitLength; 0, the default,
 * means none), where a character outside ASCII, such as a Chinese one, counts as two.
 */
public class LengthLimitEditText extends EditText {

    private int limitLength;

    public LengthLimitEditText(Context context) {
        super(context);
    }

    public LengthLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LengthLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (limitLength > 0) {
            setFilters(new InputFilter[]{new LengthFilter()});
        }
    }

    /**
     * The length of the text, counting each character outside ASCII as two.
     */
    static int measure(CharSequence text, int start, int end) {
        int length = 0;
        for (int i = start; i < end; i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    private class LengthFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int room = limitLength - (measure(dest, 0, dest.length()) - measure(dest, dstart, dend));
            if (measure(source, start, end) <= room) {
                return null;
            }
            int keep = start;
            while (keep < end && room - measure(source, keep, keep + 1) >= 0) {
                room -= measure(source, keep, keep + 1);
                keep++;
            }
            if (keep > start && Character.isHighSurrogate(source.charAt(keep - 1))) {
                keep--;
            }
            return source.subSequence(start, keep);
        }
    }
}
