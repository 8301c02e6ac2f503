/*
 * Network-error status fragment whose whole view acts as a retry button. A tap re-checks
 * connectivity first. With no active network it shows the error toast again; otherwise it forwards
 * the click to the listener set through setClickListener, if there is one.
 */
package com.ixsaza.candy.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.NetworkUtils;

public class NetworkErrorFragment extends AbsStatusFragment {

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkActive(getActivity())) {
                showNetworkError();
            } else {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }
    };

    public static NetworkErrorFragment newInstance() {
        NetworkErrorFragment fragment = new NetworkErrorFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_network_error, container, false);
        // The listener sits on the root view, so a tap anywhere on the layout counts as a retry.
        view.setOnClickListener(retryListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
