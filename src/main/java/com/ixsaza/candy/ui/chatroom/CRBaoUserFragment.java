/*
 * Lists the chatroom's online users, minus the current user, so that one can be picked to bring
 * onto the mic. Tapping a row loads that user's info and hands it back to the calling activity as
 * the result. initViews sets up the top bar, list and pull-to-refresh, and when logged in it
 * fetches the room's user ids and the owner's avatar. Each id becomes a CRUserItem flagged as
 * owner, on-mic or officer from the current room snapshot. The items are sorted and given to
 * UserListAdapter, whose holder fills in the profile. A missing snapshot closes the activity.
 */
package com.ixsaza.candy.ui.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.CRUserItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.comfig.GlideConfigModule;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.DefaultChatRoomTopbar;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.utils.BlurTransformation;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import decoration.DividerItemDecoration;
import adapters.HeaderAdapter;
import app.chatroom.ChatroomService;
import app.di.CoreManager;
import subscriber.RequestSubscriber;
import log.Logger;
import scheduler.MainThreadScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Expects EXTRA_ROOM_ID and EXTRA_OWNER in its arguments. The result intent carries the picked
 * UserInfo under EXTRA_SELECTED_USERINFO.
 */
public class CRBaoUserFragment extends BaseFragment {

    public static final String EXTRA_ROOM_ID = "roomid";

    public static final String EXTRA_OWNER = "owner";

    public static final String EXTRA_SELECTED_USERINFO = "extra_selected_userinfo";

    private static final String TAG = CRBaoUserFragment.class.getSimpleName();

    /**
     * Room whose online user ids are fetched, read from the arguments in onCreate.
     */
    private long roomId;

    /**
     * Owner uid whose blurred avatar fills the background. The value 0 skips that load.
     */
    private long owner;

    @BindView(R.id.avater_bg)
    BlueImageView mChatroomAvaterBg;

    @BindView(R.id.topbar)
    DefaultChatRoomTopbar mTopbar;

    @BindView(R.id.chatroom_userlist_recyclerview)
    RecyclerView mChatroomUserlistRecyclerview;

    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;

    private UserListAdapter userAdapter;

    /**
     * Wraps userAdapter and is what the RecyclerView and the click callback see. The rows
     * themselves live in userAdapter.
     */
    private HeaderAdapter wrapperAdapter;

    /**
     * Created lazily and cached, so getRetryListener returns the same listener on every call.
     */
    private View.OnClickListener clickListener;

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here. A missing key reads as 0.
        this.roomId = getArguments().getLong(EXTRA_ROOM_ID);
        this.owner = getArguments().getLong(EXTRA_OWNER);
        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // whole life.
        registerEventBus(this);
    }

    @Override
    protected boolean shouldUseTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from KITKAT on. initViews only touches the window flags
        // and top bar margin when this returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected boolean shouldUseCustomStatusBar() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_chatroom_baouser, container, false);
        // Fills the @BindView fields from the inflated layout. initViews reads those fields.
        ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    protected void initViews() {
        // No snapshot: the chatroom has already been destroyed.
        final ChatroomService crModel = CoreManager.get(ChatroomService.class);
        final CRSnapshot snapshot = crModel.getSnapshot();
        if (snapshot == null) {
            getActivity().finish();
            return;
        }

        if (shouldUseTranslucentStatus()) {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            // The top bar is moved down by the status bar's height so it is not drawn under the
            // translucent status bar.
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopbar.getLayoutParams();
            lp.topMargin = ViewUtils.getStatusBarHeight(getContext());
        }

        mTopbar.setCenterText("要抱谁上麦?");
        mTopbar.setLeftClickListener(this::onBackClick);

        mChatroomUserlistRecyclerview.setHasFixedSize(true);
        // Exceptions passed to onLayoutError are reported to analytics, tagged with this
        // fragment's name.
        mChatroomUserlistRecyclerview.setLayoutManager(new FixedLinearLayoutManager(getContext()) {
            @Override
            protected void onLayoutError(Exception e) {
                MobclickAgent.reportError(CRBaoUserFragment.this.getContext().getApplicationContext(), "CRBaoUserFragment#" + e.getMessage());
            }
        });

        mChatroomUserlistRecyclerview.addItemDecoration(new DividerItemDecoration(
                getContext(),
                0,
                getResources().getDimensionPixelSize(R.dimen.default_divider_height),
                getResources().getColor(R.color.chatroom_list_default_divider)));

        // Starts with no data. By the constructor's parameter names, retry-on-load-more is on and
        // load-more is off, so every load replaces the whole list.
        userAdapter = new UserListAdapter(null, true, false);
        wrapperAdapter = new HeaderAdapter(userAdapter);
        mChatroomUserlistRecyclerview.setAdapter(wrapperAdapter);

        // The position from the wrapper is used directly as an index into userAdapter's items.
        wrapperAdapter.setOnItemClickListener((adapter, holder, position) -> onUserItemClick(adapter, holder, position));

        // Pull-to-refresh reloads the full id list. onQueryUsersReturn stops the refresh indicator
        // whether or not the load succeeded.
        mPtrFrame.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                loadOnlineUsers(false);
            }
        });

        final AccountService account = CoreManager.get(AccountService.class);
        // When nobody is logged in, nothing is fetched and the list stays empty.
        if (account.isLoggedIn()) {
            loadOnlineUsers(false);
            loadOwnerInfo();
        }
    }

    final void onBackClick(View v) {
        getActivity().finish();
    }

    private void onUserItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        CRUserItem userItem = userAdapter.getItem(position);
        final UserRepository userService = CoreManager.get(UserRepository.class);
        // Requested with the second argument true, where loadOwnerInfo passes false. The info then
        // goes back as a Parcelable extra with RESULT_OK, and the activity closes.
        subscriptions.add(userService.getUserInfo(userItem.getUid(), true, false)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        UserInfo userInfo = (UserInfo) o;
                        Intent data = new Intent();
                        data.putExtra(EXTRA_SELECTED_USERINFO, (Parcelable) userInfo);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                }));
    }

    private void loadOwnerInfo() {
        // 0 means no owner was passed, so the background keeps whatever it shows by default.
        if (owner != 0) {
            //We just need avatar.
            final UserRepository userService = CoreManager.get(UserRepository.class);
            subscriptions.add(userService.getUserInfo(owner, false, false)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new RequestSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            UserInfo userInfo = (UserInfo) o;
                            // The response can arrive after the activity is gone, so loading into
                            // its views is skipped in that case.
                            if (CRBaoUserFragment.this.isActivityAlive()) {
                                loadAvatar(userInfo);
                            }
                        }
                    }));
        }
    }

    private void loadAvatar(final UserInfo currentUser) {
        // Loads the owner's avatar as a bitmap, blurs it with BlurTransformation and shows it in
        // the header background view.
        com.bumptech.glide.Glide.with(this).load(currentUser.getFitAvater(7))
                .asBitmap()
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BlurTransformation(getContext())})
                .into(mChatroomAvaterBg);
    }

    /**
     * loadMore only reaches onQueryUsersReturn's log line, and each caller here passes false.
     */
    private void loadOnlineUsers(final boolean loadMore) {
        final ChatroomService crModel = CoreManager.get(ChatroomService.class);
        // Observed on the main thread because onQueryUsersReturn touches views and adapters.
        subscriptions.add(crModel.getRoomUserIds(roomId)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Observer<List<Long>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "queryOnlineUser#onError# error:" + e.getMessage());
                        // An error becomes a failed result so the refresh indicator still stops.
                        onIdsLoaded(false, null);
                    }

                    @Override
                    public void onNext(List<Long> list) {
                        onIdsLoaded(true, list);
                    }

                    private void onIdsLoaded(final boolean success, final List<Long> ids) {
                        onQueryUsersReturn(loadMore, success, ids);
                    }
                }));
    }

    private void onQueryUsersReturn(boolean loadMore, boolean success, List<Long> ids) {
        Logger.info(TAG, "onQueryUsersReturn#loadmore:" + loadMore + ", success:" + success + ", size:" + (ids == null ? 0 : ids.size()));
        // Called before the success check so the pull-to-refresh indicator stops on both success
        // and failure.
        mPtrFrame.refreshComplete();
        if (!success) {
            return;
        }

        final ChatroomService crModel = CoreManager.get(ChatroomService.class);
        // Copied so that removing the current user leaves the list emitted by the service
        // unchanged. ids is non-null here because success only comes from onNext.
        final List<Long> userIds = new ArrayList<>(ids);
        final CRSnapshot snapshot = crModel.getSnapshot();
        // With no snapshot the list is left as it was, since the owner, mic and officer flags
        // cannot be worked out.
        if (snapshot != null) {
            if (!CollectionUtils.isEmpty(userIds)) {
                userIds.remove(getCurrentUserId());
            }

            // Example: ids [5, 9] with current user 9 leave [5] and show rows. Ids [9] leave
            // nothing and show the empty state.
            if (CollectionUtils.isEmpty(userIds)) {
                showNoDataIn(getView(), 0, "暂无内容");
            } else {
                hideStatus();

                // Collects uids of occupied seats. A seat counts only if it is taken and its user
                // id is non-zero, so seats holding 5, nobody and 8 give [5, 8].
                final List<Long> takenIds = new ArrayList<>();
                if (snapshot != null) {
                    if (snapshot.getSeats() != null) {
                        for (Seat seat : snapshot.getSeats()) {
                            long uid = seat.isTaked() ? seat.getTakedUser() : 0;
                            if (uid != 0) {
                                takenIds.add(uid);
                            }
                        }
                    }

                    // Each id becomes a CRUserItem. toList gathers them into one emission, so
                    // sorting and setItems run once per load.
                    subscriptions.add(rx.Observable.from(userIds)
                            .map(userId -> buildUserItem(snapshot, takenIds, userId))
                            .toList()
                            .subscribe(new RequestSubscriber() {
                                @Override
                                public void onNext(final Object o) {
                                    onUsersBuilt((List<CRUserItem>) o);
                                }

                                private void onUsersBuilt(final List<CRUserItem> users) {
                                    getProgressDialog().hideProgress();
                                    // Items are sorted with CRUserItemComparator, then wrapped in
                                    // NoDuplicatesArrayList, which replaces the adapter's whole
                                    // list.
                                    Collections.sort(users, new CRUserItem.CRUserItemComparator());
                                    userAdapter.setItems(new NoDuplicatesArrayList<>(users));
                                }
                            }));
                }
            }
        }
    }

    /**
     * onmic is the taken-seat uid list. Example: owner 5 and seats holding 5 and 8; id 8 gives
     * owner false and on-mic true, while id 5 gives both true.
     */
    private static CRUserItem buildUserItem(CRSnapshot snapshot, List onmic, Long userId) {
        final CRUserItem user = new CRUserItem();
        user.setUid(userId);
        final boolean isowner = snapshot.getOwner() == userId;
        user.setOwner(isowner);
        final boolean _onmic = onmic.contains(userId);
        user.setOnMic(_onmic);
        // Officer status comes from the snapshot alone, not from the seat list.
        final boolean isOfficer = snapshot.isOfficer(userId);
        user.setOfficer(isOfficer);
        return user;
    }

    @Override
    public View.OnClickListener getRetryListener() {
        if (clickListener == null) {
            clickListener = this::onRefresh;
        }
        return clickListener;
    }

    /**
     * Retry reloads the list the same way a pull-to-refresh does.
     */
    private void onRefresh(View v) {
        loadOnlineUsers(false);
    }

    /**
     * Row holder for one user. Holders are recycled and bind runs for each row shown, so both
     * branches of bind set every view they might have changed.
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

        /**
         * Holds the item and info from the most recent bind.
         */
        CRUserItem userItem;

        UserInfo userInfo;

        public UserListItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * When info is null the row falls back to a placeholder avatar, blank text and hidden
         * icons.
         */
        void bind(CRUserItem user, UserInfo info) {
            this.userItem = user;
            this.userInfo = info;
            if (this.userInfo != null) {
                // The avatar is loaded at the middle avatar size, without animation, with a
                // default icon shown while it loads.
                com.bumptech.glide.Glide.with(CRBaoUserFragment.this).load(info.getFitAvater(6))
                        .override(GlideConfigModule.AvaterSize.MIDDLE.size(), GlideConfigModule.AvaterSize.MIDDLE.size())
                        .dontAnimate()
                        .placeholder(R.drawable.icon_default)
                        .into(this.mChatroomUserlistAvater);

                this.mChatroomUserlistNickname.setText(info.getNickName());
                final String sign = info.getSign();
                // GONE rather than INVISIBLE, so an empty signature takes no room in the row.
                if (CollectionUtils.isEmpty(sign)) {
                    ViewUtils.setVisibility(this.mChatroomUserlistSign, View.GONE);
                } else {
                    ViewUtils.setVisibility(this.mChatroomUserlistSign, View.VISIBLE);
                    this.mChatroomUserlistSign.setText(sign);
                }

                // Kick-out is not offered on this screen. INVISIBLE keeps its space in the row.
                ViewUtils.setVisibility(this.mChatroomUserlistKickout, View.INVISIBLE);

                boolean showIcon;
                // Owner is checked before on-mic, so an owner who also holds a seat shows the
                // owner icon.
                if (this.userItem.isOwner()) { // owner
                    showIcon = true;
                    mOnMicState.setImageResource(R.drawable.icon_chatroom_userlist_owner);
                } else if (this.userItem.isOnMic()) {
                    showIcon = true;
                    mOnMicState.setImageResource(R.drawable.icon_chatroom_userlist_speaker);
                } else {
                    showIcon = false;
                }

                if (showIcon) {
                    ViewUtils.setVisibility(mOnMicState, View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(mOnMicState, View.GONE);
                }
            } else {
                // Every view is reset because a recycled holder may still show a previous user.
                mChatroomUserlistAvater.setImageResource(R.drawable.icon_default);
                mChatroomUserlistNickname.setText(null);
                mChatroomUserlistSign.setText(null);
                ViewUtils.setVisibility(mChatroomUserlistKickout, View.INVISIBLE);
                ViewUtils.setVisibility(mOnMicState, View.GONE);
            }
        }
    }

    /**
     * Reuses the shared user list adapter and only supplies this screen's row layout and holder.
     */
    class UserListAdapter extends com.ixsaza.candy.ui.UserListAdapter<CRUserItem> {

        UserListAdapter(NoDuplicatesArrayList<CRUserItem> data, boolean showRetryOnLoadMore, boolean enableLoadMore) {
            super(data, showRetryOnLoadMore, enableLoadMore);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View refer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatroom_user_list, parent, false);
            return new UserListItemViewHolder(refer);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final CRUserItem user = getItem(position);
            final UserListItemViewHolder viewHolder = (CRBaoUserFragment.UserListItemViewHolder) holder;
            // Whatever getUserInfo returns, including null, goes to bind, which has a placeholder
            // branch for null.
            viewHolder.bind(user, getUserInfo(user.getUid()));
        }
    }
}
