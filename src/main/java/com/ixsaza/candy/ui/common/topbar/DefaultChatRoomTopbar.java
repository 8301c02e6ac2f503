/*
 * Gives the default bar a chat-room look: chat back icon, transparent background, 17 sp
 * semi-transparent white title.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ixsaza.candy.R;

public class DefaultChatRoomTopbar extends DefaultTopbar{
    public DefaultChatRoomTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setLeftIcon, which changes nothing unless the left slot holds an
        // ImageView.
        initLeftImage();
        setLeftIcon(R.drawable.icon_chatroom_default_back_selector);
        getTopbarBaseParent().setBackgroundColor(0x00000000);
        setBackgroundColor(0x00000000);
        getCenterText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        getCenterText().setTextColor(0xb2ffffff);
    }
}
