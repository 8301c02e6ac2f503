/*
 * Message text view that shows content either as plain text or, when it parses as a JSON array
 * holding emoji entries, through the parent class's showMessage. An optional maxLength attribute
 * cuts down every string passed through setText. Touch dispatch is cut off, so the view itself
 * never handles touches.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.BQMMMessageText;
import com.ixsaza.candy.R;
import emoji.EmojiMessageParser;

import java.util.List;

import org.json.JSONArray;

public class BQMMTextView extends BQMMMessageText {
    /**
     * Any value of zero or below, the -1 default included, turns truncation off.
     */
    private int maxLength = -1;

    public BQMMTextView(Context context) {
        super(context);
    }

    public BQMMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BQMMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BQMMTextView, 0, 0);
        try {
            maxLength = styledAttributes.getInt(0, -1);
        } finally {
            styledAttributes.recycle();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent touchEvent) {

        // Returns false without calling super, so no touch reaches this view's handlers and the
        // event is reported as unhandled.
        return false;
    }


    public void setBQMMText(String content) {
        JSONArray jsonArrayMsg = null;
        // Any parse failure leaves jsonArrayMsg null, and the raw content is then shown as plain
        // text.
        try {
            jsonArrayMsg = new JSONArray(content);
        } catch (Exception e) {
        }

        if (jsonArrayMsg == null) {
            setText(content);
            return;
        }

        List<Object> backMessList = EmojiMessageParser.parseEmojiMsgData(jsonArrayMsg);
        String txt = EmojiMessageParser.toCodeString(backMessList);
        // Without emoji the parsed entries are shown as their code-string text, which still passes
        // through the maxLength cut.
        if (!EmojiMessageParser.containsEmoji(backMessList)) {
            setText(txt);
            return;
        }
        showMessage(jsonArrayMsg);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Example: maxLength 10 and a 15-character text show the first 10 characters; a null text
        // passes through untouched.
        if (maxLength > 0 && ((text == null ? 0 : text.length()) > maxLength)) {
            text = text.subSequence(0, maxLength);
        }
        super.setText(text, type);
    }
}
