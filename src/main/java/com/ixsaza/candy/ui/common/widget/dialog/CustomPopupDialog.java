/*
 * Shows a centered popup listing DialogButtons under an optional message. The constructor calls
 * show() and then inflates the layout and installs it with window.setContentView. After that it
 * appends each button below its own divider. A button with a listener calls it with its tag and
 * data and then dismisses; a button without one becomes a gray, left-aligned, indented row.
 */
package com.ixsaza.candy.ui.common.widget.dialog;

import android.app.AlertDialog;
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

public class CustomPopupDialog extends AlertDialog implements View.OnClickListener {
    @SuppressWarnings("unused")
    private TextView titleView;
    private ViewGroup rootView;
    private ViewGroup moreLayout;
    private TextView messageView;

    @SuppressWarnings("unused")
    private View dividerView;

    public CustomPopupDialog(Context mContext, String message, List<DialogButton> buttons) {
        super(mContext);
        show();
        rootView = (ViewGroup) View.inflate(getContext(),R.layout.layout_custom_popup_dialog, null);
        moreLayout = (ViewGroup) rootView.findViewById(R.id.ll_more);
        messageView = (TextView) rootView.findViewById(R.id.tv_message);

        final Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setContentView(rootView);
        // The message appears only when there is at least one button. A divider comes before every
        // button, the first one included, so buttons A and B give divider, A, divider, B.
        if (buttons != null && buttons.size() > 0) {
            if (message != null && !message.isEmpty()) {
                setMessage(message);
            }
            moreLayout.setVisibility(View.VISIBLE);
            for (DialogButton more : buttons) {
                addDivider();
                addButton(more);
            }
        }


    }

    @Override
    public void onClick(View arg0) {
    }

    /**
     * 设置对话框要显示的内容
     */
    public CustomPopupDialog setMessage(String msg) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
        return this;
    }


    public void addButton(final DialogButton button) {
        TextView moreBtn =
                (TextView) LayoutInflater.from(getContext()).inflate(button.layoutRes, moreLayout, false);
        moreBtn.setText(button.text);
        // The highlight color is applied first, so a highlighted button that has no listener ends
        // up with the gray color set below.
        if (button.type == DialogButton.TYPE_HIGHLIGHT) {
            moreBtn.setTextColor(getContext().getResources().getColorStateList(R.color.dialog_bottom_btn_color));
        }
        if (button.listener != null) {
            moreBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    button.listener.onButtonClick(button.tag,button.data);
                    CustomPopupDialog.this.dismiss();
                }
            });
        } else {
            // Without a listener the row gets no click handler, so a tap neither reports nor
            // dismisses. It is drawn gray, left-aligned and indented by two ideographic spaces
            // (U+3000).
            moreBtn.setTextColor(getContext().getResources().getColor(R.color.common_color_7));
            moreBtn.setGravity(Gravity.LEFT);
            String padding = "\u3000\u3000";
            moreBtn.setText(padding + button.text);
        }
        moreLayout.addView(moreBtn, moreLayout.getChildCount());
    }

    public void addDivider() {
        View moreBtn = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_popup_dialog_divider, moreLayout, false);
        moreBtn.setVisibility(View.VISIBLE);
        moreLayout.addView(moreBtn, moreLayout.getChildCount());
    }
}
