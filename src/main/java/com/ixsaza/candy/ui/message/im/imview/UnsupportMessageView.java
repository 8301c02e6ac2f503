/*
 * Shows a text-only chat bubble whose background depends on its side and the current theme.
 * inflateContent attaches the left or right layout by type and binds the two annotated fields. It
 * then picks the container background from the sent or received side and from ThemeManager's
 * theme. Getters expose the widgets afterwards.
 */
package com.ixsaza.candy.ui.message.im.imview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;

import app.theme.ThemeManager;

public class UnsupportMessageView extends MessageView {
    @BindView(R.id.message_view_text_tv)
    TextView messageViewTextTv;
    // Only present in the right-hand (sent) layout
    TextView senderStatus;
    @BindView(R.id.message_view_text_container)
    RelativeLayout messageViewTextContainer;

    public UnsupportMessageView(Context context, int type) {
        super(context, type);
    }

    public UnsupportMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnsupportMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UnsupportMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View inflateContent(LayoutInflater inflater, int type) {
        // isSender is set only on the sent branch, and it later selects a sender bubble over the
        // received one.
        boolean isSender = false;
        View root = null;
        if (type == 0) {
            root = inflater.inflate(R.layout.item_message_view_unsupport_left, this);
        } else if (type == 1) {
            root = inflater.inflate(R.layout.item_message_view_unsupport_right, this);
            // root is this view here, since inflate with a parent returns the parent, so this
            // search covers the attached layout.
            this.senderStatus = (TextView) root.findViewById(R.id.message_view_sender_status);
            isSender = true;
        }
        ButterKnife.bind(this, (View) this);
        // Sent bubbles follow the current theme colour, received ones always use the same bubble
        if (ThemeManager.getInstance().isGirlTheme()) {
            this.messageViewTextContainer.setBackgroundResource(isSender ? R.drawable.bg_g_im_sender_bubble_red : R.drawable.bg_im_received_bubble);
        } else {
            this.messageViewTextContainer.setBackgroundResource(isSender ? R.drawable.bg_b_im_sender_bubble_blue : R.drawable.bg_im_received_bubble);
        }
        return root;
    }

    public TextView getMessageViewSenderStatus() {
        return this.senderStatus;
    }

    public TextView getMessageViewTextTv() {
        return this.messageViewTextTv;
    }

    public RelativeLayout getMessageViewTextContainer() {
        return this.messageViewTextContainer;
    }
}
