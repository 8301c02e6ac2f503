/*
 * Sets up a text-input dialog from its constructor arguments. After setContentView and
 * ButterKnife.bind fill the four annotated views, it centers the title, applies the input type and
 * hint, and labels both buttons. show() schedules the soft keyboard 200 ms later through
 * ShowKeyboardRunnable, which calls back into showKeyboard. No clicks are wired here; callers
 * reach the buttons through the getters.
 */
package com.ixsaza.candy.ui.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.KeyboardUtils;

/**
 * @（类说明）: 供用户输入一段文字消息的Dialog
 */

public class InputTextDialog extends Dialog {

    /**
     * These fields are package-private rather than private so the binder in this package can
     * assign them.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ev_msg)
    EditText inputEditText;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_ok)
    TextView btnOk;

    public InputTextDialog(Context mContext, int inputType, String title, String hint, String defaultOKStr, String defaultCancelStr) {
        super(mContext, R.style.showPwdDialogTheme);
        setContentView(R.layout.item_dialog_input);
        // Binding must come after setContentView because the views are looked up in the dialog's
        // content.
        ButterKnife.bind(this);

        // The parent of tv_title must be a LinearLayout, or this cast throws.
        LinearLayout.LayoutParams tvTitleLayoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        tvTitleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitle.setText(title);
        inputEditText.setInputType(inputType);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.setHint(hint);

        btnOk.setText(defaultOKStr);
        // Labels longer than four characters get an explicit size: 14sp on screens at most 480 px
        // wide, otherwise 16sp. A two-character label keeps the layout's size. defaultOKStr and
        // defaultCancelStr must not be null.
        if (defaultOKStr.length() > 4) {
            if (getContext().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }

        btnCancel.setText(defaultCancelStr);
        if (defaultCancelStr.length() > 4) {
            if (getContext().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Posting on the edit text makes the keyboard request run 200 ms after the dialog is shown
        // instead of inside show().
        inputEditText.postDelayed(ShowKeyboardRunnable.create(this), 200);
    }

    /**
     * Package-private and final; ShowKeyboardRunnable calls it.
     */
    final void showKeyboard() {
        KeyboardUtils.showSoftInput(getContext(), inputEditText);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public TextView getBtnCancel() {
        return btnCancel;
    }

    public TextView getBtnOk() {
        return btnOk;
    }
}
