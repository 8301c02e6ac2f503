/*
 * Loading placeholder whose background and text come from resource ids stored as arguments by
 * createWithArgs and read back in onCreateView.
 */
package com.ixsaza.candy.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsaza.candy.R;

/**
 * Loading state: a progress spinner over an optional background, with a line of text.
 */
public class LoadingFragment extends AbsStatusFragment {
    private static final String ARG_BACKGROUND_KEY = "BACKGROUND_PARAM";
    private static final String ARG_DESCRIPTION_KEY = "DESCRIPTION_PARAM";

    /**
     * A background of 0 keeps the layout's own; a description of 0 shows the default loading text.
     */
    public static LoadingFragment createWithArgs(int backgroundRes, int descriptionRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_BACKGROUND_KEY, backgroundRes);
        args.putInt(ARG_DESCRIPTION_KEY, descriptionRes);
        LoadingFragment fragment = new LoadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        Bundle args = getArguments();
        // Without arguments both ids are 0, giving the layout's background and the default loading
        // text.
        int backgroundRes = args == null ? 0 : args.getInt(ARG_BACKGROUND_KEY);
        int descriptionRes = args == null ? 0 : args.getInt(ARG_DESCRIPTION_KEY);
        // Only positive ids count, so any non-positive value keeps the layout's background.
        if (backgroundRes > 0) {
            view.setBackgroundResource(backgroundRes);
        }
        ((TextView) view.findViewById(R.id.loading_description)).setText(descriptionRes > 0 ? descriptionRes : R.string.loading);
        return view;
    }
}
