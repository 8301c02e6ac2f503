/*
 * Shows the chat room's music entries as swipeable pages of five-column grids. Icons turn grey and
 * taps are ignored while the current user is barred from the mic or EmotionService reports it is
 * not playing. The fragment registers on the event bus in onCreate and loads the list through
 * EmotionService when its views are initialised. It keeps only entries supported by the app's
 * version code and rebuilds every page whenever the list or the disabled flag changes.
 * MusicPageAdapter turns each chunk of up to ten entries into a RecyclerView page.
 * MusicPageItemAdapter turns a chunk into cells whose clicks report an index counted across all
 * pages.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.emotion.EmotionEvent;
import com.ixsaza.candy.model.emotion.EmotionResources;
import com.ixsaza.candy.model.emotion.EmotionService;
import com.ixsaza.candy.model.emotion.MusicInfo;
import com.ixsaza.candy.ui.RecyclerListAdapter;
import com.ixsaza.candy.ui.common.emotion.EmotionImageView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedViewPager;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.ProcessUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.chatroom.RoomEvents;
import app.di.CoreManager;
import rx.functions.Action1;
import log.Logger;
import scheduler.MainThreadScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CRMusicComponent extends CRBaseComponent {
    /**
     * Position is the entry's index across all pages, not within its page, and the call is skipped
     * while the component is disabled.
     */
    public interface MusicClickListener {
        void onMusicClick(int position, MusicInfo info);
    }

    private static final String LOG_TAG = CRMusicComponent.class.getSimpleName();

    /**
     * Entries per page. With five columns a full page fills two grid rows, which is why
     * getPageHeight never asks for more than two item heights.
     */
    private static final int BUFFER_SIZE = 10;
    private static final int COLUMN_COUNT = 5;

    @BindView(R.id.viewpager)
    FixedViewPager viewpager;
    @BindView(R.id.indicator)
    CustomTabLayout indicator;

    /**
     * Read when cells are bound and on every click, so a change only reaches the icons after
     * updatePages rebuilds the pages.
     */
    private boolean disabled = false;
    private CRMusicComponent.MusicClickListener musicClickListener;
    private MusicPageAdapter pageAdapter;
    /**
     * Holds the filtered list from the last successful load and is read by updatePages and
     * getPageHeight.
     */
    private NoDuplicatesArrayList<MusicInfo> musicList = new NoDuplicatesArrayList<>();

    public static CRMusicComponent newInstance() {
        CRMusicComponent emotionComponent = new CRMusicComponent();
        return emotionComponent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy. The subscribers can fire before the view
        // exists, and updatePages tolerates this by returning while viewpager is null.
        registerEventBus(this);
        // This runs before onCreateView, so it mainly seeds the disabled flag; any page rebuild it
        // triggers returns early.
        updateDisabledState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_cr_music, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initViews() {
        loadMusicList();
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionEvent(EmotionEvent event) {
        if (event.event == EmotionEvent.Event.MUSIC_LOADED) {
            updateDisabledState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSChangedEvent(RoomEvents.SeatListEvent event) {
        Logger.e(LOG_TAG, "onNtyMicSeatChange#roomId:" + event.roomId + ", seats.size:" + event.seats.size());
        // Seat events can arrive after the host activity is gone, and the refresh is skipped then.
        if (isActivityAlive()) {
            updateDisabledState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCREvent(RoomEvents.MuteEvent event) {
        Logger.e(LOG_TAG, "onEmotionEvent");
        updateDisabledState();
    }

    private void updateDisabledState() {
        CRSnapshot snapshot = getCurrentSnapshot();
        // Without a room snapshot the mic state is unknown, so the flag keeps its previous value.
        if (null == snapshot) return;
        boolean isForbit = snapshot.isForbitMic(getCurrentUserId());
        boolean canPlay = CoreManager.get(EmotionService.class).isPlaying();
        // A user allowed on the mic while EmotionService is playing gets false; if either check
        // fails, the grid is disabled.
        boolean disabled = isForbit || !canPlay;
        Logger.e(LOG_TAG, "isForbit:" + isForbit + ", canPlay:" + canPlay + ", disable: " + this.disabled);
        // Pages are rebuilt only on an actual change, not on every seat or mute event.
        if (this.disabled != disabled) {
            this.disabled = disabled;
            updatePages();
        }
    }

    private void loadMusicList() {
        CoreManager.get(EmotionService.class).loadMusicList(true).observeOn(MainThreadScheduler.get()).subscribe(new rx.Observer<List<MusicInfo>>() {
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (isActivityAlive()) {
                    showToast("加载音乐失败");
                }
            }

            @Override
            public void onNext(List<MusicInfo> musicInfos) {
                handleMusicList(musicInfos);
            }

            public void handleMusicList(List<MusicInfo> musicInfoList) {
                // The load completes asynchronously; if the activity is gone by then, the result
                // is dropped and the views are left alone.
                if (!isActivityAlive()) return;
                int processType = ProcessUtils.getVersionCode(getContext());
                // Filtering a copy leaves the list delivered by the service untouched by the
                // iterator removals.
                List<MusicInfo> musics = new ArrayList<MusicInfo>(musicInfoList);
                for (ListIterator<MusicInfo> iter = musics.listIterator(); iter.hasNext(); ) {
                    MusicInfo musicInfo = iter.next();
                    if (!musicInfo.isSupport(processType)) {
                        iter.remove();
                    }
                }
                // Clearing first makes each load replace the previous list instead of appending to
                // it.
                musicList.clear();
                musicList.addAll(musics);
                updatePages();
            }
        });
    }

    public MusicClickListener getMusicClickListener() {
        return musicClickListener;
    }

    public void setMusicClickListener(MusicClickListener musicClickListener) {
        this.musicClickListener = musicClickListener;
    }

    private int getPageHeight() {
        int pageHeight = getResources().getDimensionPixelSize(R.dimen.emotion_item_height);
        int size = musicList.size();
        // An empty list and any list longer than five entries both get two item heights. One to
        // five entries fit in a single grid row, so three entries get one item height.
        if (size <= 0) {
            pageHeight *= 2;
        } else if (size <= COLUMN_COUNT) {
            pageHeight *= 1;
        } else {
            pageHeight *= 2;
        }
        return pageHeight;
    }

    private void updatePages() {
        if (null == viewpager) return;
        // Captured before the asynchronous rebuild so the user stays on the same page after the
        // adapter is replaced.
        final int currentItem = viewpager.getCurrentItem();
        // Split the music list into pages of BUFFER_SIZE items each
        rx.Observable.from(musicList).distinct().buffer(BUFFER_SIZE).toList().map(buffers -> splitIntoPages(buffers)).observeOn(MainThreadScheduler.get()).subscribe(new Action1<List<NoDuplicatesArrayList<MusicInfo>>>() {
            // Gets every page at once because toList gathers all buffers. For example, 23 distinct
            // entries arrive as pages of 10, 10 and 3, and an empty list arrives as zero pages,
            // which hides the indicator.
            @Override
            public void call(List<NoDuplicatesArrayList<MusicInfo>> pages) {
                bindPages(pages);
            }

            public void bindPages(List<NoDuplicatesArrayList<MusicInfo>> pages) {
                // A fresh pager adapter also creates fresh item adapters, which is how the current
                // disabled flag reaches every cell's icon.
                pageAdapter = new MusicPageAdapter(pages);
                viewpager.setAdapter(pageAdapter);
                viewpager.setOffscreenPageLimit(1);
                viewpager.setCurrentItem(currentItem);
                int pageHeight = getPageHeight();
                // The height is recomputed after each rebuild from the list just paged, and the
                // params type assumes a LinearLayout parent.
                viewpager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight));
                indicator.setupWithViewPager(viewpager);
                indicator.setTabMode(1);
                // A single page needs no indicator; INVISIBLE rather than GONE keeps the
                // indicator's space in the layout.
                ViewUtils.setVisibility(indicator, (pages.size() > 1 ? View.VISIBLE : View.INVISIBLE));
                for (int i = 0; i < indicator.getTabCount(); i++) {
                    CustomTabLayout.Tab tabAt = indicator.getTabAt(i);
                    if (null != tabAt) {
                        tabAt.setCustomView(pageAdapter.createTabView(getContext()));
                        if (null != tabAt.getCustomView()) {
                            View tabView = (View) tabAt.getCustomView().getParent();
                            // Each tab's container view is tagged with its page index.
                            tabView.setTag(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Converts each Rx buffer into the list type the item adapter takes, keeping page order; the
     * result is pre-sized to the page count.
     */
    private static List<NoDuplicatesArrayList<MusicInfo>> splitIntoPages(List<List<MusicInfo>> musicInfoList) {
        int size = musicInfoList.size();
        List<NoDuplicatesArrayList<MusicInfo>> pages = new ArrayList<>(size);
        for (List<MusicInfo> musicInfoBuffer : musicInfoList) {
            pages.add(new NoDuplicatesArrayList<>(musicInfoBuffer));
        }
        return pages;
    }

    private void dispatchMusicClick(int position, MusicInfo musicInfo) {
        // Taps while disabled are dropped here, so grey cells remain clickable but do nothing.
        if (disabled) return;
        if (null != musicClickListener) {
            musicClickListener.onMusicClick(position, musicInfo);
        }
    }

    private class MusicPageAdapter extends PagerAdapter {
        private List<NoDuplicatesArrayList<MusicInfo>> pages = new ArrayList<>();
        /**
         * Keyed by page position so destroyItem can find the view to detach; instantiating the
         * same position again overwrites the entry.
         */
        private HashMap<Integer, RecyclerView> recyclerViews = new HashMap<>();

        public MusicPageAdapter(List<NoDuplicatesArrayList<MusicInfo>> pages) {
            this.pages = pages;
            if (null == this.pages) {
                this.pages = new ArrayList<>();
            }
        }

        public View createTabView(Context context) {
            View indicatorView = LayoutInflater.from(context).inflate(R.layout.custom_tab_indicator, null);
            return indicatorView;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the RecyclerView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView recyclerView = createRecyclerView(container, position);
            container.addView(recyclerView);
            recyclerViews.put(position, recyclerView);
            return recyclerViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(recyclerViews.get(position));
        }

        private RecyclerView createRecyclerView(ViewGroup container, int position) {
            RecyclerView mRecyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.item_cr_page_recyclerview, container, false);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setNestedScrollingEnabled(false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // The offset turns a cell's in-page index into an index across the whole list; for the
            // third page after two full pages it is 20.
            int pageOffset = countItemsBefore(position);
            MusicPageItemAdapter adapter = new MusicPageItemAdapter(pageOffset, pages.get(position));
            mRecyclerView.setAdapter(adapter);
            return mRecyclerView;
        }

        /**
         * Sums the sizes of all earlier pages, so the offset stays exact whatever the page sizes
         * are.
         */
        private int countItemsBefore(int position) {
            int count = 0;
            for (int i = 0; i < position; i++) {
                count += pages.get(i).size();
            }
            return count;
        }
    }

    class MusicPageItemAdapter extends RecyclerListAdapter<MusicInfo> {
        /**
         * Count of entries on earlier pages; onClick adds it to the cell's local position.
         */
        private int pageOffset = 0;

        public MusicPageItemAdapter(int pageOffset, NoDuplicatesArrayList<MusicInfo> itemBuffer) {
            super(itemBuffer);
            this.pageOffset = pageOffset;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cr_music_griditem, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MusicInfo musicInfo = (MusicInfo) getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The component's flag is read at bind time, so a bound cell keeps its icon state
            // until the pages are rebuilt.
            viewHolder.bind(musicInfo, position, disabled);
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.emotion_icon)
            EmotionImageView emotionIcon;
            @BindView(R.id.emotion_name)
            TextView emotionName;

            int position;
            MusicInfo musicInfo;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * Stores the entry and its in-page position for onClick, sets the name at once, and
             * delivers the icon bitmap on the main thread.
             */
            void bind(MusicInfo musicInfo, int position, boolean disabled) {
                this.musicInfo = musicInfo;
                this.position = position;
                emotionName.setText(musicInfo.getCNName());
                rx.Observable.just(musicInfo).map(info -> createIconBitmap(disabled, info)).observeOn(MainThreadScheduler.get()).subscribe(bitmap -> setIcon(bitmap));
            }

            /**
             * Picks the grey variant while disabled and the normal icon otherwise, both from
             * EmotionResources.
             */
            Bitmap createIconBitmap(boolean disabled, MusicInfo musicInfo) {
                Bitmap mBitmap;
                if (disabled) {
                    mBitmap = EmotionResources.getGrayMusicBitmap(musicInfo);
                } else {
                    mBitmap = EmotionResources.getMusicBitmap(musicInfo);
                }
                return mBitmap;
            }

            private void setIcon(Bitmap mBitmap) {
                emotionIcon.setImageBitmap(mBitmap);
            }

            @Override
            public void onClick(View v) {
                // The third cell on the second page reports 10 + 2 = 12.
                dispatchMusicClick(pageOffset + position, musicInfo);
            }
        }
    }
}
