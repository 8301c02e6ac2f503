/*
 * Load-failed placeholder whose whole root view acts as a retry button; its background and text
 * come from resource ids in the arguments, read as in LoadingFragment. A tap checks the network
 * first: when offline it calls showNetworkError, and when online it passes the tap to
 * clickListener if one was set.
 */
package com.ixsaza.candy.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.NetworkUtils;

/**
 * Load-failed state. Tapping anywhere retries, the same way as NetworkErrorFragment.
 */
public class ReloadFragment extends AbsStatusFragment {
    private static final String ARG_BACKGROUND_KEY = "BACKGROUND_PARAM";
    private static final String ARG_DESCRIPTION_KEY = "DESCRIPTION_PARAM";

    /**
     * The listener is created with the fragment and attached to the root in onCreateView, so the
     * network check runs on every tap, not once.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkActive(getActivity())) {
                showNetworkError();
            } else if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    };

    /**
     * A background of 0 keeps the layout's own; a description of 0 shows the default reload text.
     */
    public static ReloadFragment createWithArgs(int backgroundRes, int descriptionRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_BACKGROUND_KEY, backgroundRes);
        args.putInt(ARG_DESCRIPTION_KEY, descriptionRes);
        ReloadFragment fragment = new ReloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reload, container, false);
        // The listener is set on the root view, so a tap anywhere in the layout counts as a retry.
        view.setOnClickListener(retryListener);
        Bundle args = getArguments();
        // Without arguments both ids are 0, giving the layout's background and the default retry
        // text.
        int backgroundRes = args == null ? 0 : args.getInt(ARG_BACKGROUND_KEY);
        int descriptionRes = args == null ? 0 : args.getInt(ARG_DESCRIPTION_KEY);
        if (backgroundRes > 0) {
            view.setBackgroundResource(backgroundRes);
        }
        ((TextView) view.findViewById(R.id.reload_text)).setText(descriptionRes > 0 ? descriptionRes : R.string.load_failed_retry);
        return view;
    }
}
