/*
 * Empty-result status fragment that shows an optional icon and tip text and retries on tap.
 * createWithArgs stores both in the arguments bundle. onCreateView reads them from saved state
 * when present, otherwise from the arguments, and hides each part that is absent.
 * onSaveInstanceState writes them back under the same keys. A tap works as in the network-error
 * screen.
 */
package com.ixsaza.candy.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsaza.candy.R;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import com.ixsaza.framework.utils.ViewUtils;

public class NoDataFragment extends AbsStatusFragment {
    private static final String ARG_TIP_KEY = "TIP_PARAM";
    private static final String ARG_DRAWABLE_KEY = "DRAWABLE_PARAM";

    private CharSequence tip;
    private int drawableRes;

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

    public static NoDataFragment newInstance() {
        NoDataFragment fragment = new NoDataFragment();
        return fragment;
    }

    public static NoDataFragment createWithArgs(int drawableRes, CharSequence tip) {
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TIP_KEY, tip);
        args.putInt(ARG_DRAWABLE_KEY, drawableRes);
        NoDataFragment fragment = new NoDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_no_data, container, false);
        view.setOnClickListener(retryListener);

        // Saved state wins over arguments so the values survive re-creation; with neither, tip
        // stays null and drawableRes stays 0, which hides the icon.
        final Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            tip = args.getCharSequence(ARG_TIP_KEY);
            // The icon_empty1 default applies only when reading arguments that lack the key; saved
            // state without it gives 0, which hides the icon.
            drawableRes = args.getInt(ARG_DRAWABLE_KEY, savedInstanceState != null ? 0 : R.drawable.icon_empty1);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.no_data_icon);
        // Any value of 0 or less hides the icon instead of loading a drawable.
        if (drawableRes > 0) {
            imageView.setImageDrawable(getResources().getDrawable(drawableRes));
            ViewUtils.setVisibility(imageView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(imageView, View.GONE);
        }

        TextView noDataTextView = (TextView) view.findViewById(R.id.no_data_text);
        if (!CollectionUtils.isEmpty(tip)) {
            noDataTextView.setText(tip);
            ViewUtils.setVisibility(noDataTextView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(noDataTextView, View.GONE);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same keys that onCreateView reads, so a re-created fragment shows the same icon and tip.
        outState.putCharSequence(ARG_TIP_KEY, tip);
        outState.putInt(ARG_DRAWABLE_KEY, drawableRes);
    }
}
