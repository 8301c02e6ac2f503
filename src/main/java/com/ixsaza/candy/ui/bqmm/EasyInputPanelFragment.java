/*
 * A fragment that hosts an input menu made by createInputMenu. Callback, text, max length and the
 * more-icon flag are stored so that values set before onCreateView are applied when the view is
 * built. Each setter also applies its value at once if the menu already exists. onDestroy releases
 * the menu's BQMM registration.
 */
package com.ixsaza.candy.ui.bqmm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsaza.framework.utils.StringUtils;

public class EasyInputPanelFragment extends Fragment {
  private EasyBaseInputMenu inputMenu;

  private EasyBaseInputMenu.InputMenuCallback callback;

  private String text;

  /**
   * -1 means no length filter.
   */
  private int maxLength = -1;

  /**
   * Defaults to false, so the send button shows instead of the more icon unless this is enabled.
   */
  private boolean moreIconEnabled;

  public static EasyInputPanelFragment newInstance() {
    return new EasyInputPanelFragment();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    inputMenu = createInputMenu();
    inputMenu.setCallback(callback);
    inputMenu.setMoreIconEnabled(moreIconEnabled);
    if (maxLength != -1) {
      inputMenu.getBQMMEditView()
          .setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    // Moves the caret to the end so typing continues after the restored text.
    inputMenu.getBQMMEditView().setText(text);
    if (StringUtils.isNotEmpty(text)) {
      inputMenu.getBQMMEditView().setSelection(inputMenu.getBQMMEditView().length());
    }

    setupInputView();
    return inputMenu;
  }

  protected EasyBaseInputMenu createInputMenu() {
    return new EasyNormalInputMenu(getContext());
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Undoes initBQMM so the singleton manager drops this menu's views and listener.
   */
  @Override
  public void onDestroy() {
    if (inputMenu != null) {
      inputMenu.releaseBQMM();
    }
    super.onDestroy();
  }

  public void setCallback(EasyBaseInputMenu.InputMenuCallback callback) {
    this.callback = callback;
    if (inputMenu != null) {
      inputMenu.setCallback(callback);
    }
  }

  /**
   * Requires the view to have been created. Returns true only when open panels were closed.
   */
  public boolean dismissExtendMenu() {
    if (inputMenu.isExtendContainerVisible()) {
      inputMenu.hideAllPanels();
      return true;
    }

    return false;
  }

  public InputMenu getInputMenu() {
    return inputMenu;
  }

  /**
   * Only works after onCreateView; inputMenu is null before that.
   */
  public void addMenuItem(int menuTitle, int menuIcon, int menuAction) {
    inputMenu.addMenuItem(menuTitle, menuIcon, menuAction);
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
    if (inputMenu != null) {
      inputMenu.getBQMMEditView().setText(text);
      if (StringUtils.isNotEmpty(text)) {
        inputMenu.getBQMMEditView().setSelection(inputMenu.getBQMMEditView().length());
      }
    }
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
    if (inputMenu != null) {
      // -1 replaces all filters with an empty array, which also removes any other filters.
      inputMenu.getBQMMEditView().setFilters(maxLength != -1
          ? new InputFilter[] { new InputFilter.LengthFilter(maxLength) }
          : new InputFilter[0]);
    }
  }

  public void setMoreIconEnabled(boolean moreIcon) {
    this.moreIconEnabled = moreIcon;
    if (inputMenu != null) {
      inputMenu.setMoreIconEnabled(moreIconEnabled);
    }
  }

  private void setupInputView() {
  }
}
