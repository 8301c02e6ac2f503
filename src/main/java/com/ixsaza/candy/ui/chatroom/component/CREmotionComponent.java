/*
 * Shows an emotion picker as a pager of five-column grids, ten emotions per page, with tab
 * indicators, and forwards a tapped emotion to an EmotionClickListener. initViews loads the list
 * from EmotionService and drops entries that the app's version code does not support. The rest are
 * stored in emotions, and refreshPages cuts them into pages and rebuilds the pager adapter. The
 * emotionPlaying flag, set from EmotionEvent messages on the main thread, is shared with the grid
 * items: while it is true, icons are drawn grey and taps are ignored. onCreate registers for
 * events and onDestroy unregisters.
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
import com.ixsaza.candy.model.emotion.EmotionEvent;
import com.ixsaza.candy.model.emotion.EmotionInfo;
import com.ixsaza.candy.model.emotion.EmotionResources;
import com.ixsaza.candy.model.emotion.EmotionService;
import com.ixsaza.candy.ui.RecyclerListAdapter;
import com.ixsaza.candy.ui.common.emotion.EmotionImageView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedViewPager;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.ProcessUtils;
import com.ixsaza.framework.utils.ViewUtils;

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

/***
 * Emotion component in chatroom
 */
public class CREmotionComponent extends CRBaseComponent {

    //每页显示表情的数量
    private static final int PAGE_SIZE = 10;
    //每行显示的个数
    private static final int SPAN_COUNT = 5;

    //可用的所有表情
    private NoDuplicatesArrayList<EmotionInfo> emotions;
    //表情点击事件监听
    private EmotionClickListener listener;
    //表情加载适配器
    private EmotionPageAdapter pageAdapter;
    //是否正在播放表情
    private boolean emotionPlaying;
    /**
     * Assigned by ButterKnife.bind in onCreateView and nulled by the unbinder; refreshPages reads
     * both views.
     */
    @BindView(R.id.viewpager) FixedViewPager viewpager;
    @BindView(R.id.indicator) CustomTabLayout indicator;

    public static CREmotionComponent create() {
        return new CREmotionComponent();
    }

    public CREmotionComponent() {
        emotions = new NoDuplicatesArrayList<>();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("KEVIN", "onCreate");
        registerEventBus(this);

        // The flag's first value comes from the service; after that it changes only in
        // onEmotionEvent.
        emotionPlaying = CoreManager.get(EmotionService.class).isEmotionLoaded();
    }

    @Override @Nullable public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.item_cr_emotion, container, false);
        // This has to run before refreshPages touches viewpager or indicator.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override protected void initViews() {
        loadEmotions();
    }

    @Override public void onDestroy() {
        Logger.e("KEVIN", "onDestroy");
        // Paired with registerEventBus in onCreate, so the bus stops delivering events to a
        // destroyed component.
        unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so it can touch views directly. The start and end of playback flip
     * emotionPlaying and rebuild the pages, so every grid item rebinds with grey or normal icons.
     * EMOTION_LOADED rebuilds without changing the flag, and other event kinds are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionEvent(EmotionEvent event) {
        Logger.e("KEVIN", "onEmotionEvent");
        if (event.event == EmotionEvent.Event.PLAY_EMOTION_START) {
            emotionPlaying = true;
            refreshPages();
        } else if (event.event == EmotionEvent.Event.PLAY_EMOTION_END) {
            emotionPlaying = false;
            refreshPages();
        } else if (event.event == EmotionEvent.Event.EMOTION_LOADED) {
            refreshPages();
        }
    }

    private void loadEmotions() {
        // Results are handled on the main thread. An error shows a toast only while the activity
        // is alive, and completion does nothing.
        CoreManager.get(EmotionService.class).loadEmotionList(true)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new rx.Observer<List<EmotionInfo>>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            showToast("加载表情失败");
                        }
                    }

                    @Override public void onNext(List<EmotionInfo> emotionInfos) {
                        onEmotionsLoaded(emotionInfos);
                    }

                    public void onEmotionsLoaded(List<EmotionInfo> allEmotions) {
                        // The list can arrive after the screen is gone, so nothing is changed
                        // unless the activity is still alive.
                        if (!isActivityAlive()) {
                            return;
                        }
                        //过滤出当前设备可显示的表情
                        int level = ProcessUtils.getVersionCode(getContext());
                        // Filters a copy, so the list handed in by the service is left as it was;
                        // removing through the iterator avoids a concurrent modification error.
                        List<EmotionInfo> emotions = new ArrayList<>(allEmotions);
                        ListIterator<EmotionInfo> itr = emotions.listIterator();
                        while (itr.hasNext()) {
                            EmotionInfo one = itr.next();
                            if (!one.isSupport(level)) {
                                itr.remove();
                            }
                        }

                        //重置列表，刷新页面
                        CREmotionComponent.this.emotions.clear();
                        CREmotionComponent.this.emotions.addAll(emotions);
                        // The new list becomes visible only once the pages are rebuilt.
                        refreshPages();
                    }
                });
    }

    public EmotionClickListener getListener() {
        return listener;
    }

    public void setListener(EmotionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns one row of item height when there are 1 to SPAN_COUNT emotions, and otherwise two
     * rows, which is PAGE_SIZE / SPAN_COUNT rows for a full page. For example, 4 emotions give
     * itemHeight, while 0 or 12 give itemHeight * 2.
     */
    private int computeGridHeight() {
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.emotion_item_height);
        int size = emotions.size();
        if (size > 0 && size <= SPAN_COUNT) {
            return itemHeight;
        }

        return itemHeight * 2;
    }

    /**
     * Rebuilds the pager and its tabs from the current emotions. The current page index is read
     * first, so the rebuilt pager can reopen the same page.
     */
    private void refreshPages() {
        //保持当前显示的item位置
        final int preItem = viewpager.getCurrentItem();

        // distinct drops repeats, buffer(PAGE_SIZE) cuts the stream into lists of up to ten, and
        // toList gathers them into one list of pages. For example, 23 emotions give pages of 10,
        // 10 and 3, and an empty list gives no pages.
        rx.Observable.from(emotions)
                .distinct()
                .buffer(PAGE_SIZE)
                .toList()
                .map(CREmotionComponent::toNoDuplicatePages)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<List<NoDuplicatesArrayList<EmotionInfo>>>() {
                    @Override
                    public void call(List<NoDuplicatesArrayList<EmotionInfo>> pages) {
                        onPagesReady(pages);
                    }

                    public void onPagesReady(List<NoDuplicatesArrayList<EmotionInfo>> pages) {
                        //加载
                        pageAdapter = new EmotionPageAdapter(pages);
                        viewpager.setAdapter(pageAdapter);
                        viewpager.setOffscreenPageLimit(1);
                        // The adapter must be set first, otherwise there are no pages to select.
                        viewpager.setCurrentItem(preItem);
                        // The height is recomputed on each rebuild, so a single-row list does not
                        // leave an empty second row below it.
                        viewpager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, computeGridHeight()));
                        //viewpager和tablayout绑定
                        indicator.setupWithViewPager(viewpager);
                        indicator.setTabMode(1);
                        // With one page or none the indicator is hidden; INVISIBLE keeps its space
                        // in the layout, so the pager does not shift.
                        ViewUtils.setVisibility(indicator, pages.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                        // Each tab gets a fresh view from createTabView; getTabAt may return null,
                        // and such tabs are skipped.
                        for (int i = 0, len = indicator.getTabCount(); i < len; i++) {
                            CustomTabLayout.Tab tab = indicator.getTabAt(i);
                            if (tab != null) {
                                tab.setCustomView(pageAdapter.createTabView(getContext()));
                                if (tab.getCustomView() != null) {
                                    //记录点击的位置
                                    ((View) tab.getCustomView().getParent()).setTag(i);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Wraps each buffered page in a NoDuplicatesArrayList, the type that the page and item
     * adapters take, keeping the order of pages and items; the result is sized to the page count
     * up front.
     */
    private static List<NoDuplicatesArrayList<EmotionInfo>> toNoDuplicatePages(List<List<EmotionInfo>> pages) {
        int size = pages.size();
        List<NoDuplicatesArrayList<EmotionInfo>> result = new ArrayList<>(size);

        for (List<EmotionInfo> one : pages) {
            result.add(new NoDuplicatesArrayList<>(one));
        }

        return result;
    }

    /**
     * Taps are dropped while an emotion is playing or when no listener is set; position is the
     * emotion's index across all pages, not within its page.
     */
    private void dispatchEmotionClick(int position, EmotionInfo emotionInfo) {
        if (emotionPlaying) {
            return;
        }
        if (listener != null) {
            listener.onEmotionSelected(position, emotionInfo);
        }
    }

    public interface EmotionClickListener {
        void onEmotionSelected(int position, EmotionInfo emotionInfo);
    }

    //每页的adapter
    private class EmotionPageAdapter extends PagerAdapter {

        /**
         * pageViews maps a page index to the RecyclerView made for it, so destroyItem can find
         * that view by position.
         */
        private List<NoDuplicatesArrayList<EmotionInfo>> pages;
        private HashMap<Integer, RecyclerView> pageViews;

        public EmotionPageAdapter(List<NoDuplicatesArrayList<EmotionInfo>> pages) {
            super();
            this.pages = pages;
            this.pageViews = new HashMap<>();
            // A null list becomes an empty one, so getCount returns 0 instead of failing.
            if (this.pages == null) {
                this.pages = new ArrayList<>();
            }
        }

        public View createTabView(Context context) {
            // Inflated without a parent; refreshPages hands it to a tab as that tab's custom view.
            return LayoutInflater.from(context).inflate(R.layout.custom_tab_indicator, null);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = createPageView(container, position);
            container.addView(view);
            // Storing the view by position lets destroyItem remove the same view later; recreating
            // a page replaces the earlier entry.
            pageViews.put(position, view);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        /**
         * Builds one page: a grid of SPAN_COUNT columns with nested scrolling turned off, whose
         * adapter gets the page's items and the count of items on earlier pages.
         */
        private RecyclerView createPageView(ViewGroup container, int position) {
            RecyclerView view = (RecyclerView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_cr_page_recyclerview, container, false);
            view.setHasFixedSize(true);
            //禁止列表滚动
            view.setNestedScrollingEnabled(false);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT,
                    GridLayoutManager.VERTICAL, false);
            view.setLayoutManager(layoutManager);
            EmotionPageItemAdapter adapter = new EmotionPageItemAdapter(countItemsBefore(position), pages.get(position));
            view.setAdapter(adapter);
            return view;
        }

        /**
         * Sums the sizes of pages 0 to page-1. With pages of 10, 10 and 3, page 2 starts at 20, so
         * its fourth item reports index 23.
         */
        private int countItemsBefore(int page) {
            int count = 0;
            for (int i = 0; i < page; i++) {
                count += pages.get(i).size();
            }
            return count;
        }
    }

    //表情列表的item adapter
    class EmotionPageItemAdapter extends RecyclerListAdapter<EmotionInfo> {

        /**
         * The index of this page's first item in the full list, added to the item's in-page
         * position when it is clicked.
         */
        private int pageOffset;

        public EmotionPageItemAdapter(int pageOffset, NoDuplicatesArrayList<EmotionInfo> emotions) {
            super(emotions);
            this.pageOffset = pageOffset;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cr_emotion_griditem, parent, false);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // emotionPlaying is read at bind time, which is why a rebuild is needed when playback
            // starts or ends.
            EmotionInfo emotionInfo = getItem(position);
            ((ViewHolder) holder).bindEmotion(emotionInfo, position, emotionPlaying);
        }

        class ViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            @BindView(R.id.emotion_icon)
            EmotionImageView emotionIcon;
            @BindView(R.id.emotion_name)
            TextView emotionName;
            EmotionInfo emotionInfo;
            int position;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // The whole row takes the click, not just the icon.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Uses the emotion and position saved by bindEmotion, so the reported item is the
                // one last bound to this row.
                dispatchEmotionClick(pageOffset + position, emotionInfo);
            }

            /**
             * The name is set right away. The bitmap is computed on the calling thread and applied
             * through the main-thread scheduler, taking the grey version when grayIcon is true.
             * Both versions use the emotion's icon image index.
             */
            void bindEmotion(EmotionInfo emotionInfo, int position, boolean grayIcon) {
                this.emotionInfo = emotionInfo;
                this.position = position;
                emotionName.setText(emotionInfo.getCNName());
                rx.Observable.just(emotionInfo)
                        .map(emotion -> createIconBitmap(grayIcon, emotion))
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(this::showIcon);
            }

            Bitmap createIconBitmap(boolean grayIcon, EmotionInfo emotionInfo) {
                Bitmap bitmap = grayIcon ?
                        EmotionResources.getGrayEmotionBitmap(emotionInfo, emotionInfo.getIconImageIndex()) :
                        EmotionResources.getEmotionBitmap(emotionInfo, emotionInfo.getIconImageIndex());
                return bitmap;
            }

            private void showIcon(Bitmap bitmap) {
                emotionIcon.setImageBitmap(bitmap);
            }
        }
    }
}
