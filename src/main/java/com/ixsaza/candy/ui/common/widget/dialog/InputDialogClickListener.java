/*
 * Forwards an InputTextDialog button click to CommonDialog.onInputButtonClick, together with the
 * option and dialog captured when the listener was made. The constructor is private, so instances
 * come only from create.
 */
package com.ixsaza.candy.ui.common.widget.dialog;

import android.view.View;

/**
 * @（类说明）: InputTextDialog按钮的点击监听，交给CommonDialog处理
 */
final class InputDialogClickListener implements View.OnClickListener {
    private final CommonDialog dialogActions;
    private final CommonDialog.ButtonOption option;
    private final InputTextDialog dialog;

    private InputDialogClickListener(CommonDialog dialogActions,CommonDialog.ButtonOption option,InputTextDialog dialog) {
        this.dialogActions = dialogActions;
        this.option = option;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(CommonDialog dialogActions,CommonDialog.ButtonOption option,InputTextDialog dialog) {
        return new InputDialogClickListener(dialogActions,option,dialog);
    }

    @Override
    public void onClick(View view) {
        dialogActions.onInputButtonClick(option,dialog,view);
    }
}
