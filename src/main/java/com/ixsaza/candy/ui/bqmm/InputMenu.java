/*
 * Contract that the fragment exposes to callers: panel and keyboard queries, access to each input
 * view, menu items, keyboard control and BQMM registration.
 */
package com.ixsaza.candy.ui.bqmm;

import android.view.View;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

public interface InputMenu {

  boolean isExtendContainerVisible();

  boolean isKeyboardShown();

  void hideAllPanels();

  EaseChatExtendMenu getExtendMenu();

  View getView();

  BQMMEditView getBQMMEditView();

  BQMMKeyboard getBQMMKeyboard();

  ImageView getEmojIconView();

  ImageView getMoreIconView();

  BQMMSendButton getBQMMSendButton();

  View getExtendContainer();

  void addMenuItem(int menuTitle, int menuIcon, int menuAction);

  void setMoreIconEnabled(boolean enabled);

  void hideKeyboard();

  void showKeyboard();

  /**
   * In EasyBaseInputMenu this runs during construction; the fragment calls releaseBQMM from
   * onDestroy.
   */
  void initBQMM();

  void releaseBQMM();
}
