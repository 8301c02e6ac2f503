/*
 * Lets the user pick someone they follow, add an optional comment, and send the choice back to the
 * calling activity. initViews places a FollowFragment in the follow_fragment container and
 * registers this fragment as its listener. When an item is selected, the user and any comment are
 * packed into an Intent. That Intent is set as the RESULT_OK result, and the activity is finished.
 */
package com.ixsaza.candy.ui.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.me.FollowFragment;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;

public class TicketFollowUserFragment extends BaseFragment implements FollowFragment.FollowListener {

    public static TicketFollowUserFragment newInstance() {
        return new TicketFollowUserFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragment =  inflater.inflate(R.layout.fragment_ticket_follower_user, container, false);
        // Binds followFragment and ticketComment, which onFollowItemSelected reads later.
        ButterKnife.bind(this, fragment);
        return fragment;
    }

    @BindView(R.id.follow_fragment)
    FrameLayout followFragment;

    @BindView(R.id.ticket_comment)
    EditText ticketComment;

    @Override
    protected boolean shouldUseCustomStatusBar() {
        return false;
    }

    @Override
    protected void initViews() {
        loadFollowFragment();
    }

    private void loadFollowFragment() {
        FollowFragment frag = FollowFragment.newInstance();
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // but then the transaction may not be restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.follow_fragment, frag)
                .commitAllowingStateLoss();

        frag.setListener(this);
    }

    public static final String FOLLOW_ITEM_EXTRA = "follow_item";
    public static final String TICKET_COMMENT_EXTRA = "ticket_comment";

    @Override
    public void onFollowItemSelected(UserInfo item) {
        // The cast below needs UserInfo to be Parcelable.
        Preconditions.checkNotNull(item);

        Intent data = new Intent();
        data.putExtra(FOLLOW_ITEM_EXTRA, (Parcelable) item);

        String comment = ticketComment.getText().toString();
        // The comment extra is added only when it is non-empty, so the receiver must treat
        // TICKET_COMMENT_EXTRA as optional.
        if (!CollectionUtils.isEmpty(comment)) {
            data.putExtra(TICKET_COMMENT_EXTRA, comment);
        }
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
