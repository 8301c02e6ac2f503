/*
 * A chat message row whose body is an image inside a bubble container. MessageView's constructor
 * calls inflateContent, which picks the left or right layout from the direction and binds the
 * views with Butter Knife. It then sets the container background from the current theme and side.
 * Only right-side rows look up a sender-status text view; callers use the getters to fill in the
 * image.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixsaza.candy.R;

import app.theme.ThemeManager;

/**
 * Image Message View.
 */
public class ImageMessageView extends MessageView {

    @BindView(R.id.message_view_image_content)
    RoundedImageView mMessageViewImageContent;
    @BindView(R.id.message_view_image_container)
    RelativeLayout mMessageViewImageContainer;
    /**
     * Set only for DIRECTION_RIGHT and stays null on left-side rows. It has no initializer because
     * inflateContent runs inside the superclass constructor, and an initializer would run
     * afterwards and reset it.
     */
    TextView senderStatus;

    public ImageMessageView(Context context, int direction) {
        super(context, direction);
    }

    public ImageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View inflateContent(LayoutInflater inflater, int direction) {
        View inflate = null;
        boolean isRight = false;
        // Only the two DIRECTION constants select a layout.
        if (direction == MessageView.DIRECTION_LEFT) {
            inflate = inflater.inflate(R.layout.item_message_view_image_left, this);
        } else if (direction == MessageView.DIRECTION_RIGHT) {
            // With this as the root, inflate attaches the layout and returns this row, so the
            // findViewById below searches every child.
            inflate = inflater.inflate(R.layout.item_message_view_image_right, this);
            isRight = true;
            senderStatus = (TextView) inflate.findViewById(R.id.message_view_sender_status);
        }

        // Bound here, before the base init binds again, because the container field is
        // dereferenced just below.
        ButterKnife.bind(this, this);

        // Example: a right-side row gets the red sender bubble under the girl theme and the blue
        // one otherwise; a left-side row gets the received bubble under either theme.
        if(ThemeManager.getInstance().isGirlTheme()){
            mMessageViewImageContainer.setBackgroundResource(isRight ? R.drawable.bg_g_im_sender_img_bubble_red : R.drawable.bg_im_received_img_bubble);
        }else{
            mMessageViewImageContainer.setBackgroundResource(isRight ? R.drawable.bg_b_im_sender_img_bubble_blue : R.drawable.bg_im_received_img_bubble);
        }

        return inflate;
    }

    public RoundedImageView getMessageViewImageContent() {
        return mMessageViewImageContent;
    }

    public RelativeLayout getMessageViewImageContainer() {
        return mMessageViewImageContainer;
    }

    /**
     * Returns null for left-side rows.
     */
    public TextView getMessageViewSenderStatus() {
        return senderStatus;
    }
}
