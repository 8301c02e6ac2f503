/*
 * Routes clicks to UserInfoFragment.onEditClick. The fragment installs it behind both the edit and
 * the save label, so onEditClick decides what a click means from the current mode.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;

final class UserInfoEditListener implements View.OnClickListener {
    private final UserInfoFragment fragment;

    private UserInfoEditListener(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onEditClick(view);
    }

    public static View.OnClickListener of(UserInfoFragment userInfoFragment) {
        return new UserInfoEditListener(userInfoFragment);
    }
}
