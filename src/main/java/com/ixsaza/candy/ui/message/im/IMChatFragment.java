/*
 * Specializes the chat screen for the peer given to newInstance. The top bar gets a back button, a
 * right icon that opens the peer's profile, and a title area whose tap offers an action sheet with
 * a single report entry. newInstance stores the peer id under the argument key that the base class
 * reads in onCreate.
 */
package com.ixsaza.candy.ui.message.im;

import android.os.Bundle;
import android.view.View;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.common.widget.dialog.DialogButton;

import app.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

public class IMChatFragment extends BaseChatFragment {

    public static IMChatFragment newInstance(long peerUid) {
        IMChatFragment fragment = new IMChatFragment();
        Bundle args = new Bundle();
        args.putLong(PEER_ID_KEY, peerUid);
        // The id goes into the arguments rather than a field, so it survives the fragment being
        // recreated.
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected void initViews() {
        super.initViews();
        mTopbar.setActivityBackButton(getActivity());
        mTopbar.initRightImage();

        View.OnClickListener cl = this::openPeerProfile;
        mTopbar.setRightIconWithListener(R.drawable.icon_im_more_selector, cl);

        View.OnClickListener vcl = this::onTopbarCenterClick;
        mTopbar.getCenterViewParent().setOnClickListener(vcl);
        // Both the center container and its inner view get the listener, so a tap on either one
        // opens the dialog.
        mTopbar.getCenterView().setOnClickListener(vcl);

        // The stored session is marked read when views are set up and again on every pause.
        markSessionRead();
    }

    final void onTopbarCenterClick(View v) {
        showReportDialog();
    }

    private void openPeerProfile(View v) {
        Navigator.openUserInfo(getContext(), peerId);
    }

    @Override public void onPause() {
        markSessionRead();
        super.onPause();
    }

    @Override protected void showPeerInfo(UserInfo user) {
        super.showPeerInfo(user);
    }

    private void showReportDialog() {
        // The action sheet holds one button that opens the report screen for this peer; the cancel
        // label is passed separately.
        DialogButton reportButton = new DialogButton("举报对方", new DialogButton.ButtonClickListener() {
            @Override public void onButtonClick(int which, Object data) {
                Navigator.openReportUser(getContext(), peerId);
            }
        });
        List<DialogButton> dialogButtons = new ArrayList<>();
        dialogButtons.add(reportButton);
        ((BaseActivity) getActivity()).getDialog().showActionSheet(dialogButtons, "取消");
    }
}
