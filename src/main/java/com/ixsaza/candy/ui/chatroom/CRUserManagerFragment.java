/*
 * Shows a chat room's followers and officers as a pull-to-refresh list and lets the user grant or
 * revoke the manager role per row. The room id comes from the fragment arguments; without one the
 * activity is finished and initViews sets nothing up. loadUserList fetches follower ids, and
 * showUserList merges them with the current snapshot's officers, drops the owner, builds one
 * CRUserItem per id through buildUserItem, sorts the items and replaces the adapter's rows.
 * ItemHolder draws each row and sends taps on its right-hand label to grantManager or
 * revokeManager. After a successful change the item is updated, the list is re-sorted, manager
 * mode is refreshed from the snapshot and the rows are redrawn.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.ICRModel;
import com.ixsaza.candy.model.chatroom.data.CRUserItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.comfig.GlideConfigModule;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.common.widget.StatusLayout;
import app.navigation.Navigator;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ThreadUtils;
import com.ixsaza.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.HeaderAdapter;
import decoration.DividerItemDecoration;
import rx.Observable;
import scheduler.MainThreadScheduler;
import app.di.CoreManager;
import subscriber.RequestSubscriber;

public class CRUserManagerFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;
    @BindView(R.id.parent)
    StatusLayout parent;

    /**
     * Wraps userAdapter; it is the adapter the RecyclerView holds, and item clicks are registered
     * on it.
     */
    private HeaderAdapter wrapperAdapter;

    private UserAdapter userAdapter;


    public static final String ARG_ROOM_ID = "roomid";
    /**
     * Zero means no room was given; onCreate and initViews both use zero as that signal.
     */
    private long roomId;

    /**
     * The id travels in the arguments Bundle, which is where onCreate reads it back under
     * ARG_ROOM_ID.
     */
    public static CRUserManagerFragment newInstance(long roomId1) {
        Bundle args = new Bundle();
        args.putLong(ARG_ROOM_ID, roomId1);
        CRUserManagerFragment fragment = new CRUserManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            roomId = args.getLong(ARG_ROOM_ID, 0);
        }
        // Also reached when there are no arguments, since the field then keeps its default of
        // zero.
        if (roomId == 0) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_recyclerview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {

        // The activity is already being finished by onCreate in this case, so no view or request
        // is set up.
        if (roomId == 0) {
            return;
        }

        // Clears the status layout's background so only the list's own drawing shows.
        parent.setBackground(null);

        recyclerView.setHasFixedSize(true);
        // Layout errors are reported to analytics with the fragment name as prefix.
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()) {
            @Override
            protected void onLayoutError(Exception e) {
                MobclickAgent.reportError(CRUserManagerFragment.this.getContext().getApplicationContext(), "CRUserManagerFragment#" + e.getMessage());
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, getResources().getDimensionPixelSize(R.dimen.default_divider_height), getResources().getColor(R.color.chatroom_list_default_divider)));

        // Starts with no items, rows clickable and long clicks off; rows arrive later via
        // showUserList.
        userAdapter = new UserAdapter(null, true, false);
        wrapperAdapter = new HeaderAdapter(userAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        // Manager mode starts off, so every non-owner, non-manager row offers the grant label
        // until a snapshot says otherwise.
        userAdapter.setManagerMode(false);

        wrapperAdapter.setOnItemClickListener(this::onUserItemClick);


        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull re-runs the same fetch; showUserList stops the refresh indicator when
                // the result arrives.
                loadUserList();
            }
        });

        // The first load only happens here when the fragment is visible; otherwise the list stays
        // empty until a pull.
        if (getUserVisibleHint()) {
            loadUserList();
        }
    }

    /**
     * Opens the profile of the tapped user; a null item (nothing at that position) is ignored.
     */
    private void onUserItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder vh, int p) {
        CRUserItem item = userAdapter.getItem(p);
        if (item != null) {
            Navigator.openUserInfo(getContext(), item.getUserId());
        }
    }


    /**
     * Results are delivered on the main thread because showUserList touches views and the adapter.
     */
    private void loadUserList() {
        subscriptions.add(
                CoreManager.get(ICRModel.class).getFollowerIds(roomId)
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(new RequestSubscriber<List<Long>>() {

                            @Override
                            public void onNext(List<Long> userIds) {
                                showUserList(true, userIds);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure showUserList only ends the refresh animation; the
                                // current rows and status stay as they were.
                                showUserList(false, null);
                            }
                        })
        );
    }


    private void showUserList(boolean s, List<Long> userIds) {
        // Called first so the refresh indicator stops for success, empty and failed results alike.
        ptrFrame.refreshComplete();
        if (s) {
            if (CollectionUtils.isEmpty(userIds)) {
                // An empty or null id list shows the no-data status instead of clearing the rows.
                showNoDataWithIcon(0, "暂无内容");
            } else {
                hideStatus();
                final ICRModel model = CoreManager.get(ICRModel.class);
                List<Long> seatsSpeaker = new ArrayList<>();
                List<Long> officers = new ArrayList<>();
                final CRSnapshot snapshot = model.getCurrentSnapshot();
                if (snapshot != null) {
                    if (snapshot.getSeats() != null) {
                        for (Seat seat : snapshot.getSeats()) {
                            // Only taken seats contribute, and a taken seat whose user id is zero
                            // is skipped as well.
                            long userId = seat.isTaked() ? seat.getTakedUser() : 0;
                            if (userId != 0) {
                                seatsSpeaker.add(userId);
                            }
                        }
                    }
                    officers.addAll(snapshot.getOfficer());
                }
                // Officers go in before followers and the owner is then removed by value. Example:
                // officers [3], followers [8, 9], owner 9 gives [3, 8], then 3 is marked manager.
                NoDuplicatesArrayList<Long> allUserIds = new NoDuplicatesArrayList<>();
                allUserIds.addAll(officers);
                allUserIds.addAll(userIds);
                if (snapshot != null) {
                    allUserIds.remove(Long.valueOf(snapshot.getOwner()));
                }

                // Effectively-final copies so the lambda below can capture the two lists.
                final List<Long> innerSeatsSpeaker = seatsSpeaker;
                final List<Long> innerOfficers = officers;

                // No scheduler is given, so mapping and toList run synchronously on the calling
                // main thread, which is what assertMainThread in onNext relies on.
                subscriptions.add(
                        Observable.from(allUserIds)
                                .map(id -> buildUserItem(innerOfficers, innerSeatsSpeaker, snapshot, id))
                                .toList()
                                .subscribe(new RequestSubscriber<List<CRUserItem>>() {

                                    @Override
                                    public void onNext(List<CRUserItem> items) {
                                        ThreadUtils.assertMainThread();
                                        // The snapshot is read again here rather than reusing the
                                        // captured one, so manager mode reflects the latest state.
                                        CRSnapshot snapshot = model.getCurrentSnapshot();
                                        if (snapshot != null) {
                                            userAdapter.setManagerMode(snapshot.isOfficerOverload());
                                        }
                                        // Sorting happens before the rows are replaced so the
                                        // adapter never shows unsorted rows.
                                        Collections.sort(items, new CRUserItem.UserComparator());
                                        userAdapter.clearItems();
                                        userAdapter.addItems(items);
                                    }
                                })
                );
            }
        }
    }


    // Builds a list item carrying the user's role in the room.
    static CRUserItem buildUserItem(List<Long> officers, List<Long> seatsSpeaker, CRSnapshot snapshot, Long id) {
        CRUserItem item = new CRUserItem();
        item.setUserId(id);
        item.setManager(officers.contains(id));
        item.setSpeaker(seatsSpeaker.contains(id));
        item.setOwner(snapshot != null && id == snapshot.getOwner());
        return item;
    }


    /**
     * Asks the model to add the user to the room; on success the row is re-flagged and the whole
     * list redrawn. position is accepted but not used.
     */
    private void grantManager(final CRUserItem user, final int position) {
        if (user != null) {
            subscriptions.add(
                    CoreManager.get(ICRModel.class).addRoomMember(roomId, user.getUserId())
                            .subscribe(new RequestSubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean result) {
                                    // Skips all UI work, including the failure toast, once the
                                    // activity is gone.
                                    if (isActivityAlive()) {
                                        // A false result is treated like an error: the item is
                                        // left unchanged and a failure toast is shown.
                                        if (!result) {
                                            showToast("设为管理员失败");
                                        } else {
                                            user.setManager(true);
                                            // Sorting in place may move the user to another row,
                                            // which is why every row is redrawn below rather than
                                            // just one.
                                            Collections.sort(userAdapter.getData(), new CRUserItem.UserComparator());
                                            CRSnapshot snapshot = CoreManager.get(ICRModel.class).getCurrentSnapshot();
                                            if (snapshot != null) {
                                                // Granting can reach the officer limit, which hides
                                                // the grant label on the other non-manager rows.
                                                userAdapter.setManagerMode(snapshot.isOfficerOverload());
                                            }
                                            userAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (isActivityAlive()) {
                                        showToast("设为管理员失败");
                                    }
                                }


                            })
            );
        }
    }


    /**
     * Mirror of grantManager: removes the user from the room, clears the manager flag, re-sorts
     * and redraws, or shows a failure toast when the result is false or the call fails.
     */
    private void revokeManager(final CRUserItem user, final int position) {
        if (user != null) {
            subscriptions.add(
                    CoreManager.get(ICRModel.class).removeRoomMember(roomId, user.getUserId())
                            .subscribe(new RequestSubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean result) {
                                    if (isActivityAlive()) {
                                        if (!result) {
                                            showToast("取消管理员失败");
                                        } else {
                                            user.setManager(false);
                                            Collections.sort(userAdapter.getData(), new CRUserItem.UserComparator());
                                            CRSnapshot snapshot = CoreManager.get(ICRModel.class).getCurrentSnapshot();
                                            if (snapshot != null) {
                                                // Revoking may bring the room back under the officer
                                                // limit, which shows the grant label on non-manager
                                                // rows again.
                                                userAdapter.setManagerMode(snapshot.isOfficerOverload());
                                            }
                                            userAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (isActivityAlive()) {
                                        showToast("取消管理员失败");
                                    }
                                }
                            })
            );
        }
    }


    /**
     * Adds a manager-mode flag to the shared user list adapter; while it is true, ItemHolder.bind
     * hides the grant label on rows that are neither owner nor manager.
     */
    class UserAdapter extends UserListAdapter<CRUserItem> {

        private boolean managerMode = false;

        public UserAdapter(NoDuplicatesArrayList<CRUserItem> item, boolean clickable, boolean longClickable) {
            super(item, clickable, longClickable);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cr_default_userlist_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CRUserItem user = getItem(position);
            ItemHolder itemHolder = (ItemHolder) viewHolder;
            // The profile is looked up by user id through getUserInfo; a null result makes bind
            // blank the row.
            itemHolder.bind(user, getUserInfo(user.getUserId()), managerMode, position);
        }


        public boolean isManagerMode() {
            return managerMode;
        }

        public void setManagerMode(boolean managerMode) {
            this.managerMode = managerMode;
        }
    }

    /**
     * Binds one user row and handles taps on its right-hand label; the item and position from the
     * last bind are what onClick acts on.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.left_icon)
        CircleImageView leftIcon;
        @BindView(R.id.first_text)
        TextView firstText;
        @BindView(R.id.second_text)
        TextView secondText;
        @BindView(R.id.first_tail)
        ImageView firstTail;
        @BindView(R.id.right_icon)
        ImageView rightIcon;
        @BindView(R.id.right_text)
        TextView rightText;
        @BindView(R.id.right_content)
        FrameLayout rightContent;

        /**
         * Set on every bind, so a recycled holder always acts for the user it currently shows.
         */
        CRUserItem user;
        int position;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);

            // Defaults for every new holder: the text label area is shown and the right icon is
            // never used by this screen.
            ViewUtils.setVisibility(rightContent, View.VISIBLE);
            ViewUtils.setVisibility(rightText, View.VISIBLE);
            ViewUtils.setVisibility(rightIcon, View.GONE);
        }


        void bind(CRUserItem item, UserInfo info, boolean managerMode, int position) {
            this.user = item;
            this.position = position;
            // With no profile yet the row is blanked so a recycled holder does not keep showing
            // the previous user.
            if (info == null) {
                firstText.setText(null);
                secondText.setText(null);
                ViewUtils.setVisibility(firstTail, View.GONE);
                leftIcon.setImageBitmap(null);

                rightText.setText(null);
            } else {
                firstText.setText(info.getNickName());
                secondText.setText(info.getSign());
                ViewUtils.setVisibility(secondText, CollectionUtils.isEmpty((CharSequence) info.getSign()) ? View.GONE : View.VISIBLE);

                // Manager takes precedence over speaker, so a user who is both shows only the
                // manager icon.
                if (item.isManager()) {
                    ViewUtils.setVisibility(firstTail, View.VISIBLE);
                    firstTail.setImageResource(R.drawable.icon_chatroom_userlist_manager);
                } else if (item.isSpeaker()) {
                    ViewUtils.setVisibility(firstTail, View.VISIBLE);
                    firstTail.setImageResource(R.drawable.icon_chatroom_userlist_speaker);
                } else {
                    ViewUtils.setVisibility(firstTail, View.GONE);
                }

                // Label choice: owner gets none; a manager gets the revoke label; others get the
                // grant label unless manager mode is on, in which case it is hidden. The revoke
                // label's colour has a lower alpha byte than the grant label's.
                if (item.isOwner()) {
                    ViewUtils.setVisibility(rightText, View.GONE);
                    rightText.setText("");
                    // The owner's label also loses its listener, so a recycled holder cannot
                    // trigger a grant or revoke for the owner.
                    rightText.setOnClickListener(null);
                } else if (item.isManager()) {
                    ViewUtils.setVisibility(rightText, View.VISIBLE);
                    rightText.setText("取消管理");
                    rightText.setOnClickListener(this);
                    rightText.setTextColor(Color.parseColor("#4cffffff"));
                } else if (!managerMode) {
                    ViewUtils.setVisibility(rightText, View.VISIBLE);
                    rightText.setText("设为管理");
                    rightText.setOnClickListener(this);
                    rightText.setTextColor(Color.parseColor("#b2ffffff"));
                } else {
                    ViewUtils.setVisibility(rightText, View.GONE);
                }

                // Loads the avatar at the MIDDLE size with the default icon as placeholder and no
                // animation, tied to the fragment's lifecycle.
                Glide.with(CRUserManagerFragment.this).load(info.getFitAvater(6)).override(GlideConfigModule.AvaterSize.MIDDLE.size(), GlideConfigModule.AvaterSize.MIDDLE.size()).dontAnimate().placeholder(R.drawable.icon_default).into(leftIcon);
            }
        }


        @Override
        public void onClick(View v) {
            // The whole row also uses this listener, but only the right-hand label starts a role
            // change.
            if (v == rightText) {
                // The current manager flag decides the action, so a second tap after a successful
                // grant revokes.
                if (user.isManager()) {
                    revokeManager(user, position);
                } else {
                    grantManager(user, position);
                }
            }
        }
    }


}
