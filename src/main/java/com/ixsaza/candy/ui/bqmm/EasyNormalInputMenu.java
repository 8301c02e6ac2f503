/*
 * The concrete input menu: it inflates its layout into itself and assigns every view field of the
 * base class. initViews runs from the base constructor before listeners are wired, so editText,
 * emojiIcon, moreIcon and extendMenu must resolve. With only a Context constructor, it is created
 * in code, not from XML.
 */
package com.ixsaza.candy.ui.bqmm;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixsaza.candy.R;

public class EasyNormalInputMenu extends EasyBaseInputMenu {

  public EasyNormalInputMenu(Context context) {
    super(context);
  }

  @Override
  protected void initViews() {
    rootView = LayoutInflater.from(getContext()).inflate(R.layout.ease_normal_input_menu, this, true);
    primaryMenu = rootView.findViewById(R.id.primary_menu);
    editText = (BQMMEditView) rootView.findViewById(R.id.bqmm_edittext);
    emojiIcon = (ImageView) rootView.findViewById(R.id.face);
    sendButton = (BQMMSendButton) rootView.findViewById(R.id.btn_send);
    keyboard = (BQMMKeyboard) rootView.findViewById(R.id.keyboard);
    extendContainer = rootView.findViewById(R.id.menu_container);
    extendMenu = (EaseChatExtendMenu) rootView.findViewById(R.id.extend_menu);
    moreIcon = (ImageView) rootView.findViewById(R.id.btn_more);
  }
}
