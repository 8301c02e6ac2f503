/*
 * Leaves all behavior to CRBaseComponent: onCreateView returns the base class's view unchanged and
 * initViews is empty, so this component sets up no views or data of its own.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CRGiftComponent extends CRBaseComponent {

    @Override
    @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override protected void initViews() {
    }
}
