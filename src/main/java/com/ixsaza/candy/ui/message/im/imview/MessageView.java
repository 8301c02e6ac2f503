/*
 * Base for vertical chat message rows: a shared container layout holding a header text, followed
 * by side-specific content that each subclass inflates. The side comes either from the direction
 * constructor argument or from index 0 of the MessageView styleable. Every constructor ends in
 * init, which inflates the container, asks the subclass for its content and binds the header.
 */
package com.ixsaza.candy.ui.message.im.imview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;

/**
 * CHAT Base message view.
 */
public abstract class MessageView extends LinearLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;


    @BindView(R.id.message_view_header)
    TextView mMessageViewHeader;
    /**
     * Read by init; it stays DIRECTION_LEFT when neither the argument nor the attribute sets it.
     */
    private int direction = DIRECTION_LEFT;

    public MessageView(Context context, int direction) {
        super(context);
        this.direction = direction;
        init(context);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(context, attrs);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFromAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MessageView);
        // Index 0 of the MessageView styleable array; a missing attribute yields DIRECTION_LEFT.
        direction = a.getInt(0, MessageView.DIRECTION_LEFT);
        // The TypedArray is recycled before init, so it is returned even if inflation later fails.
        a.recycle();

        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The container is added first, so the header sits above the content in this vertical
        // layout.
        inflater.inflate(R.layout.item_message_view_container, this, true);

        // This runs before the subclass constructor body. Any subclass field that inflateContent
        // sets must therefore have no initializer, or the initializer would overwrite it.
        inflateContent(inflater, direction);

        // Binds again after the content is attached, so the header field is filled for this row.
        ButterKnife.bind(this, this);
    }

    public int getDirection() {
        return direction;
    }

    public abstract View inflateContent(LayoutInflater inflater, int direction);

    public TextView getMessageViewHeader() {
        return mMessageViewHeader;
    }
}
