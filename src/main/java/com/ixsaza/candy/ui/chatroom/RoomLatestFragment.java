/*
 * Shows the chat-room list as a pull-to-refresh RecyclerView. Each load asks the chatroom service
 * for the whole room list and either replaces or extends the adapter's rows, showing an
 * empty-state icon when nothing comes back. Loads start from view setup, pull-to-refresh, the
 * retry click, a link login while the list is empty, and room events delivered on the main thread.
 * Event-bus registration spans onCreate to onDestroy. The inner adapter sizes each row by the room
 * count, and each row loads its owner's image, blurring a copy into a background view.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapters.HeaderAdapter;
import app.chatroom.ChatRoomPresenter;
import app.chatroom.ChatroomService;
import app.chatroom.RoomEvents;
import app.di.CoreManager;
import app.navigation.Navigator;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.comfig.ImageLoaderConfig;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.stackblur.NativeBlurProcess;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import rx.functions.Action1;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scheduler.MainThreadScheduler;

public class RoomLatestFragment extends BaseFragment {
    private static final String TAG = RoomLatestFragment.class.getSimpleName();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;
    /**
     * 外层包装适配器
     */
    private HeaderAdapter headerAdapter;
    /**
     * 房间列表适配器
     */
    private HotAdapter hotAdapter;
    /**
     * 分页游标
     */
    private int pageCursor = -1;
    /**
     * 空数据刷新监听
     */
    private View.OnClickListener emptyClickListener;
    /**
     * 列表的高度 （该高度为屏幕实际高度 - 状态栏 - TopBar - 底部按钮栏）
     */
    private int contentHeight = 0;

    public static RoomLatestFragment newInstance() {
        return new RoomLatestFragment();
    }

    /**
     * The disconnect, reconnect and name-change handlers all reload with isLoadMore false, so the
     * list is fully replaced. Only the name-change handler checks first that the activity is
     * alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveEvent(RoomEvents.DisconnectEvent event) {
        loadRooms(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinEvent(RoomEvents.ReconnectEvent event) {
        loadRooms(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNameChangedEvent(RoomEvents.TextFlagEvent event) {
        if (isActivityAlive()) {
            loadRooms(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This pairs with unregisterEventBus in onDestroy, so events are received for the whole
        // fragment lifetime, not only while the view exists.
        registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roomlist, container, false);
        // This fills recyclerView and ptrFrame. initViews dereferences both, so this binding must
        // be done first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The room adapter starts with a null item list. It is wrapped by headerAdapter, which is
        // what the RecyclerView shows, so the footer and click callbacks are set on headerAdapter.
        hotAdapter = new HotAdapter(null);
        headerAdapter = new HeaderAdapter(hotAdapter);

        recyclerView.setAdapter(headerAdapter);

        // Adds a blank footer as tall as the tab bar padding after the last row. getContentHeight
        // subtracts that same dimension.
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.content_default_background));
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.tabbar_content_padding)));
        headerAdapter.addFooterView(view);
        setupRefresh();

        loadRooms(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // The list reloads after a link login only if it is still empty, so rows that are already
        // shown are not replaced.
        if (event == LoginEvent.LINK_LOGIN_SUCCESS) {
            if (hotAdapter.getItemCount() == 0) {
                loadRooms(false);
            }
        }
    }

    //-------------------  回调监听  ----------------------------------

    private void setupRefresh() {
        // Row clicks go through the wrapping adapter, which passes a position that onItemClick
        // then looks up in hotAdapter.
        headerAdapter.setOnItemClickListener(this::onItemClick);

        ptrFrame.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets the cursor and reloads the whole list, so current rows are
                // replaced rather than extended.
                pageCursor = -1;
                loadRooms(false);
            }
        });
    }

    private void onItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        CRRoomItem room = (CRRoomItem) hotAdapter.getItem(position);
        // The room is joined only when CollectionUtils.isEmpty reports it as not empty.
        if (!CollectionUtils.isEmpty(room)) {
            joinRoom(room, false);
        }
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public View.OnClickListener getRetryListener() {
        if (emptyClickListener == null) {
            // The listener is created once on first request and then reused, so every caller gets
            // the same instance.
            emptyClickListener = this::onEmptyClick;
        }
        return emptyClickListener;
    }

    private void onEmptyClick(View view) {
        // Hides the status view and waits one second before autoRefresh. That starts the
        // pull-to-refresh handler, which resets the cursor and reloads.
        hideStatus();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, 1000L);

    }

    final void autoRefresh() {
        ptrFrame.autoRefresh(true);
    }

    /********************************   网络请求  *******************************/

    public void loadRooms(final boolean isLoadMore) {
        // When not logged in, no request is made and showRooms is not called at all.
        if (isLoggedIn()) {
            // The raw Observer casts each emission to a List. Every emission reaches showRooms
            // with the isLoadMore value captured from this call.
            CoreManager.get(ChatroomService.class).getRoomItemList().subscribe(new rx.Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // An error passes success false and null rooms. Existing rows stay, and the
                    // empty state shows only if the adapter already has no items.
                    showRooms(false, isLoadMore, null);
                }

                @Override
                public void onNext(Object roomItems) {
                    handleRooms((List) roomItems);
                }

                public void handleRooms(List<CRRoomItem> results) {
                    // Null and empty results both become an empty list, so showRooms handles them
                    // the same way.
                    if (CollectionUtils.isEmpty(results)) {
                        showRooms(true, isLoadMore, Collections.<CRRoomItem>emptyList());
                    } else {
                        showRooms(true, isLoadMore, results);
                    }
                }
            });
        }
    }

    /********************************* 房间列表展示适配器 ***************************************/

    /**
     * 刷新房间列表
     *
     * @param success    加载到数据
     * @param isLoadMore 是否是加载更多操作
     * @param rooms      房间列表
     */
    private void showRooms(boolean success, boolean isLoadMore, List<CRRoomItem> rooms) {
        // The refresh indicator is ended and any status view is hidden before the outcome is
        // decided, so every branch starts with no status shown.
        ptrFrame.refreshComplete();
        hideStatus();

        if (success) {
            if (isLoadMore) {
                // On a load-more with no rooms, load-more ends with false. The empty state shows
                // only if no rooms were loaded at all.
                if (CollectionUtils.isEmpty(rooms)) {
                    ptrFrame.loadMoreComplete(false);
                    if (hotAdapter.getItemCount() == 0) {
                        showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
                    }
                } else {
                    hotAdapter.addItems(rooms);
                }
            } else {
                // On a full reload with no rooms, the empty state shows and the adapter is
                // cleared. With rooms, old items are cleared and the new ones prepended, so 3 old
                // rooms and 2 new ones leave just the 2 new ones.
                if (CollectionUtils.isEmpty(rooms)) {
                    showNoDataWithIcon(randomEmptyIcon(), "暂无内容");

                    hotAdapter.clearItems();
                    hotAdapter.notifyDataSetChanged();
                } else {
                    hotAdapter.clearItems();
                    hotAdapter.prependItems(rooms);
                }
            }
        } else {
            if (hotAdapter.getItemCount() == 0) {
                showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
            }
        }
    }

    /**
     * 获取列表内容的高度 （该高度为屏幕实际高度 - 状态栏 - TopBar - 底部按钮栏）
     *
     * @return 列表的高度
     */
    private int getContentHeight() {
        // The height is computed once and cached in contentHeight. Because 0 marks it as not yet
        // computed, a result of exactly 0 would be recomputed on every call.
        if (contentHeight != 0) {
            return contentHeight;
        }
        // 获取屏幕高度
        Point point = ViewUtils.getScreenSize(getContext());
        // 获取系统状态栏高度
        int statusHeight = ViewUtils.getStatusBarHeight(getContext());
        // 底部 Main 栏高度
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.tabbar_content_padding);
        // The result is 1 plus the screen height minus the status bar, top bar and tab bar
        // padding. For example, 1920, 72, 144 and 150 give 1 + 1920 - 72 - 144 - 150 = 1555.
        int topbarHeight = getResources().getDimensionPixelSize(R.dimen.topbar_height);

        // 获取最终高度
        contentHeight = 1 + point.y - statusHeight - topbarHeight - tabHeight;
        return contentHeight;
    }

    /**
     * Room adapter built on UserListAdapter. Every row inflates item_hot_item, and getUserInfo
     * supplies each row's owner.
     */
    class HotAdapter extends UserListAdapter {
        HotAdapter(NoDuplicatesArrayList<CRRoomItem> items) {
            super(items, true, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_item, parent, false);
            return new HotViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The total item count is passed so each row can size itself. A null owner is handled
            // in bind by leaving both images empty.
            CRRoomItem item = (CRRoomItem) getItem(position);
            ((HotViewHolder) holder).bind(item, getUserInfo(item.getOwner()), getItemCount());
        }

        class HotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.avater)
            CircleImageView avater;
            @BindView(R.id.avater_mask)
            CircleImageView avaterMask;
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.online)
            TextView online;
            @BindView(R.id.blue_bg)
            BlueImageView blueImageView;
            @BindView(R.id.content_parent)
            RelativeLayout contentParent;

            CRRoomItem room;

            public HotViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Only the avater view gets this holder as its click listener. onClick below then
                // acts on the avater only.
                avater.setOnClickListener(this);
                avater.setBorderWidth(1.0f);
            }

            public void bind(CRRoomItem item, UserInfo owner, int count) {

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // One room fills getContentHeight(), two rooms each get half (1555 gives 777 by
                // integer division), and anything else uses hot_item_height. Vertical centring is
                // added for one or two rows and removed with addRule(..., 0) otherwise, since
                // recycled holders keep earlier rules.
                if (count == 1) {  //如果只有一个，高度全屏高度
                    layoutParams.height = getContentHeight();
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                } else if (count == 2) { //如果是两个，减半
                    layoutParams.height = getContentHeight() / 2;
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    layoutParams.height = RoomLatestFragment.this.getResources().getDimensionPixelSize(R.dimen.hot_item_height);
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }
                // Records which item this holder now shows. onClick and the blur callback both
                // read it.
                this.room = item;

                name.setText(ChatRoomPresenter.buildRoomTitle(false, 0, item.getName(), owner));
                online.setText(online.getResources().getString(R.string.chatroom_online_number, item.getOnline()));

                // The mask over avater is visible only for locked rooms. Both branches set it, so
                // a recycled row never keeps the previous room's state.
                boolean islocked = item.isLocked();
                if (islocked) {
                    ViewUtils.setVisibility(avaterMask, View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(avaterMask, View.GONE);
                }


                // Both images are cleared first, so a recycled row never shows the previous room's
                // pictures while loading, or at all when owner is null.
                avater.setImageBitmap(null);
                blueImageView.setImageBitmap(null);
                if (owner != null) {

                    DisplayImageOptions options = ImageLoaderConfig.getDisplayOptions()
                            .postProcessor(new BitmapProcessor() {

                                @Override
                                public Bitmap process(Bitmap bitmap) {
                                    // Observable.just evaluates its argument at once, so the blur
                                    // with radius 20 runs on whatever thread calls process. Only
                                    // delivery to blueImageView moves to the main thread, and the
                                    // bitmap that was passed in is returned for avater.
                                    rx.Observable.just(NativeBlurProcess.blur(bitmap, 20.0f)).observeOn(MainThreadScheduler.get()).subscribe(new Action1() {
                                        @Override
                                        public void call(Object data) {
                                            // Compares the holder's current room with this bind's
                                            // item when the result arrives. If the holder has
                                            // since been rebound to another room, the blurred
                                            // image is dropped.
                                            if (room == item)
                                                showBlurredBitmap((Bitmap) data);
                                        }
                                    });
                                    return bitmap;
                                }

                                final void showBlurredBitmap(Bitmap blurredBitmap) {
                                    blueImageView.setImageBitmap(blurredBitmap);
                                }
                            })
                            .build();

                    // Loads the owner's image into avater. The post-processor in options produces
                    // the blurred background as a side effect of that load.
                    ImageLoader.getInstance().displayImage(owner.getFitAvater(7), avater, options);
                }

            }

            @Override
            public void onClick(View v) {
                if (v == avater) {
                    // Uses the owner of the room most recently bound to this holder.
                    Navigator.openUserInfo(RoomLatestFragment.this.getContext(), room.getOwner());
                }
            }
        }
    }

}
