/*
 * Holds the dialog in a final field. The constructor is private, so instances come only from
 * create(), which returns them typed as a plain Runnable.
 */
package com.ixsaza.candy.ui.common.widget.dialog;

/**
 * Posted by InputTextDialog.show(). run() calls the dialog's showKeyboard.
 */
final class ShowKeyboardRunnable implements Runnable {
    private final InputTextDialog dialog;

    private ShowKeyboardRunnable(InputTextDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(InputTextDialog dialog) {
        return new ShowKeyboardRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.showKeyboard();
    }
}
