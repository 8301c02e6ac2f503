/*
 * Shows a chat room's music playlist, lets the user play or delete tracks, and opens the add-music
 * screen. Views are bound in onCreateView. initViews then sets up the top bar, the list and the
 * child player fragment, loads the user's blurred avatar as the background, and fills the list
 * from MusicFormatter's shared playlist. Depending on that playlist, either the list or an empty
 * panel is shown. Event-bus subscribers append newly added tracks and finish the activity when the
 * room is left. Row taps go through MusicItemHolder to playMusic or removeMusic, which keep
 * MusicFormatter, the adapter and the player fragment in step.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.ChatRoomEvents.RoomLeaveEvent;
import com.ixsaza.candy.model.chatroom.music.MusicEvents;
import com.ixsaza.candy.model.chatroom.music.MusicFormatter;
import com.ixsaza.candy.model.chatroom.music.MusicItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.BaseRecyclerAdapter;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.DefaultChatRoomTopbar;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.utils.BlurTransformation;
import app.navigation.Navigator;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CollectionUtils2;
import com.ixsaza.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;

import decoration.DividerItemDecoration;
import log.Logger;
import scheduler.MainThreadScheduler;
import app.di.CoreManager;
import subscriber.RequestSubscriber;

/**
 * 播放器界面
 */

public class CRMusicPlaylistListFragment extends BaseFragment {

    private final static String TAG = CRMusicPlaylistListFragment.class.getSimpleName();

    /**
     * Argument key for the user id. onCreate reads it with getLong, so a missing key yields 0,
     * which loadUserInfo treats as no user.
     */
    public final static String EXTRA_USER_ID = "userid";

    @BindView(R.id.avater_bg)
    BlueImageView avaterBg;
    @BindView(R.id.topbar)
    DefaultChatRoomTopbar topbar;
    @BindView(R.id.music_list)
    RecyclerView musicList;
    @BindView(R.id.content_parent)
    LinearLayout contentParent;
    @BindView(R.id.no_data_icon)
    ImageView noDataIcon;
    @BindView(R.id.add_music)
    TextView addMusic;

    private MusicListAdapter adapter;

    private CRMusicPlayFragment playerFragment;
    @BindView(R.id.empty_parent)
    LinearLayout emptyParent;
    private long userId;

    /**
     * Shared cover bitmap. decodeCover decodes it lazily, and onDestroy releases it.
     */
    private Bitmap defaultCover;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle. If getArguments() returns null, this line throws.
        userId = getArguments().getLong(EXTRA_USER_ID);
        // Registered here and unregistered in onDestroy, so events can arrive while the views are
        // unbound. Each subscriber therefore checks isActivityAlive first.
        registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cr_music_add_list, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected boolean shouldUseTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected boolean shouldUseCustomStatusBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        // Releases the shared cover so it can be collected. A later decodeCover would decode it
        // again.
        defaultCover = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicAddEvent(final MusicEvents.MusicAddEvent event) {
        if (isActivityAlive()) {
            List<MusicItem> musicItemList = event.items;
            // A null or empty batch changes nothing, so an empty panel that is showing stays
            // visible.
            if (!CollectionUtils.isEmpty(musicItemList)) {
                ViewUtils.setVisibility(contentParent, View.VISIBLE);
                hideEmptyView();
                // Appends to the rows already shown. The adapter is assigned in initViews.
                adapter.addItems(musicItemList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveEvent(final RoomLeaveEvent event) {
        Logger.i(TAG , "onLeaveEvent");
        if (isActivityAlive()) {
            getActivity().finish();
        }
    }

    @Override
    protected void initViews() {
        if (shouldUseTranslucentStatus()) {
            // Sets the translucent flag on the window's attributes. The status bar then overlaps
            // the content, so the top bar is pushed down by the status bar height.
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Assumes the top bar's parent is a RelativeLayout; any other parent makes this cast
            // throw.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topbar.getLayoutParams();
            lp.topMargin = ViewUtils.getStatusBarHeight(getContext());
        }

        topbar.setCenterText("音乐播放器");
        topbar.setActivityBackButton(getActivity());
        topbar.initRightText().setRightTextWithListener("添加", this::onAddClicked);
        // ARGB colour: white with alpha 0xB2 (178 of 255), about 70% opaque.
        topbar.getRightText().setTextColor(0xB2FFFFFF);
        musicList.setHasFixedSize(true);
        // Exceptions handed to onLayoutError are reported to analytics, prefixed with this class
        // name so they can be told apart.
        musicList.setLayoutManager(new FixedLinearLayoutManager(getContext()) {
            @Override
            protected void onLayoutError(Exception e) {
                MobclickAgent.reportError(getContext().getApplicationContext(), "CRMusicPlaylistListFragment#" + e.getMessage());
            }
        });
        musicList.addItemDecoration(new DividerItemDecoration(getContext(), 0, getResources().getDimensionPixelSize(R.dimen.default_divider_height)
                , getResources().getColor(R.color.chatroom_list_default_divider)));
        // Starts with no data. Because the adapter then exists, refreshPlaylist fills it through
        // setData rather than creating a new one.
        adapter = new MusicListAdapter(null);
        musicList.setAdapter(adapter);
        // Null when no player fragment sits under R.id.music_player. playMusic and removeMusic
        // check for that.
        playerFragment = (CRMusicPlayFragment) getChildFragmentManager().findFragmentById(R.id.music_player);

        loadUserInfo();

        refreshPlaylist();
    }

    private void onAddClicked(View view) {
        Navigator.openAddMusic(getContext(), userId);
    }

    private void loadUserInfo() {
        // A userId of 0, for example from a missing argument, skips the request and leaves the
        // background unset.
        if (isActivityAlive() && userId != 0) {
            subscriptions.add(CoreManager.get(UserRepository.class).getUserInfo(userId, true, false).observeOn(MainThreadScheduler.mainThread()).subscribe(new RequestSubscriber<UserInfo>() {
                @Override
                public void onNext(UserInfo userInfo) {
                    // Checked again because the response arrives asynchronously and the fragment
                    // may already be gone.
                    if (isActivityAlive()) {
                        loadAvatar(userInfo);
                    }
                }
            }));
        }
    }

    private void loadAvatar(UserInfo userInfo) {
        // Loads the avatar as a bitmap, centre-crops it to the view and blurs it to form the
        // header background.
        com.bumptech.glide.Glide.with(this).load(userInfo.getFitAvater(7)).asBitmap().centerCrop().transform(new BlurTransformation(getContext())).into(avaterBg);
    }

    private void refreshPlaylist() {
        List<MusicItem> playlist = MusicFormatter.getInstance().getPlaylist();
        // A null or empty playlist hides the list and shows the empty panel; a non-empty one does
        // the reverse.
        if (CollectionUtils.isEmpty(playlist)) {
            ViewUtils.setVisibility(contentParent, View.GONE);
            showEmptyView();
        } else {
            hideEmptyView();
            showPlaylist(playlist);
        }
    }

    private void showEmptyView() {
        ViewUtils.setVisibility(emptyParent, View.VISIBLE);
        // The icon is set again each time the empty panel is shown.
        noDataIcon.setImageResource(randomEmptyIcon());
    }

    private void hideEmptyView() {
        ViewUtils.setVisibility(emptyParent, View.GONE);
    }

    private void showPlaylist(List<MusicItem> playlist) {
        ViewUtils.setVisibility(contentParent, View.VISIBLE);
        if (adapter == null) {
            // Taken only if no adapter exists yet; the playlist is wrapped in a
            // NoDuplicatesArrayList.
            adapter = new MusicListAdapter(new NoDuplicatesArrayList<MusicItem>(playlist));
            musicList.setAdapter(adapter);
        } else {
            adapter.setData(playlist);
        }
    }

    private void playMusic(MusicItem item, int position) {
        if (playerFragment != null) {
            playerFragment.playTrack(item);
        }
    }

    private void removeMusic(final MusicItem item, int position) {
        // The row is found by matching id in the adapter's current data; the holder's stored
        // position is not used.
        final int removePosition = adapter.findIndex(new CollectionUtils2.Predicate<MusicItem>() {
            @Override
            public boolean apply(MusicItem musicItem) {
                return musicItem.getId() == item.getId();
            }
        });
        // -1 means no row has that id. In that case the shared playlist, the adapter and the
        // player are all left untouched.
        if (removePosition != -1) {
            MusicFormatter.getInstance().remove(item);
            adapter.removeAt(removePosition);
            if (playerFragment != null) {
                playerFragment.stopTrack(item);
            }
        }

        // Checked even when nothing was removed, so a list that is already empty still shows the
        // empty panel.
        if (adapter.getItemCount() == 0) {
            showEmptyView();
            ViewUtils.setVisibility(contentParent, View.GONE);
        }
    }

    /**
     * Same navigation as onAddClicked. This handler is wired to the add_music view by the view
     * binder.
     */
    @OnClick(R.id.add_music)
    public void onClick() {
        Navigator.openAddMusic(getContext(), userId);
    }

    class MusicListAdapter extends BaseRecyclerAdapter<MusicItem> {

        public MusicListAdapter(NoDuplicatesArrayList<MusicItem> blessingMessages) {
            super(blessingMessages);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates the shared default list-item layout.
            return new MusicItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cr_default_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MusicItemHolder)holder).bind(getItem(position), position);
        }
    }

    class MusicItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        @BindView(R.id.left_icon)
        CircleImageView leftIcon;
        @BindView(R.id.first_text)
        TextView firstText;
        @BindView(R.id.second_text)
        TextView secondText;
        @BindView(R.id.right_icon)
        ImageView rightIcon;
        @BindView(R.id.right_text)
        TextView rightText;
        @BindView(R.id.right_content)
        FrameLayout rightContent;
        MusicItem musicItem;
        int position;

        public MusicItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // The right slot is used only for the delete icon, so the right text is hidden.
            ViewUtils.setVisibility(rightContent, View.VISIBLE);
            ViewUtils.setVisibility(rightIcon, View.VISIBLE);
            ViewUtils.setVisibility(rightText, View.GONE);
            // The row and the delete icon share this holder as their listener, and onClick tells
            // them apart by the view passed in.
            rightIcon.setOnClickListener(this);
            rightIcon.setImageResource(R.drawable.icon_music_delete_selector);
        }

        void bind(MusicItem item, int position) {
            musicItem = item;
            // Stored for onClick. Rebinding a recycled row replaces both values.
            this.position = position;
            firstText.setText(item.getTitle());
            String durationText = MusicFormatter.formatDescription(item.getArtist(), item.getDuration());
            secondText.setText(durationText);

            // decodeCover runs on the io scheduler and the bitmap is applied on the main thread.
            // Each bind adds another subscription to the fragment's list. On error the shared
            // default cover is shown, which is null if it was never decoded.
            subscriptions.add(rx.Observable.just(item).observeOn(Schedulers.io()).map(this::decodeCover).observeOn(MainThreadScheduler.mainThread()).subscribe(new RequestSubscriber<Bitmap>() {
                @Override
                public void onNext(Bitmap bitmap) {
                    leftIcon.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Throwable e) {
                    leftIcon.setImageBitmap(defaultCover);
                }
            }));
        }

        // Every item shows the shared default cover, decoded once on first use.
        private Bitmap decodeCover(MusicItem item) {
            if (defaultCover == null) {
                defaultCover = BitmapFactory.decodeResource(getResources(), R.drawable.player_music);
            }
            return defaultCover;
        }

        @Override
        public void onClick(View v) {
            // A tap on the row plays the track, and a tap on the delete icon removes it. Any other
            // view is ignored.
            if (v == itemView) {
                playMusic(musicItem, position);
            } else if (v == rightIcon) {
                removeMusic(musicItem, position);
            }
        }
    }
}
