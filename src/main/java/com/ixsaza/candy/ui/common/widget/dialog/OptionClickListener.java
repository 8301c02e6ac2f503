/*
 * Forwards a click on a CommonDialog option view to CommonDialog.onOptionClick, passing the option
 * bound at creation. The constructor is private, so create() is the only way to build one.
 */
package com.ixsaza.candy.ui.common.widget.dialog;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    private final CommonDialog dialogActions;
    private final CommonDialog.ButtonOption option;

    private OptionClickListener(CommonDialog dialogActions,CommonDialog.ButtonOption option) {
        this.dialogActions = dialogActions;
        this.option = option;
    }

    public static View.OnClickListener create(CommonDialog dialogActions,CommonDialog.ButtonOption option) {
        return new OptionClickListener(dialogActions,option);
    }


    @Override
    public void onClick(View view) {
        dialogActions.onOptionClick(option,view);
    }
}
