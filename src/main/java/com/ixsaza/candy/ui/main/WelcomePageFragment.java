/*
 * Shows one welcome page. newInstance stores the page index in the arguments, and onCreate reads
 * it back. onCreateView inflates the layout and binds parent. initViews then picks the page's
 * background.
 */
package com.ixsaza.candy.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.BaseFragment;

public class WelcomePageFragment extends BaseFragment {
    @BindView(R.id.parent)
    CoordinatorLayout parent;
    /**
     * Page index read from the arguments. 0 and 1 have backgrounds, and other values keep the
     * layout's own.
     */
    private int page;

    /**
     * The index goes into the arguments Bundle because Android keeps fragment arguments when it
     * re-creates the fragment, so the index is not lost.
     */
    public static WelcomePageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        WelcomePageFragment fragment = new WelcomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null if the fragment was built without newInstance, and then this line
        // throws a NullPointerException.
        page = getArguments().getInt("page");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The splash activity's layout is reused for each page. It must contain a
        // CoordinatorLayout with id parent.
        View view = inflater.inflate(R.layout.activity_splash, container, false);
        ButterKnife.bind(WelcomePageFragment.this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // For example, page 2 matches neither branch, so its background stays unchanged. parent
        // must already be bound here, or this throws a NullPointerException.
        if (page == 0) {
            parent.setBackgroundResource(R.drawable.bg_launch1);
        } else if (page == 1) {
            parent.setBackgroundResource(R.drawable.bg_launch2);
        }
    }
}
