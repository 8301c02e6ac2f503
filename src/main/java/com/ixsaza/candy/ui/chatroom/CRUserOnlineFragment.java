/*
 * Lists the users online in one chatroom in a pull-to-refresh list, and lets the room owner or an
 * officer kick users out. Loading goes from getRoomUserIds to handleUserList, which reads the
 * current room snapshot and tags each id as owner, seated or officer in buildUserItem. It then
 * sorts the items and replaces the adapter contents. Kicking goes from a row's icon through
 * onUserClick and showKickoutDialog to kickoutUser. pendingKickout remembers the confirmed target
 * until an EventBus FlagEvent removes that row. Every Rx subscription is added to the inherited
 * subscriptions collection.
 */
package com.ixsaza.candy.ui.chatroom;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.CRUserItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.comfig.GlideConfigModule;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import app.navigation.Navigator;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ThreadUtils;
import com.ixsaza.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import adapters.HeaderAdapter;
import subscriber.RequestSubscriber;
import tuple.Tuples;
import decoration.DividerItemDecoration;
import log.Logger;
import scheduler.MainThreadScheduler;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

/**
 * Create it with newInstance, because onCreate reads the room id from the arguments.
 */
public class CRUserOnlineFragment extends BaseFragment {
    private static final String TAG = CRUserOnlineFragment.class
            .getSimpleName();

    @BindView(R.id.chatroom_userlist_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;

    /**
     * Read once in onCreate; it is the room queried by loadOnlineUsers.
     */
    private long roomId;
    /**
     * Null until initViews runs. The load, event and click paths all use it after that point.
     */
    private UserListAdapter userAdapter;
    /**
     * Wraps userAdapter to add a header row and to deliver item clicks.
     */
    private HeaderAdapter wrapperAdapter;

    /**
     * Cached so getRetryListener returns the same instance on every call.
     */
    private View.OnClickListener clickListener;

    /**
     * Holds only the latest confirmed kick. Confirming a second kick before a FlagEvent arrives
     * overwrites the first.
     */
    private Tuples.Pair<CRUserItem, UserInfo> pendingKickout;

    public static final String ARG_ROOM_ID = "roomid";

    public static CRUserOnlineFragment newInstance(long roomid) {
        final Bundle args = new Bundle();
        args.putLong(ARG_ROOM_ID, roomid);

        final CRUserOnlineFragment fragment = new CRUserOnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The event's contents aren't checked, so any kick result (FlagEvent) removes whatever kick is
     * pending. Nothing happens when no kick is pending or the fragment is inactive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickoutResultEvent(RoomEvents.FlagEvent event) {
        if (!isActivityAlive() || pendingKickout == null) {
            return;
        }
        showToast("已踢出用户 " + pendingKickout.second.getNickName());
        userAdapter.removeItem(pendingKickout.first);
        pendingKickout = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless arguments were set, as newInstance does. A missing key
        // reads as 0.
        roomId = getArguments().getLong(ARG_ROOM_ID);

        // Registration lives from onCreate to onDestroy, so events can arrive while the view is
        // gone. onKickoutResultEvent checks isActivityAlive() for that reason.
        registerEventBus(this);
    }

    @Override
    protected boolean shouldUseTranslucentStatus() {
        // A translucent status bar is requested only from KitKat (API 19) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before super so that no event is delivered during teardown.
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected boolean shouldUseCustomStatusBar() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        final View view = inflater.inflate(R.layout.fragment_cr_user_online, container, false);
        // Fills recyclerView and ptrFrame through the ViewBinder; initViews dereferences both.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void initViews() {
        final ChatroomService chatroomModel = CoreManager
                .get(ChatroomService.class);
        final CRSnapshot snapshot = chatroomModel.getSnapshot();
        // Without a snapshot, no roles can be computed, so the host activity is closed instead of
        // showing an empty list.
        if (snapshot == null) {
            getActivity().finish();
            return;
        }

        recyclerView.setHasFixedSize(true);
        // Exceptions passed to onLayoutError are reported to Umeng analytics with the message
        // behind a fixed tag.
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()) {

            @Override
            protected void onLayoutError(Exception e) {
                MobclickAgent
                        .reportError(getContext().getApplicationContext(),
                                "CRBaoUserFragment#"
                                        + e.getMessage());
            }
        });

        // A divider of the dimension's height in the list divider colour, with 0 as its second
        // setting.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                        getContext(),
                        0,
                        getResources().getDimensionPixelSize(R.dimen.default_divider_height),
                        getResources().getColor(R.color.chatroom_list_default_divider)
                )
        );

        long uid = getCurrentUserId();
        // The viewer's owner and officer flags are fixed here from the current snapshot. A role
        // change later shows up only if setOwner or setOfficer is called. The list starts null,
        // with a header and no footer.
        userAdapter = new UserListAdapter(null, true, false,
                snapshot.getOwner() == uid, snapshot.isOfficer(uid));
        wrapperAdapter = new HeaderAdapter(userAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        // A row tap opens that user's profile; the kickout icon has its own handler in the holder.
        wrapperAdapter.setOnItemClickListener(this::openUserProfile);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the whole list; nothing pages.
                loadOnlineUsers(false);
            }
        });

        // The first load happens only for a logged-in account. Otherwise the list stays empty
        // until a pull or a retry.
        if (CoreManager.get(AccountService.class).isLoggedIn()) {
            loadOnlineUsers(false);
        }
    }

    private void openUserProfile(HeaderAdapter container, RecyclerView.ViewHolder vh, int position) {
        final CRUserItem item = userAdapter.getItem(position);
        Navigator.openUserInfo(getContext(), item.getUid());
    }

    /**
     * loadmore only reaches the log line in handleUserList, and every caller passes false.
     */
    private void loadOnlineUsers(final boolean loadmore) {
        final Subscription subscription = CoreManager
                .get(ChatroomService.class).getRoomUserIds(roomId)
                .observeOn(MainThreadScheduler.mainThread()).subscribe(new rx.Observer<List<Long>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "queryOnlineUser#onError#" +
                                " error:" + e.getMessage());

                        // Errors also go through handleUserList with success false, so the refresh
                        // indicator still stops.
                        handleUserList(loadmore, false, null);
                    }

                    @Override
                    public void onNext(List<Long> list) {
                        handleUserList(loadmore, true, list);
                    }
                });
        subscriptions.add(subscription);
    }

    private void handleUserList(boolean loadmore, boolean success, final List<Long> list) {
        Logger.info(TAG, "onQueryUsersReturn" + "#loadmore:" + loadmore
                + ", success:" + success
                + ", size:" + (list == null ? 0 : list.size()));
        // This runs before any early return, so the spinner stops on every outcome.
        ptrFrame.refreshComplete();

        if (!success) {
            return;
        }

        final List<Long> pk_list = new ArrayList<>(list);
        // An empty result shows the no-content status and leaves the old adapter items in place.
        if (CollectionUtils.isEmpty(pk_list)) {
            showNoDataIn(getView(), 0, "暂无内容");
            return;
        }

        // The status view is hidden only once a non-empty result has arrived.
        hideStatus();
        // Users currently sitting on a seat
        final List<Long> busyList = new ArrayList();
        final ChatroomService cr_model = CoreManager.get(ChatroomService.class);
        final CRSnapshot snapshot = cr_model.getSnapshot();
        // A snapshot lost since initViews ends the update here and leaves the list as it was.
        if (snapshot == null) {
            return;
        }

        if (snapshot.getSeats() != null) {
            for (Seat seat : snapshot.getSeats()) {
                // Only taken seats add their user id, and an id of 0 is skipped as no user.
                final long uid = seat.isTaked() ? seat.getTakedUser() : 0l;
                if (uid == 0) {
                    continue;
                }
                busyList.add(uid);
            }
        }

        // There is no subscribeOn, so the map runs right here on the main thread. toList emits one
        // list with every item, which is why assertMainThread holds in onNext.
        final Subscription subscription =
                Observable.from(pk_list)
                        .map(id -> buildUserItem(snapshot, busyList, id))
                        .toList()
                        .subscribe(new RequestSubscriber<List<CRUserItem>>() {

                            @Override
                            public void onNext(List<CRUserItem> users) {
                                ThreadUtils.assertMainThread();
                                Collections.sort(users, new CRUserItem.CRUserItemComparator());
                                // Clearing and re-adding replaces the whole list, so users who
                                // left disappear on each load.
                                userAdapter.clearItems();
                                userAdapter.addItems(users);
                            }
                        });
        subscriptions.add(subscription);
    }

    /**
     * For example, with owner 7 and seats taken by 7 and 12, id 12 gets owner false and onMic
     * true. Its officer flag comes from the snapshot. contains compares the boxed Long by value.
     */
    private static CRUserItem buildUserItem(CRSnapshot snapshot, List<Long> busyList, Long cr_id) {
        final CRUserItem item = new CRUserItem();
        item.setUid(cr_id.longValue());
        item.setOwner(snapshot.getOwner() == cr_id.longValue());
        item.setOnMic(busyList.contains(cr_id));
        item.setOfficer(snapshot.isOfficer(cr_id.longValue()));
        return item;
    }

    @Override
    public View.OnClickListener getRetryListener() {
        if (clickListener == null) {
            clickListener = this::onRetryClick;
        }
        return clickListener;
    }

    /**
     * A retry reloads the list from scratch.
     */
    private void onRetryClick(View v) {
        loadOnlineUsers(false);
    }

    public void onUserClick(final CRUserItem item, UserInfo userInfo) {
        final ChatroomService cr_model = CoreManager.get(ChatroomService.class);
        final CRSnapshot snapshot = cr_model.getSnapshot();
        // && binds tighter than ||, so this reads snapshot == null || ((drawGuess || wodi) &&
        // onMic). For example, a seated user during a draw-guess game cannot be kicked, but an
        // unseated one can.
        if (snapshot == null
                || (snapshot.isPlayingDrawGuess()
                || snapshot.isPlayingWodi())
                && item.isOnMic()) {
            return;
        }

        // Row info may be missing if the user's info was not loaded yet. It is then fetched, and
        // the dialog opens when it arrives.
        if (userInfo == null) {
            final UserRepository u_service =
                    CoreManager.get(UserRepository.class);

            final Subscription subscription = u_service
                    .getUserInfo(item.getUid(), true, false)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new RequestSubscriber<UserInfo>() {

                        @Override
                        public void onNext(UserInfo uinfo) {
                            showKickoutDialog(item, uinfo);
                        }
                    });
            subscriptions.add(subscription);

        } else {
            showKickoutDialog(item, userInfo);
        }
    }

    private void showKickoutDialog(final CRUserItem item, final UserInfo userInfo) {
        // The host activity must be a BaseActivity, because its shared dialog shows the
        // confirmation.
        final BaseActivity ac = (BaseActivity) getActivity();
        final CommonDialog dialog = ac.getDialog();
        dialog.showConfirm("是否将" + userInfo.getNickName() + "踢出房间?",
                "确定", "取消", new CommonDialog.ConfirmCallback() {

                    @Override
                    public void onCancel() {
                        // do nothing
                    }

                    @Override
                    public void onConfirm() {
                        // Set before the request goes out so that onKickoutResultEvent can find
                        // the target when the FlagEvent arrives.
                        pendingKickout = Tuples.of(item, userInfo);
                        final ChatroomService cr_model =
                                CoreManager.get(ChatroomService.class);
                        final Subscription subscription = cr_model
                                .kickoutUser(item.getUid())
                                .observeOn(MainThreadScheduler.mainThread())
                                .subscribe(new rx.Observer<Boolean>() {

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        Logger.info(TAG, "kickoutChatroom" + "#onNext" + "#aBoolean:" + aBoolean);
                                        // Only a false result or an error gives feedback here.
                                        // Success waits for the FlagEvent.
                                        if (isActivityAlive() && !aBoolean) {
                                            showToast("踢人失败");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.info(TAG, "kickoutChatroom" + "#onError");
                                        // The activity check stops a toast after the screen has
                                        // gone.
                                        if (isActivityAlive()) {
                                            showToast("踢人失败");
                                        }
                                    }

                                    @Override
                                    public void onCompleted() {
                                    }
                                });
                        subscriptions.add(subscription);
                    }
                });
    }

    /**
     * Keeps the viewer's owner and officer flags, and passes them to every row bind to decide
     * kickout visibility.
     */
    class UserListAdapter extends com.ixsaza.candy.ui.UserListAdapter<CRUserItem> {
        private boolean owner;
        private boolean officer;

        UserListAdapter(NoDuplicatesArrayList<CRUserItem> list, boolean hasHeader, boolean hasFooter, boolean owner, boolean officer) {
            super(list, hasHeader, hasFooter);
            this.owner = owner;
            this.officer = officer;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_chatroom_user_list, parent, false);
            return new UserListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final CRUserItem item = getItem(position);
            ((UserListItemViewHolder) holder)
                    .bind(item, getUserInfo(item.getUid()), owner, officer);
        }

        public boolean isOfficer() {
            return officer;
        }

        public void setOfficer(boolean officer) {
            this.officer = officer;
        }

        public boolean isOwner() {
            return owner;
        }

        public void setOwner(boolean owner) {
            this.owner = owner;
        }
    }

    /**
     * Keeps the item and info from its last bind, so the kickout click acts on the row now shown.
     */
    class UserListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.parent)
        LinearLayout parent;
        @BindView(R.id.chatroom_userlist_avater)
        CircleImageView mChatroomUserlistAvater;
        @BindView(R.id.chatroom_userlist_nickname)
        TextView mChatroomUserlistNickname;
        @BindView(R.id.chatroom_userlist_sign)
        TextView mChatroomUserlistSign;
        @BindView(R.id.chatroom_userlist_kickout)
        ImageView mChatroomUserlistKickout;
        @BindView(R.id.chatroom_userlist_onmicstate)
        ImageView mOnMicState;

        CRUserItem item;
        UserInfo userInfo;

        public UserListItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(CRUserItem crUserItem, UserInfo uinfo, boolean owner, boolean officer) {
            item = crUserItem;
            userInfo = uinfo;
            // Without user info, the else branch shows the placeholder avatar, clears both texts,
            // and hides the kick icon and badge.
            if (uinfo != null) {
                Glide.with(CRUserOnlineFragment.this)
                        .load(uinfo.getFitAvater(6))
                        .override(GlideConfigModule.AvaterSize.MIDDLE.size(), GlideConfigModule.AvaterSize.MIDDLE.size())
                        .dontAnimate()
                        .placeholder(R.drawable.icon_default)
                        .into(mChatroomUserlistAvater);
                mChatroomUserlistNickname.setText(uinfo.getNickName());
                final String sign = uinfo.getSign();
                // An empty signature hides the line, so rows without one lose that space.
                if (CollectionUtils.isEmpty(sign)) {
                    ViewUtils.setVisibility(mChatroomUserlistSign, View.GONE);
                } else {
                    ViewUtils.setVisibility(mChatroomUserlistSign, View.VISIBLE);
                    mChatroomUserlistSign.setText(sign);
                }

                if (canKickout(crUserItem, owner, officer)) {
                    ViewUtils.setVisibility(mChatroomUserlistKickout, View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                    // icon shows.
                    ViewUtils.setVisibility(mChatroomUserlistKickout, View.INVISIBLE);
                }

                // The badge shows one role in the order owner, officer, seated. A seated officer,
                // for example, gets the manager icon.
                if (crUserItem.isOwner()) {
                    ViewUtils.setVisibility(mOnMicState, View.VISIBLE);
                    mOnMicState.setImageResource(R.drawable.icon_chatroom_userlist_owner);
                } else {
                    if (crUserItem.isOfficer()) {
                        ViewUtils.setVisibility(mOnMicState, View.VISIBLE);
                        mOnMicState.setImageResource(R.drawable.icon_chatroom_userlist_manager);
                    } else {
                        if (crUserItem.isOnMic()) {
                            ViewUtils.setVisibility(mOnMicState, View.VISIBLE);
                            mOnMicState.setImageResource(R.drawable.icon_chatroom_userlist_speaker);
                        } else {
                            ViewUtils.setVisibility(mOnMicState, View.GONE);
                        }
                    }
                }

            } else {
                mChatroomUserlistAvater.setImageResource(R.drawable.icon_default);
                mChatroomUserlistNickname.setText(null);
                mChatroomUserlistSign.setText(null);
                ViewUtils.setVisibility(mChatroomUserlistKickout, View.INVISIBLE);
                ViewUtils.setVisibility(mOnMicState, View.GONE);
            }
        }

        // The owner may kick anyone but the owner; officers may kick anyone but the owner and other officers.
        private boolean canKickout(CRUserItem crUserItem, boolean owner, boolean officer) {
            if (owner) {
                if (crUserItem.isOwner()) {
                    return false;
                }

            } else if (officer) {
                if (crUserItem.isOwner()
                        || crUserItem.isOfficer()) {
                    return false;
                }

            } else {
                // A viewer who is neither owner nor officer never sees the kick icon.
                return false;
            }

            return true;
        }

        @OnClick(R.id.chatroom_userlist_kickout)
        public void onClick() {
            // Goes through onUserClick, so the snapshot and game checks run again at click time.
            onUserClick(item, userInfo);
        }
    }
}
