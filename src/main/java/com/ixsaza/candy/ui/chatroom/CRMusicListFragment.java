/*
 * Shows the music found in the app's music directory as a list over a blurred avatar background
 * for a given user, and lets each row add its track to the playlist. onCreate reads the user id
 * and registers for events. initViews sets up the status bar, top bar and RecyclerView, then
 * starts two independent loads, one for the avatar and one for the music list, each delivered on
 * the main thread. The inner adapter builds MusicItemHolder rows, and row clicks call back into
 * the fragment to add a track, optionally playing it. Music-remove events replace matching rows,
 * and a room-leave event finishes the activity.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.ChatRoomEvents;
import com.ixsaza.candy.model.chatroom.ICRModel;
import com.ixsaza.candy.model.chatroom.music.MusicEvents;
import com.ixsaza.candy.model.chatroom.music.MusicFormatter;
import com.ixsaza.candy.model.chatroom.music.MusicItem;
import com.ixsaza.candy.model.chatroom.music.MusicPlayer;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.BaseRecyclerAdapter;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.DefaultChatRoomTopbar;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.utils.BlurTransformation;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CollectionUtils2;
import com.ixsaza.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import decoration.DividerItemDecoration;
import log.Logger;
import scheduler.MainThreadScheduler;
import app.di.CoreManager;
import subscriber.RequestSubscriber;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;

/**
 * 聊天室内的音乐播放器列表.
 */
public class CRMusicListFragment extends BaseFragment {
    /**
     * Argument key for the long user id read in onCreate. A missing key yields 0, which skips the
     * avatar load.
     */
    public static final String ARG_USER_ID = "userid";
    private static final String TAG = CRMusicListFragment.class.getSimpleName();

    @BindView(R.id.avater_bg)
    BlueImageView avaterBg;
    @BindView(R.id.topbar)
    DefaultChatRoomTopbar topbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created by the first non-empty music list and reused afterwards, so it is null until then;
     * the event handler and the empty-list path check for that.
     */
    private MusicListAdapter adapter;
    private long userId;
    /**
     * Fallback cover shared by every row. loadCover decodes it once, and onDestroy drops it.
     */
    private Bitmap defaultCover;

    /**
     * Leaving the room closes the hosting activity. The isActivityAlive check keeps a fragment that is
     * already torn down from finishing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveEvent(ChatRoomEvents.RoomLeaveEvent event) {
        Logger.i(TAG, "onLeaveEvent");
        if (isActivityAlive()) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle.
        userId = getArguments().getLong(ARG_USER_ID);
        // Stays registered until onDestroy, so events can arrive while no view exists; each
        // handler checks isActivityAlive first.
        registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cr_music_list, container, false);
        // Fills avaterBg, topbar and recyclerView through the view binder; they stay null until
        // this runs.
        butterknife.ButterKnife.bind(this, view);
        return view;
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
        // Unregistering before super.onDestroy stops further main-thread events from reaching a
        // destroyed fragment.
        unregisterEventBus(this);
        defaultCover = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicRemoveEvent(MusicEvents.MusicRemoveEvent event) {
        if (isActivityAlive()) {
            List<MusicItem> musics = event.musics;
            // Nothing happens before the first list has built the adapter, or when the event
            // carries a null or empty list.
            if (adapter != null && !CollectionUtils.isEmpty(musics)) {
                for (final MusicItem item : musics) {
                    // Rows are matched by id only, so a matching row is replaced with the event's
                    // copy even if its other fields differ. Items with no matching row are
                    // ignored.
                    int index = adapter.findIndex(new CollectionUtils2.Predicate<MusicItem>() {
                        @Override
                        public boolean apply(MusicItem element) {
                            return element.getId() == item.getId();
                        }
                    });
                    if (index != -1) {
                        adapter.updateItem(index, item);
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // On KitKat and later the status bar is made translucent, so the top bar is pushed down by
        // the status bar height to keep it from being drawn under the bar. The cast requires
        // topbar to have RelativeLayout parameters.
        if (shouldUseTranslucentStatus()) {
            //noinspection ConstantConditions
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topbar.getLayoutParams();
            layoutParams.topMargin = ViewUtils.getStatusBarHeight(getContext());
        }
        topbar.setCenterText("本地音乐");
        topbar.setActivityBackButton(getActivity());
        recyclerView.setHasFixedSize(true);
        // Layout errors handed to onLayoutError are reported through MobclickAgent, prefixed with
        // the fragment name.
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()) {
            @Override
            protected void onLayoutError(Exception e) {
                MobclickAgent.reportError(CRMusicListFragment.this.getContext().getApplicationContext(), "CRMusicListFragment#" + e.getMessage());
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0,
                getResources().getDimensionPixelSize(R.dimen.default_divider_height),
                getResources().getColor(R.color.chatroom_list_default_divider)));
        // The two loads run independently, and either may finish first.
        loadUserInfo();
        loadMusicList();
    }

    private void loadUserInfo() {
        // Skipped when offline or when the user id is 0, which leaves the background as laid out.
        if (isNetworkAvailable() && userId != 0) {
            subscriptions.add(CoreManager.get(UserRepository.class)
                    .getUserInfo(userId, true, false)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new RequestSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onUserInfo((UserInfo) o);
                        }

                        public void onUserInfo(UserInfo userInfo) {
                            // The result can arrive after the screen is gone, so the avatar is
                            // only loaded while the activity is alive.
                            if (isActivityAlive()) {
                                loadAvatar(userInfo);
                            }
                        }
                    }));
        }
    }

    private void loadAvatar(UserInfo userInfo) {
        com.bumptech.glide.Glide.with(this)
                .load(userInfo.getFitAvater(7))
                .asBitmap()
                .centerCrop()
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BlurTransformation(getContext())})
                .into(avaterBg);
    }

    private void loadMusicList() {
        // Lists the music in StorageDirs' music directory. A failure shows the error view and
        // leaves existing rows unchanged.
        subscriptions.add(MusicFormatter.getInstance().loadMusicList(StorageDirs.getInstance().getMusicDir(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new RequestSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onMusicList((List) o);
                    }

                    public void onMusicList(List<MusicItem> musics) {
                        // A null or empty result clears any rows already shown and switches to the
                        // empty-list status, passing 0 as the icon.
                        if (CollectionUtils.isEmpty(musics)) {
                            if (adapter != null) {
                                adapter.clearItems();
                            }
                            showNoDataWithIcon(0, "列表为空");
                        } else {
                            hideStatus();
                            showMusicList(musics);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showReload();
                    }
                }));
    }

    private void showMusicList(List<MusicItem> musics) {
        ViewUtils.setVisibility(recyclerView, View.VISIBLE);
        // The first list creates the adapter over a new NoDuplicatesArrayList of the items; later
        // lists go through setData on the existing adapter.
        if (adapter == null) {
            adapter = new MusicListAdapter(new NoDuplicatesArrayList<>(musics));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(musics);
        }
    }

    /**
     * Row-click path: adds the track to the playlist, refreshes its row at the bound position, and
     * plays it if the room model currently has a music player. With no player, the track is only
     * added.
     */
    private void addMusicAndPlay(MusicItem music, int position) {
        if (!CollectionUtils.isEmpty(music)) {
            MusicFormatter.getInstance().addToPlaylist(music);
            adapter.updateItem(position, music);
            showToast("添加到播放列表");
            ICRModel crModel = CoreManager.get(ICRModel.class);
            MusicPlayer musicPlayer = crModel.getMusicPlayer();
            if (musicPlayer != null) {
                musicPlayer.play(music);
            }
        }
    }

    /**
     * Button path: the same as addMusicAndPlay but without playback. A null item does nothing.
     */
    private void addMusicToPlaylist(MusicItem music, int position) {
        if (music != null) {
            MusicFormatter.getInstance().addToPlaylist(music);
            adapter.updateItem(position, music);
            showToast("添加到播放列表");
        }
    }

    /**
     * The constructor fixes the right-hand area to show the text button and hide the icon. bind
     * fills a row and its cover for each position.
     */
    class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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

        /**
         * Item and adapter position from the latest bind, read by onClick. A recycled holder
         * carries the row it was last bound to.
         */
        MusicItem music;
        int position;

        public MusicItemHolder(View itemView) {
            super(itemView);
            butterknife.ButterKnife.bind(this, itemView);
            // The whole row is a click target. rightText gets this listener only in bind, and only
            // when the track is not yet in the playlist.
            itemView.setOnClickListener(this);
            ViewUtils.setVisibility(rightContent, View.VISIBLE);
            ViewUtils.setVisibility(rightText, View.VISIBLE);
            ViewUtils.setVisibility(rightIcon, View.GONE);
        }

        void bind(MusicItem music, int position) {
            this.music = music;
            this.position = position;
            firstText.setText(music.getTitle());
            String subtitle = buildSubtitle(music.getArtist(), music.getAlbum());
            secondText.setText(subtitle);

            // Tracks already in the playlist show the added label and lose the button listener,
            // leaving only the row click active. Clearing the listener matters because a recycled
            // holder may have set it for an earlier track.
            if (MusicFormatter.getInstance().isInPlaylist(music)) {
                rightText.setText("已添加");
                rightText.setOnClickListener(null);
                rightText.setTextColor(Color.parseColor("#4cffffff"));
            } else {
                rightText.setText("添加");
                rightText.setTextColor(Color.parseColor("#b2ffffff"));
                rightText.setOnClickListener(this);
            }

            // The cover is produced on the io scheduler and set on the main thread. Each bind adds
            // one more subscription to the fragment's subscriptions.
            subscriptions.add(rx.Observable.just(music)
                    .observeOn(Schedulers.io())
                    .map(this::loadCover)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new RequestSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            showCover((Bitmap) o);
                        }

                        public void showCover(Bitmap bitmap) {
                            leftIcon.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On any error the row shows defaultCover.
                            leftIcon.setImageBitmap(defaultCover);
                        }
                    }));
        }

        private Bitmap loadCover(MusicItem music) {
            // Decoded from R.drawable.player_music on first use and shared by every row, so each
            // call returns the same bitmap whatever the item.
            if (defaultCover == null) {
                defaultCover = BitmapFactory.decodeResource(getResources(), R.drawable.player_music);
            }
            return defaultCover;
        }

        @Override
        public void onClick(View v) {
            // The row and the add button both route here. The row click also plays the track,
            // while the button only adds it.
            if (v == itemView) {
                addMusicAndPlay(music, position);
            } else if (v == rightText) {
                addMusicToPlaylist(music, position);
            }
        }

        /**
         * With artist "Foo" and album "Bar" this gives "Foo 《Bar》". With only the artist it gives
         * "Foo " with a trailing space, with only the album "《Bar》", and with neither an empty
         * string.
         */
        private String buildSubtitle(String artist, String album) {
            String subtitle;
            if (TextUtils.isEmpty(artist) && TextUtils.isEmpty(album)) {
                subtitle = "";
            } else {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(artist)) {
                    sb.append(artist).append(" ");
                }
                if (!TextUtils.isEmpty(album)) {
                    sb.append("《").append(album).append("》");
                }
                subtitle = sb.toString();
            }
            return subtitle;
        }
    }

    class MusicListAdapter extends BaseRecyclerAdapter<MusicItem> {
        public MusicListAdapter(NoDuplicatesArrayList<MusicItem> list) {
            super(list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching to the parent, since the RecyclerView attaches
            // them itself.
            return new MusicItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cr_default_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MusicItem music = getItem(position);
            ((MusicItemHolder) holder).bind(music, position);
        }
    }
}
