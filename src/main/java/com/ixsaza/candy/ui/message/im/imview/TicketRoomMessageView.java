/*
 * Renders a ticket room message as a chat bubble. When inflateContent runs with a type, it
 * attaches the matching layout to this view, and ButterKnife then fills the annotated widget
 * fields through the binder. Getters expose those widgets to whatever fills in the content.
 * senderStatus is looked up by hand only for the sent layout, so its getter returns null for
 * received bubbles.
 */
package com.ixsaza.candy.ui.message.im.imview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;

/**
 * Chat bubble for a ticket room message. inflateContent's type selects the received (0, left) or sent
 * (1, right) layout.
 */
public class TicketRoomMessageView extends MessageView {
    @BindView(R.id.blue_bg)
    ImageView blueBg;
    @BindView(R.id.avater)
    ImageView avater;
    @BindView(R.id.room_name)
    TextView roomName;
    @BindView(R.id.room_online)
    TextView roomOnline;
    // Only present in the right-hand (sent) layout
    TextView senderStatus;
    @BindView(R.id.message_view_ticket_room_container)
    FrameLayout messageViewTicketRoomContainer;

    public TicketRoomMessageView(Context context, int type) {
        super(context, type);
    }

    public TicketRoomMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TicketRoomMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TicketRoomMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View inflateContent(LayoutInflater inflater, int type) {
        // root stays null when type is neither 0 nor 1. In that case nothing is inflated, and the
        // bind below fails on its required ids.
        View root = null;
        if (type == 0) {
            root = inflater.inflate(R.layout.item_message_view_ticket_room_left, this);
        } else if (type == 1) {
            root = inflater.inflate(R.layout.item_message_view_ticket_room_right, this);
            // The lookup runs on this view rather than on a child. This works because inflate with
            // a parent attaches the layout's views under this view.
            this.senderStatus = (TextView) findViewById(R.id.message_view_sender_status);
        }
        // Binding must follow inflation, because before the layout is attached none of the
        // required ids can be found.
        ButterKnife.bind(this, (View) this);
        return root;
    }

    public ImageView getBlueBg() {
        return this.blueBg;
    }

    public ImageView getAvater() {
        return this.avater;
    }

    public TextView getRoomName() {
        return this.roomName;
    }

    public TextView getRoomOnline() {
        return this.roomOnline;
    }

    public FrameLayout getMessageViewTicketRoomContainer() {
        return this.messageViewTicketRoomContainer;
    }

    public TextView getMessageViewSenderStatus() {
        return this.senderStatus;
    }
}
