/*
 * Builds an action sheet anchored to the bottom of the screen. The constructor inflates the shared
 * popup layout and fills its ll_more container with an optional message, dividers and one TextView
 * per DialogButton, then wires the separate cancel button. Every button click, cancel included,
 * first calls the button's listener with its tag and data when one is set, then dismisses the
 * dialog. Later calls to addButton and addDivider append at the end of moreLayout.
 */
package com.ixsaza.candy.ui.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsaza.candy.R;

import java.util.List;

public class ActionSheetDialog extends Dialog implements View.OnClickListener {

    // 按钮id的起始值
    private static final int BASE_ID = 135798642;

    /**
     * Caller-chosen id returned by getDialogId; the two shorter constructors pass 0.
     */
    private int dialogId;
    private ViewGroup rootView;
    private TextView messageView;

    /**
     * Holds dividers and action buttons in display order; protected so subclasses can reach it.
     */
    protected ViewGroup moreLayout;
    private View footerView;
    private TextView cancelButton;

    /**
     * A plain cancel label is wrapped in a DialogButton with no listener, so tapping cancel only
     * dismisses.
     */
    public ActionSheetDialog(Context context, String message, final List<DialogButton> buttons, String cancelString) {
        this(0, context, message, buttons, new DialogButton(cancelString, null));
    }

    public ActionSheetDialog(Context mContext, String message, final List<DialogButton> buttons, final DialogButton cancelOption) {
        this(0, mContext, message, buttons, cancelOption);
    }

    public ActionSheetDialog(final int dialogId, Context mContext, String message, final List<DialogButton> buttons, final DialogButton cancelOption) {
        super(mContext, R.style.Dialog_Fullscreen);
        this.dialogId = dialogId;
        rootView = (ViewGroup) View.inflate(getContext(),
                R.layout.layout_common_popup_dialog, null);

        moreLayout = (ViewGroup) rootView.findViewById(R.id.ll_more);
        messageView = (TextView) rootView.findViewById(R.id.tv_message);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs only when both the option and its listener exist; the dialog
                // is dismissed either way.
                if (cancelOption != null && cancelOption.listener != null) {
                    cancelOption.listener.onButtonClick(cancelOption.tag, cancelOption.data);
                }
                ActionSheetDialog.this.dismiss();
            }
        });
        setContentView(rootView);
        final Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Wrap-content height with bottom gravity keeps the sheet at its natural height against
        // the bottom edge.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogAnimation);

        // The message is shown only alongside at least one button; with null or empty buttons it
        // is dropped and ll_more keeps the visibility set in the layout.
        if (buttons != null && buttons.size() > 0) {
            if (message != null && !message.isEmpty()) {
                setMessage(message);
            }
            moreLayout.setVisibility(View.VISIBLE);
            // Dividers go between buttons, and before the first button only when a message is
            // shown. With a message and buttons A, B this gives divider, A, divider, B; without
            // one it gives A, divider, B.
            for (int i = 0; i < buttons.size(); i++) {
                if (i == 0) {
                    if (message != null && !message.isEmpty()) {
                        addDivider();
                    }
                } else {
                    addDivider();
                }
                addButton(buttons.get(i));
            }
        }

        // The cancel button is made visible only for non-empty text; otherwise its visibility
        // stays as the layout sets it.
        if (cancelOption != null && cancelOption.text != null && !cancelOption.text.isEmpty()) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelOption.text);
        }
    }

    @Override
    public void onClick(View arg0) {
    }

    /**
     * 设置对话框要显示的内容
     */
    public ActionSheetDialog setMessage(String msg) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);

        return this;
    }


    /**
     * The root of button.layoutRes must be a TextView for the cast to hold, and no divider is
     * added here. If moreLayout starts empty and a message is shown, a divider sits at index 0, so
     * the first button's id is BASE_ID + 1.
     */
    public void addButton(final DialogButton button) {
        TextView btn = (TextView) LayoutInflater.from(getContext()).inflate(button.layoutRes, moreLayout, false);
        btn.setText(button.text);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (button.listener != null) {
                    button.listener.onButtonClick(button.tag, button.data);
                }
                ActionSheetDialog.this.dismiss();
            }
        });
        btn.setId(BASE_ID + moreLayout.getChildCount());
        moreLayout.addView(btn, moreLayout.getChildCount());
    }

    public void addDivider() {
        View btn = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_popup_dialog_divider, moreLayout, false);
        btn.setVisibility(View.VISIBLE);
        moreLayout.addView(btn, moreLayout.getChildCount());
    }

    public int getDialogId() {
        return dialogId;
    }

}
