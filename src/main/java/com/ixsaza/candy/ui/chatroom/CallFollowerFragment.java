package com.ixsaza.candy.ui.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.BaseFragment;

/**
 * Fragment that only inflates its layout. It loads nothing, so lazy loading is off and initViews is
 * empty.
 */
public class CallFollowerFragment extends BaseFragment {

    public static CallFollowerFragment newInstance() {
        return new CallFollowerFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_follower, container, false);
    }

    @Override
    protected boolean shouldUseCustomStatusBar() {
        return false;
    }

    @Override
    protected void initViews() {

    }
}
