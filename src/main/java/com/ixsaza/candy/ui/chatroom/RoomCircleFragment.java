/*
 * Shows the circle room list: a pull-to-refresh RecyclerView whose rows show a room's owner
 * avatar, a blurred copy of that avatar as background, the title, the online count and up to five
 * follower avatars. loadData asks ICRModel for the CIRCLE list and sends the success, empty and
 * error outcomes through showRooms. showRooms ends the refresh, hides the status view, then either
 * fills the adapter or shows the empty-state message. createView must set recyclerView and
 * refreshLayout, because showRooms uses both. Each row holder keeps its own Glide target and blur
 * subscription, so a recycled row can cancel work started for its previous room.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.ICRModel;
import com.ixsaza.candy.model.chatroom.data.CRFollowerRoomItem;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.comfig.GlideConfigModule;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import app.chatroom.ChatRoomPresenter;
import app.navigation.Navigator;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.stackblur.NativeBlurProcess;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rx.schedulers.Schedulers;

public class RoomCircleFragment extends BaseRoomListFragment implements BaseFragment.FragmentListener {

    public static RoomCircleFragment newInstance() {
        RoomCircleFragment fragment = new RoomCircleFragment();
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_roomlist, container, false);
        // Both views are looked up by id in the shared room list layout. If ptr_frame were
        // missing, refreshLayout would be null and showRooms would fail on refreshComplete.
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        refreshLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_frame);
        return v;
    }

    @Override
    protected UserListAdapter createAdapter() {
        // The adapter starts without a list, and showRooms supplies the rooms later.
        return new CircleRoomListAdapter(null);
    }

    @Override
    protected void loadData(boolean showLoadingUi) {
        // When the host activity is gone no request is sent. showRooms(false, …) still ends any
        // running pull-to-refresh, and it shows the empty-state message if the adapter holds
        // nothing.
        if (!isActivityAlive()) {
            showRooms(false, null);
            return;
        }

        // The subscription is kept in subscriptions with the fragment's other subscriptions.
        // Because the Observer is raw, onNext gets an untyped value that is cast to a room list.
        subscriptions.add(app.di.CoreManager.get(ICRModel.class)
                .loadRoomList(ICRModel.RoomListType.CIRCLE, showLoadingUi)
                .subscribe(new rx.Observer() {
                    @Override
                    public void onNext(Object data) {
                        handleRooms((List<CRRoomItem>) data);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load keeps whatever rooms are already listed.
                        showRooms(false, null);
                    }

                    public void handleRooms(List<? extends CRRoomItem> data) {
                        // Results arrive asynchronously, so the activity check runs again here. A
                        // result that comes after the activity has gone is dropped, and in that
                        // case the refresh is not ended.
                        if (!isActivityAlive()) {
                            return;
                        }
                        // A null or empty result becomes an empty list, so showRooms takes its
                        // success-but-empty branch and clears the old rows.
                        if (CollectionUtils.isEmpty(data)) {
                            showRooms(true, Collections.<CRRoomItem>emptyList());
                        } else {
                            showRooms(true, data);
                        }
                    }
                }));
    }

    /**
     * There are three outcomes. Success with rooms gives them to the adapter and scrolls to the
     * top. Success with none clears the adapter and shows the empty message. Failure shows that
     * message only when nothing is listed; for example, a refresh that fails after 12 rooms have
     * loaded leaves those 12 on screen.
     */
    private void showRooms(boolean isSuccess, List<? extends CRRoomItem> roomItems) {
        refreshLayout.refreshComplete();
        hideStatus();

        if (isSuccess) {
            if (CollectionUtils.isEmpty(roomItems)) {
                dataAdapter.clearItems();
                showNoDataIn(getView(), 0, "暂无内容");
            } else {
                dataAdapter.addItems(roomItems);
                // Scrolling to position 0 makes a refreshed list start at its first room.
                recyclerView.scrollToPosition(0);
            }
        } else {
            if (dataAdapter.getItemCount() == 0) {
                showNoDataIn(getView(), 0, "暂无内容");
            }
        }
    }

    /**
     * The most follower avatars a row can show; showFollowers stops after adding this many views.
     */
    private static final int MAX_FOLLOWER_AVATARS = 5;

    class CircleRoomListAdapter extends UserListAdapter {

        CircleRoomListAdapter(NoDuplicatesArrayList<CRFollowerRoomItem> dataNDAL) {
            super(dataNDAL, true, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_roomlist_circle_item, parent, false);
            CircleRoomListItemViewHolder holder = new CircleRoomListItemViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With the activity gone the row is left as it was, so no Glide request is started for
            // a host that no longer exists.
            if (!isActivityAlive()) {
                return;
            }
            // Every item is cast to CRFollowerRoomItem, so this adapter must hold only follower
            // room items. The item count is passed on because bind uses it to set the row height.
            CRFollowerRoomItem data = (CRFollowerRoomItem) getItem(position);
            CircleRoomListItemViewHolder vh = (CircleRoomListItemViewHolder) holder;
            vh.bind(data, this, getItemCount());
        }

        class CircleRoomListItemViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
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

            @BindView(R.id.followers_parent)
            LinearLayout followersParent;

            /**
             * The room last bound to this holder; onClick reads its owner.
             */
            CRFollowerRoomItem item;

            /**
             * Handle to this row's pending avatar load, kept so the next bind can clear it.
             */
            com.bumptech.glide.request.target.SimpleTarget<Bitmap> avaterTarget;

            /**
             * The blur job started after the avatar loads. The next bind unsubscribes it, so a
             * late blur cannot paint an older room's background onto a reused row.
             */
            rx.Subscription blurSubscription;

            public CircleRoomListItemViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                // Only the avatar gets this click listener, so onClick reacts to no other view.
                avater.setOnClickListener(this);
                avater.setBorderWidth(1.0F);
            }

            /**
             * Row height depends on how many rows the list has. One row takes the full list
             * height, and two rows take half each, so a 1200 px list gives two 600 px rows. Three
             * or more rows use the fixed hot_item_height dimension. The content is centered
             * vertically only in the one- and two-row cases.
             */
            public void bind(CRFollowerRoomItem data, UserListAdapter adapter, int itemCount) {
                RecyclerView.LayoutParams thisLp = (RecyclerView.LayoutParams) itemView.getLayoutParams();

                if (itemCount == 1) {
                    thisLp.height = getListHeight();
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                } else if (itemCount == 2) {
                    thisLp.height = getListHeight() / 2;
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    // The next line passes 0, which removes CENTER_VERTICAL. This is needed
                    // because a recycled row may still carry the rule from a time when the list
                    // had one or two items.
                    thisLp.height = getResources().getDimensionPixelSize(R.dimen.hot_item_height);
                    ((RelativeLayout.LayoutParams) contentParent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }

                // The owner id is turned into a UserInfo through the adapter, and the result feeds
                // both the title and the avatar load.
                UserInfo owner = adapter.getUserInfo(data.getOwner());

                this.item = data;

                name.setText(ChatRoomPresenter.buildRoomTitle(false, 0, data.getName(), owner));

                // Both branches set visibility because the holder is reused across locked and
                // unlocked rooms.
                if (data.isLocked()) {
                    ViewUtils.setVisibility(avaterMask, View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(avaterMask, View.GONE);
                }

                // The previous row's requests are cancelled and its images cleared. When owner info
                // is null no image request is made.
                if (avaterTarget != null) {
                    Glide.clear(avaterTarget);
                    avaterTarget = null;
                }
                if (blurSubscription != null) {
                    blurSubscription.unsubscribe();
                    blurSubscription = null;
                }
                avater.setImageBitmap(null);
                blueImageView.setImageBitmap(null);
                if (owner != null) {
                    // The avatar is loaded as a center-cropped Bitmap into a custom target rather
                    // than straight into the view, so the same bitmap can be shown and also
                    // blurred.
                    avaterTarget = Glide.with(RoomCircleFragment.this)
                            .load(owner.getFitAvater(7))
                            .asBitmap()
                            .centerCrop()
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                    avater.setImageBitmap(bitmap);

                                    // Blur the avatar off the main thread and show it as the item background.
                                    blurSubscription = rx.Observable.just(bitmap)
                                            .map(this::blurBitmap)
                                            .subscribeOn(Schedulers.computation())
                                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(this::setBlurredBackground);
                                }

                                private Bitmap blurBitmap(Bitmap bitmap) {
                                    return NativeBlurProcess.blur(bitmap, 20.0F);
                                }

                                private void setBlurredBackground(Bitmap bitmap) {
                                    blueImageView.setImageBitmap(bitmap);
                                }
                            });
                }

                // With no followers, the container is emptied and hidden and the online count is
                // shown on its own. Otherwise the count gets a short text prefix after the
                // follower avatars.
                if (CollectionUtils.isEmpty((Collection) data.getFollowers())) {
                    followersParent.removeAllViews();
                    ViewUtils.setVisibility(followersParent, View.GONE);
                    online.setText(online.getResources().getString(R.string.chatroom_online_number, data.getOnline()));
                } else {
                    // Show the first few followers.
                    showFollowers(data.getFollowers(), adapter);
                    online.setText("等 " + online.getResources().getString(R.string.chatroom_online_number, data.getOnline()));
                }
            }

            /**
             * Rebuilds the follower row on every bind. It removes the old views, then adds one
             * circular image per follower in list order, each sized by room_list_circle_follower
             * with an 8 dp right margin. A follower without UserInfo still gets a view, just with
             * no image. With 8 followers, i reaches 5 after the fifth view and the loop breaks,
             * leaving 5 avatars.
             */
            private void showFollowers(List<Long> followers, UserListAdapter adapter) {
                ViewUtils.setVisibility(followersParent, View.VISIBLE);
                followersParent.removeAllViews();

                int size = getContext().getResources().getDimensionPixelSize(R.dimen.room_list_circle_follower);
                int i=0;
                for (long f : followers) {
                    CircleImageView ivM = new CircleImageView(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size) ;
                    lp.rightMargin = ViewUtils.dpToPx(getContext(), 8);
                    ivM.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    followersParent.addView(ivM, lp);

                    UserInfo info = adapter.getUserInfo(f);
                    if (info != null) {
                        // Loads the follower avatar at the MIDDLE size with no animation, showing
                        // icon_default until the image arrives.
                        Glide.with(RoomCircleFragment.this)
                                .load(info.getFitAvater(6))
                                .override(GlideConfigModule.AvaterSize.MIDDLE.size(), GlideConfigModule.AvaterSize.MIDDLE.size())
                                .dontAnimate()
                                .placeholder(R.drawable.icon_default)
                                .into(ivM);
                    }

                    i++;
                    if (i >= MAX_FOLLOWER_AVATARS) {
                        break;
                    }
                }
            }

            @Override
            public void onClick(View v) {
                if (v == avater) {
                    // Opens the profile of the room owner, not of a follower shown in the row.
                    Navigator.openUserInfo(getContext(), item.getOwner());
                }
            }
        }
    }
}
