/*
 * Carries what a dialog needs to draw one button and report its click: the label, an optional
 * listener, a tag and data that are passed back through onButtonClick, the layout to inflate, and
 * a type flag.
 */
package com.ixsaza.candy.ui.common.widget.dialog;

import com.ixsaza.candy.R;

public class DialogButton {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HIGHLIGHT = 1;

    public String text;
    public ButtonClickListener listener;
    public Object data;
    /**
     * Every constructor sets this to the common button layout. The dialogs cast its inflated root
     * to TextView, so a replacement layout needs a TextView root.
     */
    public int layoutRes;
    /**
     * TYPE_NORMAL unless given. CustomPopupDialog recolors TYPE_HIGHLIGHT buttons;
     * ActionSheetDialog ignores this field.
     */
    public int type;
    public int tag;

    public DialogButton(String text, int tag, Object data, ButtonClickListener listener) {
        this(text, TYPE_NORMAL, tag, data, listener);
    }

    public DialogButton(String text, ButtonClickListener listener) {
        this(text, TYPE_NORMAL, 0, null, listener);
    }

    public DialogButton(String text, int type, int tag, Object data, final ButtonClickListener listener) {
        this.text = text;
        this.listener = listener;
        this.type = type;
        this.tag = tag;
        this.data = data;
        layoutRes = R.layout.layout_common_popup_dialog_button;
    }

    public void setText(String text) {
        this.text = text;
    }


    public interface ButtonClickListener {
        void onButtonClick(int tag, Object data);
    }
}
