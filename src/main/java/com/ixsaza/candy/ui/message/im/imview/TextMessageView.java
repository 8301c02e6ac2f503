/*
 * A chat message row whose body holds text and an animated-image view inside a bubble container.
 * It follows the same flow as the image row: the base constructor calls inflateContent, which
 * inflates the left or right text layout, binds the views and picks the container background from
 * the theme and side. Callers fill the content through the getters; the sender-status view exists
 * only on right-side rows.
 */
package com.ixsaza.candy.ui.message.im.imview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;

import app.theme.ThemeManager;

/**
 * Text Message View.
 */
public class TextMessageView extends MessageView {
    @BindView(R.id.message_view_text_tv)
    BQMMTextView mMessageViewTextTv;
    @BindView(R.id.message_view_text_gif)
    GifMovieView mMessageViewTextGif;
    @BindView(R.id.message_view_text_container)
    RelativeLayout mMessageViewTextContainer;
    /**
     * Looked up by hand, and only in the right layout, so it is null on left-side rows; like the
     * bound fields it must have no initializer.
     */
    TextView senderStatus;

    public TextMessageView(Context context, int direction) {
        super(context, direction);
    }

    public TextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists from API 21, hence the target-API mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View inflateContent(LayoutInflater inflater, int direction) {
        View inflate = null;
        boolean isRight = false;
        if (direction == MessageView.DIRECTION_LEFT) {
            inflate = inflater.inflate(R.layout.item_message_view_text_left, this);
        } else if (direction == MessageView.DIRECTION_RIGHT) {
            // With this as the root, inflate attaches the layout and returns this row, so the
            // lookup below covers every child.
            inflate = inflater.inflate(R.layout.item_message_view_text_right, this);
            isRight = true;
            senderStatus = (TextView) inflate.findViewById(R.id.message_view_sender_status);
        }

        // Must happen before the background call below, which dereferences the container field.
        ButterKnife.bind(this, this);

        // Example: a right-side row gets the red sender bubble under the girl theme and the blue
        // one otherwise; a left-side row always gets the received bubble.
        if(ThemeManager.getInstance().isGirlTheme()){
            mMessageViewTextContainer.setBackgroundResource(isRight ? R.drawable.bg_g_im_sender_bubble_red : R.drawable.bg_im_received_bubble);
        }else{
            mMessageViewTextContainer.setBackgroundResource(isRight ? R.drawable.bg_b_im_sender_bubble_blue : R.drawable.bg_im_received_bubble);
        }

        return inflate;
    }

    public BQMMTextView getMessageViewTextTv() {
        return mMessageViewTextTv;
    }

    public GifMovieView getMessageViewTextGif() {
        return mMessageViewTextGif;
    }

    public RelativeLayout getMessageViewTextContainer() {
        return mMessageViewTextContainer;
    }

    /**
     * Returns null when the row is left-side.
     */
    public TextView getMessageViewSenderStatus() {
        return senderStatus;
    }

}
