/*
 * Click listener that passes every click to UserInfoFragment.onBackClick; UserInfoFragment sets it
 * on the top bar's left back icon in initViews.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;

final class UserInfoBackListener implements View.OnClickListener {
    private final UserInfoFragment fragment;

    private UserInfoBackListener(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onBackClick(view);
    }

    public static View.OnClickListener of(UserInfoFragment userInfoFragment) {
        return new UserInfoBackListener(userInfoFragment);
    }
}
