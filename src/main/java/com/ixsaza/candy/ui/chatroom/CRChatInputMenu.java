/*
 * Builds the chat room's input bar by inflating its layout into itself and filling the base input
 * menu's view fields from it. The emoji icon then starts in its inactive look.
 */
package com.ixsaza.candy.ui.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.bqmm.EaseChatExtendMenu;
import com.ixsaza.candy.ui.bqmm.EasyBaseInputMenu;

public class CRChatInputMenu extends EasyBaseInputMenu {

    public CRChatInputMenu(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // With attachToRoot true, the layout's children hang directly under this menu, and the
        // returned rootView is the menu itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_cr_chat_input_menu, this, true);

        // Each view is looked up in the inflated layout, and each cast requires the view there to
        // be of that type.
        primaryMenu = rootView.findViewById(R.id.primary_menu);
        editText = (BQMMEditView) rootView.findViewById(R.id.bqmm_edittext);
        emojiIcon = (ImageView) rootView.findViewById(R.id.face);
        sendButton = (BQMMSendButton) rootView.findViewById(R.id.btn_send);
        keyboard = (BQMMKeyboard) rootView.findViewById(R.id.keyboard);
        extendContainer = rootView.findViewById(R.id.menu_container);
        extendMenu = (EaseChatExtendMenu) rootView.findViewById(R.id.extend_menu);
        moreIcon = (ImageView) rootView.findViewById(R.id.btn_more);

        setEmojiIconActive(false);
    }

    @Override
    protected void setEmojiIconActive(boolean active) {
        // Only the drawable changes here; the active state is not stored.
        if (active) {
            emojiIcon.setImageResource(R.drawable.icon_chatroom_emoticon_selected);
        } else {
            emojiIcon.setImageResource(R.drawable.icon_chatroom_emoticon);
        }
    }
}
