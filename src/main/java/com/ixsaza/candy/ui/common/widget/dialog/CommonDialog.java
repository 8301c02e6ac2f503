/*
 * Manages one activity's dialogs in two slots: the dialog field holds whichever alert, confirm,
 * action sheet or input dialog is up, and progressDialog holds the progress dialog. Every show
 * method first checks canShow, then show dismisses the current dialog before storing the new one,
 * so at most one non-progress dialog is open; only another progress dialog replaces the progress
 * dialog. Button taps reach callers through DismissCallback, ConfirmCallback and ButtonOption.
 * After release, canShow is false and every show method does nothing.
 */
package com.ixsaza.candy.ui.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixsaza.candy.R;

import java.util.List;

/**
 * The dialog manager of one activity: alerts, confirms, button sheets, text input and a progress
 * dialog. One dialog of each kind is shown at a time; showing a new one closes the one before.
 */
public class CommonDialog {

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * onConfirm answers the first button label, onCancel the second one (and a cancel by back or
     * outside touch).
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Answers the input dialog and option clicks: onConfirm gets the typed or tapped text, and
     * onCancel gets the cancel button.
     */
    public interface ButtonOption {
        void onConfirm(String text);

        void onCancel();
    }

    private Activity activity;
    private Dialog dialog;
    private ProgressDialog progressDialog;

    public CommonDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * False after release or once the activity is finishing, so no dialog is shown on an activity
     * that is going away.
     */
    private boolean canShow() {
        return activity != null && !activity.isFinishing();
    }

    private void show(Dialog next) {
        // Dismissing the previous dialog fires its dismiss listener, so an alert's DismissCallback
        // also runs when another dialog replaces it or dismiss is called.
        dismissDialog();
        dialog = next;
        dialog.show();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Alert

    public void showMessage(String message, DismissCallback callback) {
        // Back and outside touch both close it, and the message keeps its normal alignment.
        showAlert(message, "确定", true, true, false, callback);
    }

    /**
     * One button. The callback runs once the alert is gone, however it was closed.
     */
    public void showAlert(String message, String button, boolean cancelable, boolean canceledOnTouchOutside,
                          boolean centerMessage, final DismissCallback callback) {
        if (!canShow()) {
            return;
        }
        AlertDialog alert = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(button, null)
                .create();
        alert.setCancelable(cancelable);
        alert.setCanceledOnTouchOutside(canceledOnTouchOutside);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        show(alert);
        // Centering happens after show because the alert's views are built then. centerText
        // ignores anything that is not a TextView, including null.
        if (centerMessage) {
            centerText(alert.findViewById(android.R.id.message));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Confirm

    public void showConfirm(String message, String confirm, String cancel, ConfirmCallback callback) {
        showConfirm(message, confirm, cancel, true, callback);
    }

    public void showConfirm(String message, String confirm, String cancel, boolean cancelable, ConfirmCallback callback) {
        // One cancelable flag sets both back and outside-touch cancelling; there is no title and
        // neither text is centered.
        showConfirm(null, false, message, false, confirm, cancel, cancelable, cancelable, callback);
    }

    /**
     * The first label confirms, the second cancels. A null or empty title shows none.
     */
    public void showConfirm(String title, boolean centerTitle, String message, boolean centerMessage,
                            String confirm, String cancel, boolean cancelable, boolean canceledOnTouchOutside,
                            final ConfirmCallback callback) {
        if (!canShow()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        AlertDialog confirmDialog = builder.create();
        confirmDialog.setCancelable(cancelable);
        confirmDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        show(confirmDialog);
        if (centerTitle) {
            // The platform's title view id is looked up by name at runtime; centerText does
            // nothing unless a TextView comes back.
            centerText(confirmDialog.findViewById(activity.getResources().getIdentifier("alertTitle", "id", "android")));
        }
        if (centerMessage) {
            centerText(confirmDialog.findViewById(android.R.id.message));
        }
    }

    private static void centerText(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Buttons

    /**
     * A bottom sheet of buttons, each closing the sheet after its listener, and a cancel row.
     */
    public void showActionSheet(List<DialogButton> buttons, String cancel) {
        if (!canShow()) {
            return;
        }
        show(new ActionSheetDialog(activity, null, buttons, cancel));
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Input

    public void showInputDialog(String title, String hint, String confirm, String cancel, boolean cancelable,
                                boolean canceledOnTouchOutside, ButtonOption option) {
        if (!canShow()) {
            return;
        }
        InputTextDialog input = new InputTextDialog(activity, InputType.TYPE_CLASS_TEXT, title, hint, confirm, cancel);
        input.setCancelable(cancelable);
        input.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Both buttons share one kind of handler, and onInputButtonClick tells them apart by view
        // id.
        input.getBtnOk().setOnClickListener(InputDialogClickListener.create(this, option, input));
        input.getBtnCancel().setOnClickListener(InputDialogClickListener.create(this, option, input));
        show(input);
    }

    /**
     * btn_ok hands the typed text to onConfirm; any other view cancels. The dialog closes first.
     */
    void onInputButtonClick(ButtonOption option, InputTextDialog input, View view) {
        // The text is read before dismiss so it is captured. The dialog is dismissed directly, so
        // the dialog field keeps it until the next show or dismiss, whose isShowing check then
        // skips it. With a null option, the dialog still closes.
        String text = input.getInputEditText().getText().toString();
        input.dismiss();
        if (option == null) {
            return;
        }
        if (view.getId() == R.id.btn_ok) {
            option.onConfirm(text);
        } else {
            option.onCancel();
        }
    }

    /**
     * btn_cancel cancels; any other view confirms with its text, if it shows one.
     */
    void onOptionClick(ButtonOption option, View view) {
        // Closes whichever dialog is current, whatever view was tapped. A confirming view that is
        // not a TextView yields null text.
        dismissDialog();
        if (option == null) {
            return;
        }
        if (view.getId() == R.id.btn_cancel) {
            option.onCancel();
        } else {
            option.onConfirm(view instanceof TextView ? ((TextView) view).getText().toString() : null);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Progress

    public void showProgress(Context context, String message) {
        showProgress(context, message, true, null);
    }

    public void showProgress(Context context, String message, boolean cancelable,
                             DialogInterface.OnDismissListener onDismissListener) {
        if (!canShow()) {
            return;
        }
        // Any earlier progress dialog is closed first, so only one exists; the dialog slot is left
        // alone.
        hideProgress();
        // A null context falls back to the manager's activity.
        progressDialog = new ProgressDialog(context != null ? context : activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // Outside touch never closes it; cancelable only governs back.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(onDismissListener);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared even when the dialog was already closed, e.g. by back, so a
            // later hideProgress does nothing.
            progressDialog = null;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Lifetime

    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Closes whatever this manager shows, the progress dialog included.
     */
    public void dismiss() {
        dismissDialog();
        hideProgress();
    }

    /**
     * Called when the activity goes away: closes everything and drops the activity.
     */
    public void release() {
        dismiss();
        // Dropping the activity makes canShow false, so later show calls are ignored instead of
        // using a released activity.
        activity = null;
    }
}
