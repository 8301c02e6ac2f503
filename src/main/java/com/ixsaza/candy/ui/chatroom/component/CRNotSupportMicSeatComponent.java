/*
 * Mic seat component for rooms that have no seats. It inflates a fixed layout, binds it and gives
 * micSeatViews an empty map. initViews does nothing.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixsaza.candy.R;

public class CRNotSupportMicSeatComponent extends BaseMSComponent {

    /**
     * Takes no arguments and sets none on the new fragment.
     */
    public static final CRNotSupportMicSeatComponent newInstance() {
        CRNotSupportMicSeatComponent fragment = new CRNotSupportMicSeatComponent();

        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cr_notsupport_ms, container, false);

        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    protected void bindContentView(View rootView) {
        // An empty map rather than null, so get() on micSeatViews returns null for every key
        // instead of failing.
        this.micSeatViews = new SparseArray<>();
    }

    /**
     * There are no seat views to set up.
     */
    @Override
    protected void initViews() {

    }
}
