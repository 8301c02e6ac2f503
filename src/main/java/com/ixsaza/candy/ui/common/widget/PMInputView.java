/*
 * Pairs a clearable edit field with a "count / limit" counter and keeps the text at most limit
 * characters long. init inflates and binds the children, reads an optional limit attribute, shows
 * the starting counter and attaches the text watcher. From then on every edit passes through the
 * watcher, which either truncates the text or refreshes the counter. setText applies the same cap
 * to text set from code.
 */
package com.ixsaza.candy.ui.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.StringUtils;

import log.Logger;

public class PMInputView extends LinearLayout {

    /**
     * Maximum character count: 10 unless the first PMInputView attribute or setLimit changes it.
     * setLimit does not redraw the counter; it updates on the next text change.
     */
    private int limit = 10;

    @BindView(R.id.input)
    EasyClearEditText mInputEdittext;

    @BindView(R.id.input_limit_tips)
    TextView mInputLimitTipsTextView;

    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
            Logger.log("beforeTextChanged : s:%s, start:%d, count:%d, after:%d", s, start, count, after);
        }

        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
            Logger.log("onTextChanged : s:%s, start:%d, count:%d, before:%d", s, start, before, count);
            // Example with limit 10: pasting to reach 12 characters replaces the text with its
            // first 10. That replacement re-enters this watcher at length 10, which shows "10 /
            // 10". The caret is then moved to the end, since replacing the text moves it.
            int textLength = s.length();
            if (textLength > limit) {
                mInputEdittext.setText(s.subSequence(0, limit));
                mInputEdittext.setSelection(mInputEdittext.getText().length());
            } else {
                mInputLimitTipsTextView.setText(textLength + " / " + limit);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    public PMInputView(Context context) {
        super(context);
        init(context, null);
    }

    public PMInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PMInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PMInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.item_pminput_view, this, true);
        ButterKnife.bind(this, rootView);

        // A view built in code has no attributes, so the default of 10 stays.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.PMInputView);
            limit = array.getInt(0, 10);
            array.recycle();
        }

        mInputLimitTipsTextView.setText("0 / " + limit);
        mInputEdittext.setSmartIconClickListener( EasyClearEditText.getDefaultSmartIconClickListener() );
        mInputEdittext.addTextChangedListener(textWatcher);
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public EasyClearEditText getInputEdittext() {
        return mInputEdittext;
    }

    public void setText(String text) {
        // Text that StringUtils.isNotEmpty rejects is passed on unchanged. Otherwise it is cut to
        // limit characters. With limit 10, "abcdefghijkl" becomes "abcdefghij" and the caret goes
        // to position 10.
        if (!StringUtils.isNotEmpty(text)) {
            mInputEdittext.setText(text);
        } else {
            if (text.length() > limit) {
                text = text.substring(0, limit);
            }
            mInputEdittext.setText(text);
            mInputEdittext.setSelection(text.length());
        }
    }

    public TextView getInputLimitTipsTextView() {
        return mInputLimitTipsTextView;
    }
}
