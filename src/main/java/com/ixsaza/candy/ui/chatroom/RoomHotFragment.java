/*
 * Shows the recommended chat rooms as a pull-to-refresh list. initViews wraps HotAdapter in a
 * HeaderAdapter with a footer spacer and starts the first load. loadRoomItems asks ChatroomService
 * for rooms only while the user is logged in, and showRoomItems then ends the refresh and either
 * replaces the rows, appends to them or shows an empty state. Event-bus messages for login,
 * disconnect, reconnect and text-flag changes each trigger a full reload; the subscription lasts
 * from onCreate to onDestroy. Each row sizes itself by the number of rooms and draws a blurred
 * copy of the owner's avatar behind its content.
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
import log.Logger;
import scheduler.MainThreadScheduler;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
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

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomHotFragment extends BaseFragment {
    private static final String TAG = RoomLatestFragment.class.getSimpleName();
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.ptr_frame) PtrClassicFrameLayout ptrFrame;
    private HotAdapter hotAdapter;
    private HeaderAdapter headerAdapter;
    private View.OnClickListener clickListener;

    private int offset = -1;
    /**
     * Zero means the height has not been computed yet; getListHeight fills it on first use and
     * then reuses it.
     */
    private int listHeight = 0;

    public static RoomHotFragment newInstance() {
        return new RoomHotFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregisterEventBus in onDestroy, so the subscriber
        // methods below fire for the whole life of the fragment.
        registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_roomlist, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void initViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts without a list, and rooms arrive later through showRoomItems.
        hotAdapter = new HotAdapter(null);
        // The HeaderAdapter is what the RecyclerView displays, so footers and item clicks go
        // through it, while the room data stays in hotAdapter.
        headerAdapter = new HeaderAdapter(hotAdapter);
        recyclerView.setAdapter(headerAdapter);

        // A blank footer, as tall as tabbar_content_padding and painted in the default content
        // colour, ends the list.
        View empty = new View(getContext());
        empty.setBackgroundColor(getResources().getColor(R.color.content_default_background));
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.tabbar_content_padding)));
        headerAdapter.addFooterView(empty);
        setupListeners();
        // The first load is a full load, not a page append.
        loadRoomItems(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Reloads after a link login only while the list is still empty, so rooms already on
        // screen are not refetched.
        if (event == LoginEvent.LINK_LOGIN_SUCCESS && hotAdapter.getItemCount() == 0) {
            loadRoomItems(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveEvent(RoomEvents.DisconnectEvent event) {
        // Disconnect and reconnect events both reload the whole list.
        loadRoomItems(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinEvent(RoomEvents.ReconnectEvent event) {
        loadRoomItems(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNameChangedEvent(RoomEvents.TextFlagEvent event) {
        // Skipped once the activity is gone, so no request starts for a dead screen.
        if (isActivityAlive()) {
            loadRoomItems(false);
        }
    }

    private void setupListeners() {
        headerAdapter.setOnItemClickListener(this::onItemClick);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets offset and does a full reload; the spinner stops when
                // showRoomItems calls refreshComplete.
                offset = -1;
                loadRoomItems(false);
            }
        });
    }

    private void onItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder holder, int pos) {
        Logger.e("onItemClick position:" + pos + ", threadId:" + Thread.currentThread().getId());
        // The click position from the HeaderAdapter is used directly as the index into hotAdapter.
        CRRoomItem item = (CRRoomItem) hotAdapter.getItem(pos);
        if (!CollectionUtils.isEmpty(item)) {
            joinRoom(item, false);
        }
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public View.OnClickListener getRetryListener() {
        // Created once and then reused, so each call returns the same listener.
        if (clickListener == null) {
            clickListener = this::onRetryClick;
        }
        return clickListener;
    }

    private void onRetryClick(View view) {
        hideStatus();
        // The status view is hidden first; one second later autoRefresh starts the refresh as if
        // the user had pulled, which runs onRefreshBegin and reloads.
        getHandler().postDelayed(this::autoRefresh, 1000);
    }

    final void autoRefresh() {
        ptrFrame.autoRefresh(true);
    }


    public void loadRoomItems(boolean loadMore) {
        // When logged out, nothing is requested, so an ongoing pull refresh is not ended here.
        if (isLoggedIn()) {
            CoreManager.get(ChatroomService.class).getRecommendedRooms().subscribe(new rx.Observer<List<CRRoomItem>>() {
                @Override
                public void onCompleted() {
                    Logger.e(TAG, "queryRoomItems#onCompleted");
                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.e(TAG, "queryRoomItems#onError");
                    // A failure passes a null list; showRoomItems then keeps any rows already
                    // shown and shows the empty state only when there are none.
                    showRoomItems(false, loadMore, null);
                }

                @Override
                public void onNext(List<CRRoomItem> list) {
                    Logger.e(TAG, "queryRoomItems#onNext");
                    // A null or empty reply becomes an empty list, so a successful call never
                    // hands showRoomItems a null.
                    if (CollectionUtils.isEmpty(list)) {
                        // 空，则设置为完成状态
                        showRoomItems(true, loadMore, Collections.<CRRoomItem>emptyList());
                    } else {
                        showRoomItems(true, loadMore, list);
                    }
                }
            });
        }
    }

    /**
     * Always stops the pull spinner and hides the status view before choosing a case. For example,
     * a refresh that returns 3 rooms clears the adapter and then prepends the 3. A load-more call
     * that returns nothing marks loading as finished and shows the empty view only if the adapter
     * has no rows.
     */
    private void showRoomItems(boolean success, boolean loadMore, List<CRRoomItem> list) {
        ptrFrame.refreshComplete();
        hideStatus();
        if (success) {
            if (loadMore) {
                // On a page load, an empty page means there is nothing more to load; a non-empty
                // page is appended to the existing rows.
                if (CollectionUtils.isEmpty(list)) {
                    ptrFrame.loadMoreComplete(false);
                    if (hotAdapter.getItemCount() == 0) {
                        // show empty view
                        showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
                    }
                } else {
                    hotAdapter.addItems(list);
                }
            } else {
                // On a refresh, an empty result clears the rows and notifies the adapter
                // explicitly, so stale rooms disappear behind the empty view.
                if (CollectionUtils.isEmpty(list)) {
                    showNoDataWithIcon(randomEmptyIcon(), "暂无内容");

                    hotAdapter.clearItems();
                    hotAdapter.notifyDataSetChanged();
                } else {
                    hotAdapter.clearItems();
                    hotAdapter.prependItems(list);
                }
            }
        } else {
            // On failure, the rows already shown stay; the empty view appears only when there is
            // nothing to show.
            if (hotAdapter.getItemCount() == 0) {
                showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
            }
        }
    }

    // Screen height minus status bar, top bar and tab bar padding, computed once
    private int getListHeight() {
        // Computed once and then cached. For example, a 1920 px screen with a 72 px status bar, a
        // 144 px top bar and 150 px of tab padding gives 1920 - 72 - 144 - 150 + 1 = 1555.
        if (listHeight != 0) {
            return listHeight;
        } else {
            Point point = ViewUtils.getScreenSize(getContext());
            int statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
            listHeight = point.y - statusBarHeight - getResources().getDimensionPixelSize(R.dimen.topbar_height)
                    - getResources().getDimensionPixelSize(R.dimen.tabbar_content_padding) + 1;
            return listHeight;
        }
    }

    class HotAdapter extends UserListAdapter {

        HotAdapter(NoDuplicatesArrayList<CRRoomItem> roomItems) {
            super(roomItems, true, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_item, parent, false);
            return new HotViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The owner's UserInfo may be null; bind then skips loading the avatar.
            CRRoomItem hotItem = (CRRoomItem) getItem(position);
            ((HotViewHolder) holder).bind(hotItem, getUserInfo(hotItem.getOwner()), getItemCount());
        }

        class HotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.avater) CircleImageView avater;
            @BindView(R.id.avater_mask) CircleImageView avaterMask;
            @BindView(R.id.name) TextView name;
            @BindView(R.id.online) TextView online;
            @BindView(R.id.blue_bg) BlueImageView blueImageView;
            @BindView(R.id.content_parent) RelativeLayout contentParent;

            CRRoomItem item;

            public HotViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                avater.setOnClickListener(this);
                avater.setBorderWidth(1.0f);
            }

            public void bind(CRRoomItem hotItem, UserInfo owner, int itemCount) {
                Logger.e(TAG, "updateView#hotItem:" + hotItem.toString());
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // One room fills the whole list height, and two rooms take half each, both with
                // the content centred. Three or more use the fixed hot_item_height, and the
                // centring rule is removed with 0, because a recycled holder may still carry it
                // from an earlier bind.
                if (itemCount == 1) {
                    layoutParams.height = getListHeight();
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                } else if (itemCount == 2) {
                    layoutParams.height = getListHeight() / 2;
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    layoutParams.height = RoomHotFragment.this.getResources().getDimensionPixelSize(R.dimen.hot_item_height);
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }

                // Remembers the room now shown, which the blur callback and onClick read later.
                item = hotItem;
                name.setText(ChatRoomPresenter.buildRoomTitle(false, 5, hotItem.getName(), owner));
                online.setText(online.getResources().getString(R.string.chatroom_online_number, hotItem.getOnline()));
                // The mask over the avatar is shown only for locked rooms and hidden again for
                // others, since holders are reused.
                if (hotItem.isLocked()) {
                    ViewUtils.setVisibility(avaterMask, View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(avaterMask, View.GONE);
                }

                // Cleared first, so a recycled holder never shows the images of the room bound before.
                avater.setImageBitmap(null);
                blueImageView.setImageBitmap(null);
                if (owner != null) {
                    // The post-processor receives each loaded avatar bitmap and starts a blur of
                    // it for the background.
                    DisplayImageOptions options = ImageLoaderConfig.getDisplayOptions()
                            .postProcessor(new com.nostra13.universalimageloader.core.process.BitmapProcessor() {
                                @Override
                                public Bitmap process(final Bitmap bitmap) {
                                    // Shows a blurred copy of the avatar as the background
                                    rx.Observable.just(NativeBlurProcess.blur(bitmap, 20.0f))
                                            .observeOn(MainThreadScheduler.get())
                                            .subscribe(blurred -> {
                                                // The holder may have been rebound to another room
                                                // before the blur finished, so a stale result is
                                                // dropped rather than shown on the wrong row.
                                                if (item == hotItem) {
                                                    blueImageView.setImageBitmap(blurred);
                                                }
                                            });
                                    // The unblurred bitmap is returned, so the avatar itself shows
                                    // sharp while only the background gets the blurred copy.
                                    return bitmap;
                                }
                            })
                            .build();
                    ImageLoader.getInstance().displayImage(owner.getFitAvater(7), avater, options);
                }
            }

            @Override
            public void onClick(View v) {
                // Only the avatar registers this listener, and tapping it opens the profile of the
                // bound room's owner.
                if (v == avater) {
                    Navigator.openUserInfo(RoomHotFragment.this.getContext(), item.getOwner());
                }
            }
        }
    }
}
