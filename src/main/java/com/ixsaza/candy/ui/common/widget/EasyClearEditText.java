/*
 * Edit text that puts a configurable smart icon in the right compound-drawable slot while the
 * field holds text and removes it once the text is empty. An ACTION_UP on the icon's strip reports
 * the icon's tag to a listener, and getDefaultSmartIconClickListener supplies one that clears the
 * field. The TextWatcher made in init is registered only while the view is attached, and attaching
 * syncs the icon with the current length. smartIconShown tracks whether the right slot holds the
 * icon, and the overridden setCompoundDrawablesWithIntrinsicBounds clears it whenever any caller
 * empties that slot.
 */
package com.ixsaza.candy.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixsaza.candy.R;

/**
 * EditText that shows a clickable icon on the right while it contains text.
 */
public class EasyClearEditText extends EditText {

    private static final String TAG = "EasyClearEditText";
    /**
     * Stays null in edit mode, so attaching registers nothing there.
     */
    private TextWatcher textWatcher;
    /**
     * True while the watcher is registered; it keeps attach and detach from adding or removing it
     * twice.
     */
    private boolean listening = false;
    /**
     * When false, touches go straight to super and icon taps are not reported, though the icon is
     * still shown and hidden.
     */
    private boolean allowInteractive = true;
    private boolean smartIconShown = false;
    private Drawable smartIcon = null;
    /**
     * Passed back to the listener unchanged; -1 unless set in code or attributes.
     */
    private int smartIconTag = -1;

    public interface SmartIconClickListener {
        void onSmartIconClick(int smartIconTag, EasyClearEditText editText);
    }

    private SmartIconClickListener smartIconClickListener;

    public EasyClearEditText(Context context) {
        super(context);
        init(null);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public SmartIconClickListener getSmartIconClickListener() {
        return smartIconClickListener;
    }

    public void setSmartIconClickListener(SmartIconClickListener smartIconClickListener) {
        this.smartIconClickListener = smartIconClickListener;
    }

    public boolean isAllowInteractive() {
        return allowInteractive;
    }

    public void setAllowInteractive(boolean allowInteractive) {
        this.allowInteractive = allowInteractive;
    }

    public int getSmartIconTag() {
        return smartIconTag;
    }

    public void setSmartIconTag(int smartIconTag) {
        this.smartIconTag = smartIconTag;
    }

    public Drawable getSmartIcon() {
        return smartIcon;
    }

    public void setSmartIcon(int drawableRes) {
        // Changing the icon while it is shown does not replace it on screen; the new one appears
        // on the next hide and show cycle.
        smartIcon = getResources().getDrawable(drawableRes);
    }

    public void setSmartIcon(Drawable smartIcon) {
        this.smartIcon = smartIcon;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!listening && textWatcher != null) {
            listening = true;
            addTextChangedListener(textWatcher);
            // Syncs at once, so text set before attaching gets its icon.
            onTextLengthChanged(getEditableText().length());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a registered watcher is removed; the next attach adds it again.
        if (listening) {
            listening = false;
            removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right,
                                                        Drawable bottom) {
        // Whenever the right slot is emptied, by hideSmartIcon or any other caller, the flag
        // resets so the next non-empty text shows the icon again.
        if (smartIconShown && right == null) {
            smartIconShown = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // Same rule for resource ids, where 0 means no drawable.
        if (smartIconShown && right == 0) {
            smartIconShown = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowInteractive) {
            return super.onTouchEvent(event);
        }
        // Only the ACTION_UP of a gesture is checked, and the event still goes to super afterwards
        // so normal editing continues.
        if (smartIconShown && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            if (drawables == null || drawables.length != 4)
                return super.onTouchEvent(event);
            Drawable rightDrawable = drawables[2];
            int drawableWidth = rightDrawable == null ? 0 : rightDrawable.getBounds().width();
            //Only if the touching of the button is in the bounds-rect of it, we fire the click listener.
            if (event.getX() >= this.getWidth() - drawableWidth - getPaddingRight()) {
                if (smartIconClickListener != null) {
                    smartIconClickListener.onSmartIconClick(smartIconTag, this);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void init(AttributeSet attrs) {
        createTextWatcher();
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.EasyClearEditText);
        int attrCount = array.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = array.getIndex(i);
            // Attributes are matched by index: 0 is allowInteractive, 1 the tag and 2 the icon.
            if (attr == 0) {
                allowInteractive = array.getBoolean(0, true);
            } else if (attr == 2) {
                int drawableRes = array.getResourceId(2, 0);
                smartIcon = drawableRes > 0 ? array.getResources().getDrawable(drawableRes) : null;
            } else if (attr == 1) {
                int smartIconTagRes = array.getResourceId(1, 0);
                // The tag may be an integer resource reference, resolved with getInteger, or a
                // literal integer with -1 as its default.
                smartIconTag = smartIconTagRes > 0 ? array.getResources().getInteger(smartIconTagRes) : array.getInt(1, -1);
            }
        }
        array.recycle();
    }

    private void createTextWatcher() {
        if (isInEditMode()) {
            return;
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reports the new length, which drives showing and hiding the icon.
                onTextLengthChanged(s.length());
            }
        };
    }

    private void onTextLengthChanged(int length) {
        // Shows only when hidden, so drawables are not reset on every keystroke. Length 0 hides
        // only a shown icon, so a right drawable of the field's own stays.
        if (length > 0 && !smartIconShown) {
            showSmartIcon();
        } else if (length == 0 && smartIconShown) {
            hideSmartIcon();
        }
    }

    private void showSmartIcon() {
        // With no icon set, nothing changes and the flag stays false, so each later edit tries
        // again.
        if (smartIcon == null) {
            return;
        }
        smartIconShown = true;
        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null || drawables.length != 4) {
            // Fallback when the drawable array is not the usual four entries: only the icon is
            // set.
            setCompoundDrawablesWithIntrinsicBounds(null, null, smartIcon, null);
            return;
        }
        // The left, top and bottom drawables are kept; only the right slot takes the icon.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], smartIcon, drawables[3]);
    }

    private void hideSmartIcon() {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null || drawables.length != 4) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        // Emptying the right slot goes through the override above, which resets smartIconShown.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
    }

    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return new SmartIconClickListener() {
            @Override
            public void onSmartIconClick(int smartIconTag, EasyClearEditText editText) {
                // Setting empty text fires the watcher with length 0, which also hides the icon.
                editText.setText("");
            }
        };
    }
}
