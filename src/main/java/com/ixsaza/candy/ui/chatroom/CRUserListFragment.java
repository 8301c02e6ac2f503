/*
 * Shows the people currently in a chat room as a pull-to-refresh list, used either to browse
 * profiles or to pick someone to bring onto a mic seat. onCreate reads the arguments that choose
 * the mode, the room and the owner, and initViews builds the list and starts loading when an
 * account is logged in. Loading first fetches the room's user ids, then their profiles, and pairs
 * each profile with its taken seat before sorting. Tapping a row returns the picked user or opens
 * a profile. The kick-out icon asks for confirmation and calls the room service, and the row is
 * removed when a RoomEvents.FlagEvent arrives on the main thread.
 */
package com.ixsaza.candy.ui.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.DefaultChatRoomTopbar;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.stackblur.NativeBlurProcess;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import adapters.HeaderAdapter;
import app.callback.ResultCallback;
import app.chatroom.ChatRoomPresenter;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import decoration.DividerItemDecoration;
import app.di.CoreManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import log.Logger;
import app.navigation.Navigator;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import scheduler.MainThreadScheduler;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天室用户列表
 */
public class CRUserListFragment extends BaseFragment
{
    /**
     * Argument key holding the ordinal of Type; onCreate turns it back into the enum.
     */
    public static final String EXTRA_TYPE = "extra_type";

    public static final String ROOM_ID = "roomid";

    public static final String NAME = "name";

    public static final String OWNER = "owner";

    /**
     * Result extra carrying the picked user as a Parcelable UserInfo when the screen runs in
     * BAO_USER mode.
     */
    public static final String EXTRA_SELECTED_USERINFO = "extra_selected_userinfo";

    private static final String TAG8 = CRUserListFragment.class.getSimpleName();

    @BindView(R.id.avater_bg)
    BlueImageView mChatroomAvaterBg;

    @BindView(R.id.topbar)
    DefaultChatRoomTopbar mTopbar;

    @BindView(R.id.chatroom_userlist_recyclerview)
    RecyclerView mChatroomUserlistRecyclerview;

    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;

    /**
     * Holds the rows. wrapperAdapter wraps it and is what the RecyclerView shows, while click
     * positions are resolved against this inner adapter.
     */
    private UserListAdapter adapter;

    private HeaderAdapter wrapperAdapter;

    private Type type;

    private long roomId;

    private String roomName;

    /**
     * Owner id from the arguments, used only to load the owner's profile for the blurred
     * background and the title. The adapter's owner comes from the current room instead.
     */
    private long ownerId;

    private int pendingPosition = -1;

    public enum Type
    {
        USER_LIST,

        BAO_USER,
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing EXTRA_TYPE makes getInt return 0 and so selects USER_LIST. An index outside
        // the two constants throws ArrayIndexOutOfBoundsException. getArguments must not be null
        // here.
        int index = getArguments().getInt(EXTRA_TYPE);
        type = Type.values()[index];
        roomId = getArguments().getLong(ROOM_ID);
        roomName = getArguments().getString(NAME);
        ownerId = getArguments().getLong(OWNER);

        // Registered here and unregistered in onDestroy, so kick-out events can arrive while the
        // view is gone; the handler checks isActivityAlive before touching anything.
        registerEventBus(this);
    }

    @Override
    protected boolean shouldUseTranslucentStatus()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void onDestroy()
    {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected boolean isInRoom()
    {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_chatroom_userlist, container, false);
        // The @BindView fields stay null until this binding runs, and initViews uses them
        // directly.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews()
    {
        if (shouldUseTranslucentStatus())
        {
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // With a translucent status bar the content is drawn beneath it, so the top bar's top
            // margin is set to the status bar height to keep it visible.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopbar.getLayoutParams();
            lp.topMargin = ViewUtils.getStatusBarHeight(getContext());
        }
        if (type == Type.BAO_USER)
        {
            mTopbar.setCenterText("要抱谁上麦?");
        }
        else if (type == Type.USER_LIST)
        {
            mTopbar.setCenterText(roomName);
        }
        mTopbar.setLeftClickListener(this::closeActivity);
        mChatroomUserlistRecyclerview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mChatroomUserlistRecyclerview.setLayoutManager(layoutManager);
        // The divider takes its height and colour from resources and sits between rows.
        DividerItemDecoration dividerItem = new DividerItemDecoration(getContext(), 0, getResources().getDimensionPixelSize(R.dimen.default_divider_height), getResources().getColor(R.color.chatroom_list_default_divider));
        mChatroomUserlistRecyclerview.addItemDecoration(dividerItem);
        adapter = new UserListAdapter();
        wrapperAdapter = new HeaderAdapter(adapter);
        mChatroomUserlistRecyclerview.setAdapter(wrapperAdapter);
        wrapperAdapter.setOnItemClickListener(new HeaderAdapter.BindListener()
        {
            @Override
            public void onBind(HeaderAdapter adapter, RecyclerView.ViewHolder holder, int position)
            {
                // The position reported by HeaderAdapter is used directly as an index into the
                // inner adapter's list.
                UserItem info = CRUserListFragment.this.adapter.getUser(position);
                if (type == Type.BAO_USER)
                {
                    // 抱人上麦
                    Intent data = new Intent();
                    // The caller reads this back under EXTRA_SELECTED_USERINFO after RESULT_OK;
                    // the activity closes right away.
                    data.putExtra(EXTRA_SELECTED_USERINFO, (Parcelable) info.info);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                else
                {
                    // 查看用户信息
                    Navigator.openUserInfo(getContext(), info.info.getUid());
                }
            }
        });
        mPtrFrame.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                pendingPosition = -1;
                // A pull always reloads the full list; the loadmore flag only shows up in the log
                // output.
                queryOnlineUsers(false);
            }
        });

        // 一进入房间需要加载房间人数,房主,模糊化头像
        if (CoreManager.get(AccountService.class).isLoggedIn())
        {
            queryOnlineUsers(false);
            loadOwnerInfo();
        }
        // Runs after the type-specific title above; outside BAO_USER mode it shows the room title
        // without owner info.
        updateTopbar(roomName, null);
        // The adapter marks the owner and decides kick-out visibility from the current room's
        // owner, not from the OWNER argument; getCurrentRoom must return a room here.
        final long currentRoomOwner = CoreManager.get(ChatroomService.class).getCurrentRoom().getOwnerId();
        adapter.setOwnerId(currentRoomOwner);
    }

    private void closeActivity(View view)
    {
        getActivity().finish();
    }

    /**
     * Row whose kick-out was confirmed, kept until the next FlagEvent removes it. A second
     * confirmation before that event replaces it.
     */
    private UserItem selectedItem;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickoutResultEvent(RoomEvents.FlagEvent event)
    {
        if (!isActivityAlive())
        {
            return;
        }
        if (selectedItem != null)
        {
            showToast("已踢出用户 " + selectedItem.info.getNickName());
            adapter.removeUser(selectedItem.info);
            selectedItem = null;
        }
    }

    /**
     * 加载房主信息
     */
    private void loadOwnerInfo()
    {
        // An owner id of 0 means none was passed; nothing is fetched, and the background and title
        // keep their defaults.
        if (ownerId != 0)
        {
            CoreManager.get(UserRepository.class).fetchUserInfo(ownerId, false, false, new ResultCallback<UserInfo>()
            {
                @Override
                public void onSuccess(UserInfo userInfo)
                {
                    if (userInfo != null)
                    {
                        loadBlurredAvatar(userInfo);
                        updateTopbar(roomName, userInfo);
                    }
                }

                // A failure changes nothing, so the plain room title and the unblurred background
                // stay.
                @Override
                public void onFailure(int errorCode, String message)
                {
                }
            });
        }
    }

    /**
     * 更新房间顶部标题
     *
     * @param userInfo 用户信息
     */
    private void updateTopbar(String roomName, UserInfo userInfo)
    {
        // In BAO_USER mode the fixed pick-a-user title from initViews stays. Otherwise the title
        // is rebuilt from the room name plus the owner info, or without it when that info is null.
        if (type == Type.BAO_USER)
        {
            return;
        }
        mTopbar.setCenterText(ChatRoomPresenter.buildRoomTitle(true, 5, roomName, userInfo));
    }

    /**
     * 加载模糊化头像
     *
     * @param userInfo 用户信息
     */
    private void loadBlurredAvatar(UserInfo userInfo)
    {
        // The image loader decodes the owner's avatar first; the blurred copy replaces the
        // background image only if both the load and the blur deliver a bitmap.
        ImageLoader.getInstance().loadImage(userInfo.getFitAvater(7), new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap)
            {
                if (bitmap != null)
                {
                    // The blur runs on a computation thread; the result hops to the main thread.
                    Observable.create(new Observable.OnSubscribe<Bitmap>()
                    {
                        @Override
                        public void call(Subscriber<? super Bitmap> subscriber)
                        {
                            subscriber.onNext(NativeBlurProcess.blur(bitmap, 20F));
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.computation()).observeOn(MainThreadScheduler.mainThread()).subscribe(this::showBlurredBitmap);
                }
            }

            // Reached through observeOn on the main thread, which it needs because it sets an
            // image on a view.
            final void showBlurredBitmap(Bitmap bitmap)
            {
                mChatroomAvaterBg.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Created lazily by getRetryListener and then reused for every retry; each click reruns the
     * user query.
     */
    private View.OnClickListener backClickListener;

    /**
     * 查询用户
     *
     * @param loadmore 是否是加载更多
     */
    private void queryOnlineUsers(final boolean loadmore)
    {
        // The id list is delivered on the main thread so the handlers below can touch views. The
        // subscription is added to the fragment's subscriptions collection.
        Subscription subscription = CoreManager.get(ChatroomService.class).getRoomUserIds(roomId).observeOn(MainThreadScheduler.mainThread()).subscribe(new Observer<List<Long>>()
        {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                Logger.warn(TAG8, "queryOnlineUser#onError# error:" + e.getMessage());
                // An error becomes a failed result with no ids, which only ends the refresh
                // indicator.
                onQueryUsersReturn(loadmore, false, null);
            }

            @Override
            public void onNext(List<Long> userIds)
            {
                onQueryUsersReturn(loadmore, true, userIds);
            }
        });
        subscriptions.add(subscription);
    }

    private void onQueryUsersReturn(boolean loadmore, boolean success, List<Long> userIds)
    {
        Logger.info(TAG8, "onQueryUsersReturn#loadmore:" + loadmore + ", success:" + success + ", size:" + (userIds == null ? 0 : userIds.size()));
        // The pull indicator is stopped whatever the outcome, so a failed load does not leave it
        // spinning.
        mPtrFrame.refreshComplete();
        if (success)
        {
            // Empty or null ids show the empty state but leave the rows from a previous load in
            // the adapter.
            if (CollectionUtils.isEmpty(userIds))
            {
                // 无用户
                showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
            }
            else
            {
                hideStatus();
                // Second step, turning ids into profiles. If it fails or returns nothing, the
                // current rows stay and only a log line is written on failure.
                CoreManager.get(UserRepository.class).fetchUserInfoList(userIds, true, false, new ResultCallback<List<UserInfo>>()
                {
                    @Override
                    public void onSuccess(List<UserInfo> userInfoList)
                    {
                        if (!CollectionUtils.isEmpty(userInfoList))
                        {
                            // Seats must be set before users: setUsers reads seatMap to attach
                            // each user's seat. Only taken seats carry a user.
                            adapter.setSeats(CoreManager.get(ChatroomService.class).getCurrentRoom().getTakenSeats());
                            adapter.setUsers(userInfoList);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message)
                    {
                        Logger.warn(TAG8, "onQueryUsersReturn#onFaild#errorCode:" + errorCode + ", message:" + message);
                    }
                });
            }
        }
    }

    @Override
    public View.OnClickListener getRetryListener()
    {
        if (backClickListener == null)
        {
            backClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    queryOnlineUsers(false);
                }
            };
        }
        return backClickListener;
    }

    /**
     * Asks for confirmation before kicking a row's user. It returns without a dialog when there is
     * no room snapshot, or when a draw-guess game is running and the user holds a taken seat.
     */
    public void kickoutUser(final UserItem item)
    {
        // 聊天室猜词游戏中，禁止踢已上麦的用户
        CRSnapshot crSnapshot = CoreManager.get(ChatroomService.class).getSnapshot();
        if (crSnapshot == null)
        {
            return;
        }
        if (crSnapshot.isPlayingDrawGuess())
        {
            // 判断是否是麦上用户
            if (item.seat != null && item.seat.isTaked())
            {
                return;
            }
        }
        ((BaseActivity) getActivity()).getDialog().showConfirm("是否将" + item.info.getNickName() + "踢出房间?", "确定", "取消", new CommonDialog.ConfirmCallback()
        {
            @Override
            public void onCancel()
            {
            }

            @Override
            public void onConfirm()
            {
                // Stored before the request so onKickoutResultEvent knows which row to drop; the
                // row is not removed here.
                selectedItem = item;
                Subscription subscription = CoreManager.get(ChatroomService.class).kickoutUser(item.info.getUid()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Observer<Object>()
                {
                    @Override
                    public void onCompleted()
                    {
                        Logger.info(TAG8, "kickoutChatroom#onCompleted");
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Logger.info(TAG8, "kickoutChatroom#onError");
                        if (isActivityAlive())
                        {
                            showToast("踢人失败");
                        }
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        // The result must be a Boolean. false means the kick was refused and is
                        // shown as a failure toast, while true removes nothing here because
                        // removal waits for the FlagEvent.
                        Boolean aBoolean = (Boolean) o;
                        Logger.info(TAG8, "kickoutChatroom#onNext#aBoolean:" + aBoolean);
                        if (isActivityAlive() && !aBoolean)
                        {
                            showToast("踢人失败");
                        }
                    }
                });
                subscriptions.add(subscription);
            }
        });
    }

    /**
     * Inner adapter that keeps UserItems in display order together with seat lookups, and reads
     * the fragment's type when filtering.
     */
    class UserListAdapter extends RecyclerView.Adapter
    {
        private NoDuplicatesArrayList<UserItem> users = new NoDuplicatesArrayList<>();

        /**
         * Holds only users that have a seat, keyed by uid; removeUser keeps it in step with the
         * list.
         */
        private HashMap<Long, UserItem> userMap = new HashMap<>();

        /**
         * Seat of each seated user, keyed by the seat holder's user id.
         */
        private HashMap<Long, Seat> seatMap = new HashMap<>();

        /**
         * Room owner id, set from the current room in initViews and 0 until then.
         */
        private long ownerId;

        public UserListAdapter()
        {
        }

        public void setOwnerId(long ownerId)
        {
            this.ownerId = ownerId;
        }

        private boolean isOwner(long userId)
        {
            // Excluding 0 means an unset owner id never marks anyone: with ownerId 0, a user with
            // uid 0 is not treated as the owner.
            return userId == ownerId && userId != 0;
        }

        public void removeUser(UserInfo userInfo)
        {
            // Linear search by uid. Only the first match is removed, and its index is reported so
            // the RecyclerView animates that single row.
            for (int i = 0, size = users.size(); i < size; i++)
            {
                UserItem item = users.get(i);
                if (item.info.getUid() == userInfo.getUid())
                {
                    users.remove(item);
                    userMap.remove(item.info.getUid());
                    notifyItemRemoved(i);
                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatroom_user_list, parent, false);
            UserListItemViewHolder viewHolder = new UserListItemViewHolder(view);
            return viewHolder;
        }

        public UserItem getUser(int position)
        {
            // Item clicks go through AppUtils.getOrNull here rather than users.get.
            return AppUtils.getOrNull(users, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // bind must run before bindData, because bindData reads the item that bind stores.
            UserItem info = users.get(position);
            UserListItemViewHolder viewHolder = (UserListItemViewHolder) holder;
            viewHolder.bind(info);
            viewHolder.bindData(ownerId);
        }

        @Override
        public int getItemCount()
        {
            return users.size();
        }

        public void setUsers(List<UserInfo> list)
        {
            // An empty input clears both the rows and the seat-holder map.
            if (CollectionUtils.isEmpty(list))
            {
                users.clear();
                userMap.clear();
                sortUsers();
                notifyDataSetChanged();
            }
            else
            {
                // Each item gets its seat from seatMap by uid, and in BAO_USER mode the owner is
                // skipped already here. E.g. with owner uid 7 and list [7, 3, 9], USER_LIST keeps
                // three rows and BAO_USER keeps 3 and 9.
                userMap.clear();
                // 先筛选,在排序
                NoDuplicatesArrayList<UserItem> qualifyUsers = new NoDuplicatesArrayList<>();
                for (UserInfo info : list)
                {
                    boolean needFilte = type == Type.BAO_USER && isOwner(info.getUid());
                    if (!needFilte)
                    {
                        final Seat seat = seatMap.get(info.getUid());
                        UserItem item = new UserItem(info, seat, isOwner(info.getUid()));
                        qualifyUsers.add(item);
                        if (seat != null)
                        {
                            userMap.put(info.getUid(), item);
                        }
                        else
                        {
                            userMap.remove(info.getUid());
                        }
                    }
                }
                // The new list replaces the old one wholesale, so rows from a previous load that
                // are absent now disappear.
                users = qualifyUsers;
                if (CRUserListFragment.this.type == Type.BAO_USER)
                {
                    removeOwnerUsers();
                }
                sortUsers();
                // When every user was filtered out, e.g. only the owner is present in BAO_USER
                // mode, the empty state is shown and the emptied list is still published.
                if (users.size() == 0)
                {
                    showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
                }
                notifyDataSetChanged();
            }
        }

        public void setSeats(List<Seat> seats)
        {
            seatMap.clear();
            if (!CollectionUtils.isEmpty(seats))
            {
                for (Seat s : seats)
                {
                    // Keyed by the seat's user id, so every seat must have a user. A later seat
                    // for the same user replaces an earlier one.
                    seatMap.put(s.getUser().getUserid(), s);
                }
            }
        }

        /**
         * 移除房主
         */
        private void removeOwnerUsers()
        {
            // Removing through the iterator avoids ConcurrentModificationException while owner
            // rows are dropped.
            for (Iterator<UserItem> it = users.iterator(); it.hasNext(); )
            {
                UserItem item = it.next();
                if (item.isOwner)
                {
                    it.remove();
                }
            }
        }

        private void sortUsers()
        {
            // Sorting uses UserItem.compareTo. Collections.sort is stable, so items that compare
            // equal, such as two seated users, keep the order in which the profiles arrived.
            Collections.sort(users);
        }
    }

    /**
     * Row for one user: bind shows avatar, nickname and sign, and bindData sets the kick-out icon
     * and the owner or mic badge.
     */
    class UserListItemViewHolder extends RecyclerView.ViewHolder
    {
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

        @BindView(R.id.parent)
        LinearLayout parent;

        /**
         * The row's current item, read by bindData and by the kick-out click.
         */
        UserItem item;

        public UserListItemViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(UserItem info)
        {
            this.item = info;
            ImageLoader.getInstance().displayImage(info.info.getFitAvater(6), mChatroomUserlistAvater);
            mChatroomUserlistNickname.setText(info.info.getNickName());
            String signString = info.info.getSign();
            // An empty sign hides the line with GONE so the row closes up.
            if (CollectionUtils.isEmpty(signString))
            {
                ViewUtils.setVisibility(mChatroomUserlistSign, View.GONE);
            }
            else
            {
                ViewUtils.setVisibility(mChatroomUserlistSign, View.VISIBLE);
                mChatroomUserlistSign.setText(signString);
            }
        }

        void bindData(long ownerId)
        {
            final boolean visible = isKickoutVisible(ownerId);
            if (visible)
            {
                ViewUtils.setVisibility(mChatroomUserlistKickout, View.VISIBLE);
            }
            else
            {
                // INVISIBLE keeps the icon's space, so rows line up whether or not the button
                // shows.
                ViewUtils.setVisibility(mChatroomUserlistKickout, View.INVISIBLE);
            }
            // The owner badge takes precedence over the seat badge, so a seated owner shows the
            // owner icon.
            if (item.isOwner)
            {
                ViewUtils.setVisibility(mOnMicState, View.VISIBLE);
                mOnMicState.setImageResource(R.drawable.icon_chatroom_userlist_owner);
            }
            else
            {
                // 判断是否上麦
                if (item.seat != null)
                {
                    ViewUtils.setVisibility(mOnMicState, View.VISIBLE);
                    mOnMicState.setImageResource(R.drawable.icon_chatroom_userlist_speaker);
                }
                else
                {
                    ViewUtils.setVisibility(mOnMicState, View.GONE);
                }
            }
        }

        private boolean isKickoutVisible(long ownerId)
        {
            // Shown only when isSelf(ownerId) is true, never on the owner's row and never
            // in BAO_USER mode.
            return CoreManager.get(AccountService.class).isSelf(ownerId) && !item.isOwner && type != Type.BAO_USER;
        }

        @OnClick(R.id.chatroom_userlist_kickout)
        public void onClick()
        {
            // Goes through kickoutUser, which can return without showing any dialog.
            kickoutUser(item);
        }
    }

    /**
     * Row model holding a user, the seat that user holds (or null), and whether the user is the
     * room owner. compareTo and compare give the same order.
     */
    private static class UserItem implements Comparable, Comparator
    {
        UserInfo info;

        Seat seat;

        boolean isOwner;

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareUsers((UserItem) o1, (UserItem) o2);
        }

        @Override
        public int compareTo(Object another)
        {
            return compareWith((UserItem) another);
        }

        UserItem(UserInfo info, Seat seat, boolean isOwner)
        {
            this.info = info;
            this.seat = seat;
            this.isOwner = isOwner;
        }

        /**
         * The owner comes before anyone else, then users whose seat CollectionUtils.isEmpty
         * reports non-empty, then the rest by descending uid. Two seated users compare equal. E.g.
         * owner A, seated B, and unseated C (uid 3) and D (uid 9) sort as A, B, D, C.
         */
        public int compareUsers(UserItem lhs, UserItem rhs)
        {
            if (lhs.isOwner && rhs.isOwner)
            {
                // 两个都是房主
                return 0;
            }
            if (lhs.isOwner)
            {
                return -1;
            }
            if (rhs.isOwner)
            {
                return 1;
            }
            // This branch decides only when at least one side lacks a seat; when both have one it
            // falls through to 0.
            if (CollectionUtils.isEmpty(lhs.seat) || CollectionUtils.isEmpty(rhs.seat))
            {
                if (!CollectionUtils.isEmpty(lhs.seat))
                {
                    return -1;
                }
                else if (!CollectionUtils.isEmpty(rhs.seat))
                {
                    return 1;
                }
                else
                {
                    if (lhs.info.getUid() > rhs.info.getUid())
                    {
                        return -1;
                    }
                    else if (lhs.info.getUid() < rhs.info.getUid())
                    {
                        return 1;
                    }
                }
            }
            return 0;
        }

        public int compareWith(UserItem another)
        {
            return compareUsers(this, another);
        }
    }
}
