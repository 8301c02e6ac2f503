/*
 * Hosts a CRChatInputMenu as this fragment's view and holds the callback, emoji flag, text, hint
 * and maximum length it should use. Each setter stores its value and also applies it at once when
 * the menu already exists. onCreateView applies whatever was stored, so callers can configure the
 * fragment before or after its view is created. In onDestroy the menu's releaseBQMM is called.
 */
package com.ixsaza.candy.ui.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsaza.candy.ui.bqmm.EasyBaseInputMenu;
import com.ixsaza.candy.ui.bqmm.InputMenu;
import com.ixsaza.framework.utils.StringUtils;

public class CRChatInputPanelFragment extends Fragment {
    private CRChatInputMenu menu;
    private EasyBaseInputMenu.InputMenuCallback callback;
    private boolean emojiEnabled;
    private String text;
    private String hint;
    /**
     * -1 means no length limit; any other value installs an InputFilter.LengthFilter on the edit
     * view.
     */
    private int maxLength = -1;

    public static CRChatInputPanelFragment newInstance() {
        return new CRChatInputPanelFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new menu is built on every view creation, so stored values must be reapplied below
        // instead of living only on the old view.
        menu = createInputMenu();
        menu.setCallback(callback);

        menu.setMoreIconEnabled(emojiEnabled);

        // With the default -1 no filter is installed here, so the edit view keeps its own filters.
        if (maxLength != -1)
            menu.getBQMMEditView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        menu.getBQMMEditView().setText(this.text);

        if (StringUtils.isNotEmpty(this.hint))
            menu.getBQMMEditView().setHint(this.hint);

        // Places the cursor after the restored text, e.g. text "hello" puts the selection at 5;
        // the check skips this for null or empty text.
        if (StringUtils.isNotEmpty(this.text))
            menu.getBQMMEditView().setSelection(menu.getBQMMEditView().length());

        initViews();
        return menu;
    }

    /**
     * Subclasses can override this to supply a different menu; the result becomes the fragment's
     * root view.
     */
    protected CRChatInputMenu createInputMenu() {
        return new CRChatInputMenu(getContext());
    }

    private void initViews() {
        //nothing
    }

    @Override
    public void onDestroy() {
        // menu is null when no view was ever created, so the release is skipped then.
        if (menu != null)
            menu.releaseBQMM();
        super.onDestroy();
    }

    public void setCallback(EasyBaseInputMenu.InputMenuCallback callback) {
        this.callback = callback;
        if (menu != null)
            menu.setCallback(callback);
    }

    /**
     * Returns true only when the extended container was visible and has now been hidden; it reads
     * menu directly, so the view must already be created.
     */
    public boolean handleBackPressed() {
        boolean result = false;
        if (menu.isExtendContainerVisible()) {
            menu.hideAllPanels();
            result = true;
        }
        return result;
    }

    public InputMenu getInputMenu() {
        return menu;
    }

    public void updateLayout(int alwaysAsAction, int enabledIconResid, int disabledIconResid) {
        menu.addMenuItem(alwaysAsAction, enabledIconResid, disabledIconResid);
    }

    public void setEmojiEnabled(boolean emojiEnabled) {
        this.emojiEnabled = emojiEnabled;
        if (menu != null)
            menu.setMoreIconEnabled(emojiEnabled);
    }

    public void setText(String text) {
        this.text = text;

        if (menu != null) {
            menu.getBQMMEditView().setText(text);
            if (StringUtils.isNotEmpty(this.text))
                menu.getBQMMEditView().setSelection(menu.getBQMMEditView().length());
        }
    }

    public void setHint(String hint) {
        this.hint = hint;

        if (menu != null)
            menu.getBQMMEditView().setHint(this.hint);
    }

    /**
     * Passing -1 replaces the filters with an empty array, which clears every filter on the edit
     * view, including any that were not set here.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (menu != null)
            menu.getBQMMEditView().setFilters(maxLength != -1
                    ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
    }
}
