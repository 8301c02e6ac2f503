/*
 * Routes clicks to UserInfoFragment.onMoreClick; the fragment installs it on the right icon shown
 * for another user's profile, where it opens the action sheet.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;

final class UserInfoMoreListener implements View.OnClickListener {
    private final UserInfoFragment fragment;

    private UserInfoMoreListener(UserInfoFragment userInfoFragment) {
        this.fragment = userInfoFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onMoreClick(view);
    }

    public static View.OnClickListener of(UserInfoFragment userInfoFragment) {
        return new UserInfoMoreListener(userInfoFragment);
    }
}
