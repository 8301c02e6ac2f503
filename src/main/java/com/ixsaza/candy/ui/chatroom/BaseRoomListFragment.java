/*
 * Base for room-list screens: a subclass supplies the layout, adapter and data loading, and this
 * class wires a pull-to-refresh RecyclerView, wrapped in a HeaderAdapter with a spacer footer.
 * Loading always goes through loadData: with false on first setup and on a link login while the
 * list is empty, and with true on pull-to-refresh and refreshChildren. Each row is sized from the
 * item count and loads its owner's avatar asynchronously, with a blurred copy as background.
 * EventBus room events find a row by room id and patch its online count, name or lock state in
 * place.
 */
package com.ixsaza.candy.ui.chatroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import app.navigation.Navigator;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.stackblur.NativeBlurProcess;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CollectionUtils2;
import com.ixsaza.framework.utils.RefreshLayoutUtils;
import com.ixsaza.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adapters.HeaderAdapter;
import app.chatroom.ChatRoomPresenter;
import app.chatroom.RoomEvents;
import rx.schedulers.Schedulers;

/**
 * Subclasses must assign recyclerView and refreshLayout inside createView, because onCreateView
 * and initViews use both right after it returns.
 */
public abstract class BaseRoomListFragment extends BaseFragment implements BaseFragment.FragmentListener {

    protected RecyclerView recyclerView;
    protected PtrClassicFrameLayout refreshLayout;

    protected UserListAdapter dataAdapter;
    protected HeaderAdapter recyclerAdapter;

    protected View.OnClickListener clickListener;

    /**
     * Zero means not yet computed; see getListHeight.
     */
    protected int cachedListHeight = 0;

    /**
     * Plain colored view whose height is the tab bar content padding, added after the rows as the
     * list footer.
     */
    protected View footerView;

    protected abstract UserListAdapter createAdapter();

    protected abstract void loadData(final boolean isRefresh);

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; handlers can therefore run while the view is
        // gone, which is why most of them check isActivityAlive.
        registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void refreshChildren() {
        // A parent-driven refresh takes the same path as pull-to-refresh, with isRefresh true.
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTcpLogined(LoginEvent event) {
        // Reloads only when no rows are shown, so a relogin does not replace a list that already
        // has data; other login events are ignored.
        if (event == LoginEvent.LINK_LOGIN_SUCCESS && dataAdapter.getItemCount() == 0) {
            loadData(false);
        }
    }

    @Override
    public View.OnClickListener getRetryListener() {
        // Created once and then reused, so every caller gets the same listener instance.
        if (clickListener == null) {
            clickListener = this::postRefresh;
        }
        return clickListener;
    }

    private void postRefresh(View view) {
        hideStatus();
        // The status view is hidden at once; the refresh animation starts a second later through
        // the fragment's handler.
        getHandler().postDelayed(this::autoRefresh, 1000L);
    }

    final void autoRefresh() {
        refreshLayout.autoRefresh(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // Runs after createView so that the views it assigned are the ones linked here.
        RefreshLayoutUtils.attach(recyclerView, refreshLayout);
        return view;
    }

    @Override
    protected void initViews() {
        // Order matters here: the adapter is created and wrapped before the footer is added to the
        // wrapper, and the refresh handler is installed before the first loadData(false).
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()) {
            @Override
            protected void onLayoutError(Exception e) {
                // Errors passed to onLayoutError are reported to analytics, prefixed with the
                // class name.
                MobclickAgent.reportError(BaseRoomListFragment.this.getContext().getApplicationContext(), "BaseRoomListFragment#" + e.getMessage());
            }
        });

        dataAdapter = createAdapter();
        // dataAdapter holds the rows, while recyclerAdapter wraps it for footer and click handling
        // and is the adapter set on the RecyclerView.
        recyclerAdapter = new HeaderAdapter(dataAdapter);
        recyclerView.setAdapter(recyclerAdapter);

        recyclerAdapter.setOnItemClickListener(this::onItemClick);
        footerView = new View(getContext());
        footerView.setBackgroundColor(getResources().getColor(R.color.content_default_background));
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.tabbar_content_padding)));
        recyclerAdapter.addFooterView(footerView);

        initRefresh();
        loadData(false);
    }

    private void onItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // The click position is used directly as an index into dataAdapter, and an item that
        // CollectionUtils.isEmpty rejects is not joined.
        CRRoomItem crRoomItem = (CRRoomItem) dataAdapter.getItem(position);
        if (!CollectionUtils.isEmpty(crRoomItem)) {
            joinRoom(crRoomItem, false);
        }
    }

    private void initRefresh() {
        refreshLayout.setPtrHandler(new com.chanven.lib.cptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }


    // Screen height minus status bar, top bar and tab bar padding; computed once and cached
    protected int getListHeight() {
        int listHeight;
        // Example: a 1920 px screen with a 72 px status bar, 144 px top bar and 150 px tab padding
        // gives 1920 - 72 - 144 - 150 + 1 = 1555. A result of 0 looks the same as the unset marker
        // and would be recomputed on each call.
        if (this.cachedListHeight != 0) {
            listHeight = this.cachedListHeight;
        } else {
            Context context = getContext();
            Point point = ViewUtils.getScreenSize(context);
            int statusBarHeight = ViewUtils.getStatusBarHeight(context);
            this.cachedListHeight = point.y - statusBarHeight - getResources().getDimensionPixelSize(R.dimen.topbar_height) - getResources().getDimensionPixelSize(R.dimen.tabbar_content_padding) + 1;
            listHeight = this.cachedListHeight;
        }
        return listHeight;
    }

    protected class NormalRoomListAdapter extends UserListAdapter {
        NormalRoomListAdapter(NoDuplicatesArrayList<? extends CRRoomItem> list) {
            super(list, true, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_item, parent, false);
            return new NormalRoomListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            // While the activity is not alive, the holder keeps whatever it showed before.
            if (!isActivityAlive()) {
                return;
            }
            CRRoomItem crRoomItem = (CRRoomItem) getItem(position);
            // The owner is looked up by id and may be null; bind then leaves both images empty.
            UserInfo roomOwner = getUserInfo(crRoomItem.getOwner());
            ((NormalRoomListItemViewHolder) holder).bind(crRoomItem, roomOwner, getItemCount());
        }

        protected class NormalRoomListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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

            CRRoomItem roomItem;

            public NormalRoomListItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Only the avatar gets this listener; whole-row clicks go through the
                // HeaderAdapter listener instead.
                avater.setOnClickListener(this);

                avater.setBorderWidth(1.0F);
            }

            public void bind(CRRoomItem roomItem, UserInfo roomOwner, int type) {

                // A single item fills the whole list, two items share it
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // type is the data adapter's item count. With a 1555 px list height, a single row
                // is 1555 px tall and each of two rows is 777 px. Three or more rows use the fixed
                // hot_item_height, and passing 0 removes the centering rule a recycled holder may
                // still carry.
                if (type == 1) {
                    layoutParams.height = getListHeight();
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                } else if (type == 2) {
                    layoutParams.height = getListHeight() / 2;
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.hot_item_height);
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }


                // Stored before loading starts, so the async callbacks below can tell whether this
                // holder has since been rebound to another room.
                this.roomItem = roomItem;
                name.setText(ChatRoomPresenter.buildRoomTitle(false, 0, roomItem.getName(), roomOwner));
                online.setText(online.getResources().getString(R.string.chatroom_online_number, roomItem.getOnline()));
                if (roomItem.isLocked()) {
                    ViewUtils.setVisibility(avaterMask, View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(avaterMask, View.GONE);
                }
                // Cleared first so that a recycled holder does not show the previous room's images
                // while the new ones load, or at all when the owner is null.
                avater.setImageBitmap(null);
                blueImageView.setImageBitmap(null);
                if (roomOwner != null) {
                    com.bumptech.glide.Glide.with(BaseRoomListFragment.this).load(roomOwner.getFitAvater(7)).asBitmap().centerCrop().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            // If the holder was rebound while loading, the bitmap belongs to
                            // another room and is dropped.
                            if (NormalRoomListItemViewHolder.this.roomItem != roomItem) {
                                return;
                            }
                            avater.setImageBitmap(resource);
                            // The blur runs on the computation scheduler, and the result is
                            // delivered on the main thread, where the view can be updated.
                            rx.Observable.just(resource).map(this::blur).subscribeOn(Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::showBlueBackground);
                        }

                        private Bitmap blur(Bitmap bitmap) {
                            return NativeBlurProcess.blur(bitmap, 20);
                        }

                        private void showBlueBackground(Bitmap resource) {
                            // Checked again because the holder can also be rebound while the blur
                            // runs.
                            if (NormalRoomListItemViewHolder.this.roomItem != roomItem) {
                                return;
                            }
                            blueImageView.setImageBitmap(resource);
                        }
                    });
                }

            }

            @Override
            public void onClick(View v) {
                if (v == avater) {
                    // Opens the profile of the owner of the room last bound to this holder.
                    Navigator.openUserInfo(BaseRoomListFragment.this.getContext(), roomItem.getOwner());
                }
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // EventBus
    ///////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveEvent(RoomEvents.DisconnectEvent event) {
        if (isActivityAlive()) {
            decreaseOnline(event.roomId);
        }
    }

    private void decreaseOnline(final long barId) {
        // The first row whose barid equals the event's room id is chosen; rows that are not room
        // items never match.
        UserIdsHolder data = dataAdapter.findItem(new CollectionUtils2.Predicate<UserIdsHolder>() {
            @Override
            public boolean apply(UserIdsHolder cur) {
                return cur instanceof CRRoomItem && ((CRRoomItem) cur).getBarid() == barId;
            }
        });
        if (data != null && data instanceof CRRoomItem) {
            CRRoomItem item = (CRRoomItem) data;
            // The count is clamped at zero. For example, 1 becomes 0 and the room is removed from
            // the list, while 5 becomes 4 and only that row is redrawn.
            int online = item.getOnline() - 1;
            online = online < 0 ? 0 : online;
            item.setOnline(online);
            if (online <= 0) {
                dataAdapter.removeItem(item);
            } else {
                // The item's position is found again with indexOf in the adapter's data and passed
                // to notifyItemChanged.
                dataAdapter.notifyItemChanged(dataAdapter.getData().indexOf(item));
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinEvent(RoomEvents.ReconnectEvent event) {
        if (isActivityAlive()) {
            increaseOnline(event.roomId);
        }
    }

    private void increaseOnline(final long barId) {
        UserIdsHolder data = dataAdapter.findItem(new CollectionUtils2.Predicate<UserIdsHolder>() {
            @Override
            public boolean apply(UserIdsHolder cur) {
                return cur instanceof CRRoomItem && ((CRRoomItem) cur).getBarid() == barId;
            }
        });
        if (data != null && data instanceof CRRoomItem) {
            CRRoomItem item = (CRRoomItem) data;
            // Works like decreaseOnline: 3 becomes 4 and the row is redrawn. A count at
            // Integer.MAX_VALUE wraps negative, is clamped to 0, and the row is removed.
            int online = item.getOnline() + 1;
            online = online < 0 ? 0 : online;
            item.setOnline(online);
            if (online <= 0) {
                dataAdapter.removeItem(item);
            } else {
                dataAdapter.notifyItemChanged(dataAdapter.getData().indexOf(item));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNameChangedEvent(RoomEvents.TextFlagEvent event) {
        if (isActivityAlive()) {
            updateName(event.roomId, event.text);
        }
    }

    private void updateName(final long barId, String name) {
        UserIdsHolder data = dataAdapter.findItem(new CollectionUtils2.Predicate<UserIdsHolder>() {
            @Override
            public boolean apply(UserIdsHolder cur) {
                return cur instanceof CRRoomItem && ((CRRoomItem) cur).getBarid() == barId;
            }
        });
        if (data != null && data instanceof CRRoomItem) {
            CRRoomItem item = (CRRoomItem) data;
            // The name is set on the item object itself, so the redraw picks it up through
            // buildRoomTitle in bind.
            item.setName(name);
            dataAdapter.notifyItemChanged(dataAdapter.getData().indexOf(item));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockChangedEvent(RoomEvents.PermissionEvent event) {
        if (isActivityAlive()) {
            // The event's canSpeak flag is passed through unchanged as the locked state.
            updateLocked(event.roomId, event.canSpeak);
        }
    }

    private void updateLocked(final long barId, boolean locked) {
        UserIdsHolder data = dataAdapter.findItem(new CollectionUtils2.Predicate<UserIdsHolder>() {
            @Override
            public boolean apply(UserIdsHolder cur) {
                return cur instanceof CRRoomItem && ((CRRoomItem) cur).getBarid() == barId;
            }
        });
        if (data != null && data instanceof CRRoomItem) {
            CRRoomItem item = (CRRoomItem) data;
            // Stored as 1 or 0; bind shows the avatar mask whenever isLocked reports true.
            item.setLocked(locked ? 1 : 0);
            dataAdapter.notifyItemChanged(dataAdapter.getData().indexOf(item));
        }
    }

}
