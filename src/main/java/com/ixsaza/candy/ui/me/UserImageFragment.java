/*
 * Shows a user's photos as a horizontally paged grid: the photo list is cut into pages of up to
 * nine, each page is a three-column RecyclerView inside a ViewPager, and a tab strip of indicator
 * views appears only when there is more than one page. Photos arrive through the fragment
 * arguments in onCreate or through setPhotos, and loadPages rebuilds the pager from the shared
 * photos list. initViews must run after the views are bound, because it sets the divider size and
 * cell width that loadPages and computePageHeight read. Tapping a cell opens the whole list in the
 * photo detail screen at that photo's overall index.
 */
package com.ixsaza.candy.ui.me;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.RecyclerListAdapter;
import com.ixsaza.candy.ui.common.photoview.PhotoInfo;
import com.ixsaza.candy.ui.common.widget.SquaredRoundedImageView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

import app.navigation.Navigator;
import rx.functions.Action1;
import scheduler.MainThreadScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserImageFragment extends BaseFragment {

    /**
     * Key under which newInstance stores the photo list and onCreate reads it back.
     */
    public static final String EXTRA_DATA = "extra_data";

    /**
     * Page size for loadPages; with COLUMNS at 3 a full page is a three-by-three grid.
     */
    private static final int MAX_PHOTOS = 9;
    private static final int COLUMNS = 3;

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tablayout)
    CustomTabLayout tablayout;

    private NoDuplicatesArrayList<PhotoInfo> photos = new NoDuplicatesArrayList<>();
    private PageAdapter pageAdapter;
    /**
     * Set in onCreateView so setPhotos knows whether the pager exists and can be rebuilt at once.
     */
    private boolean viewCreated;
    /**
     * Gap between cells in pixels; stays 1 until initViews reads the dimension resource.
     */
    private int dividerSize = 1;
    /**
     * Width of one square cell in pixels, set in initViews and used by computePageHeight.
     */
    private int itemWidth;


    /**
     * The list travels in the arguments bundle so onCreate can read it, also when the fragment is
     * recreated.
     */
    public static UserImageFragment newInstance(ArrayList<PhotoInfo> data) {
        UserImageFragment fragment = new UserImageFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the whole list; before the view exists only the list changes, and initViews later
     * builds the pages from it.
     */
    public void setPhotos(List<PhotoInfo> data) {
        photos.clear();
        photos.addAll(data);
        if (viewCreated) {
            loadPages();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; an empty list leaves photos empty.
        ArrayList<PhotoInfo> photoInfos = getArguments().getParcelableArrayList(EXTRA_DATA);
        if (!CollectionUtils.isEmpty(photoInfos)) {
            photos.addAll(photoInfos);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo_image, container, false);
        // Views are bound before viewCreated is set, since a later setPhotos call reaches
        // loadPages, which uses viewpager and tablayout.
        ButterKnife.bind(this, view);
        viewCreated = true;
        return view;
    }

    @Override
    protected void initViews() {
        // Order matters: computeItemWidth subtracts the divider gaps, so dividerSize is read
        // first, and loadPages needs itemWidth to size the pager.
        dividerSize = getResources().getDimensionPixelSize(R.dimen.user_avater_divider_size);
        itemWidth = computeItemWidth();
        loadPages();
    }

    /**
     * Fits three cells and two gaps into the screen width after 5dp of padding on each side. On a
     * 1080px screen where 5dp is 15px and dividerSize is 3, totalPadding is 30 + 6 = 36 and each
     * cell is (1080 - 36) / 3 = 348px, with integer division dropping any remainder.
     */
    private int computeItemWidth() {
        int totalPadding = ViewUtils.dpToPx(getContext(), 5) * 2 + dividerSize * (COLUMNS - 1);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int itemWidth = (screenWidth - totalPadding) / COLUMNS;
        return itemWidth;
    }

    /**
     * Picks one, two or three rows from the total photo count, adds the gaps between rows and the
     * vertical padding. With itemWidth 348, dividerSize 3 and 15px padding per side, five photos
     * give 348 * 2 + 3 + 30 = 729. Zero photos, or more than six, take the three-row branch.
     */
    public int computePageHeight() {

        int padding = ViewUtils.dpToPx(getContext(), 5) * 2;
        int photoCount = photos.size();
        int height = 0;
        if (photoCount > 0 && photoCount <= COLUMNS) {
            height = itemWidth;
        } else if (photoCount > COLUMNS && photoCount <= COLUMNS * 2) {
            height = itemWidth * 2 + dividerSize * (2 - 1);
        } else {
            height = itemWidth * 3 + dividerSize * (3 - 1);
        }

        return height + padding;
    }


    /**
     * distinct drops repeats, buffer cuts the stream into lists of up to MAX_PHOTOS, and toList
     * gathers them into one list for groupIntoPages; twenty photos give pages of 9, 9 and 2.
     * Subscription and delivery both use MainThreadScheduler, where the callback touches the
     * views.
     */
    private void loadPages() {
        // split the photos into pages of MAX_PHOTOS items each
        rx.Observable.from(photos)
                .distinct()
                .buffer(MAX_PHOTOS)
                .toList()
                .map(UserImageFragment::groupIntoPages)
                .subscribeOn(MainThreadScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new Action1<List<NoDuplicatesArrayList<PhotoInfo>>>() {

                    @Override
                    public void call(List<NoDuplicatesArrayList<PhotoInfo>> data) {
                        pageAdapter = new PageAdapter(data);
                        viewpager.setAdapter(pageAdapter);
                        viewpager.setOffscreenPageLimit(1);
                        viewpager.setCurrentItem(0);
                        // The pager gets a fixed height from computePageHeight so it fits the rows
                        // of the fullest page.
                        int pageHeight = computePageHeight();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeight);
                        viewpager.setLayoutParams(params);


                        // Tabs follow the adapter's pages one for one; the strip is hidden when
                        // there is a single page or none.
                        tablayout.setupWithViewPager(viewpager);
                        tablayout.setTabMode(1);
                        ViewUtils.setVisibility(tablayout, data.size() > 1 ? View.VISIBLE : View.GONE);
                        // Each tab gets its own indicator view from the adapter, and that view's
                        // parent is tagged with the tab index so the index can be read back from
                        // it.
                        for (int i = 0; i < tablayout.getTabCount(); i++) {
                            CustomTabLayout.Tab tab = tablayout.getTabAt(i);
                            if (tab != null) {
                                tab.setCustomView(pageAdapter.createTabView(getContext()));
                                if (tab.getCustomView() != null) {
                                    ((View) tab.getCustomView().getParent()).setTag(i);
                                }
                            }
                        }

                    }
                });


    }

    /**
     * Copies each buffered chunk, in order, into a NoDuplicatesArrayList, giving one entry per
     * page.
     */
    static List<NoDuplicatesArrayList<PhotoInfo>> groupIntoPages(List list) {
        List result = new ArrayList(list.size());
        List subList;
        for (Object aList : list) {
            subList = (List) aList;
            result.add(new NoDuplicatesArrayList(subList));
        }

        return result;
    }

    /**
     * A copy of the full list goes with the overall index, so the detail screen can move across
     * all photos, not only the tapped page.
     */
    private void openPreview(int pos, PhotoInfo info) {
        ArrayList<PhotoInfo> data = new ArrayList<>(photos);
        Navigator.openPhotoDetail(getContext(), data, pos);
    }

    /**
     * Builds one three-column grid RecyclerView per page when the pager asks for it, and keeps it
     * in pageViews by position so destroyItem can remove it.
     */
    private class PageAdapter extends PagerAdapter {

        private List<NoDuplicatesArrayList<PhotoInfo>> pages = new ArrayList<>();
        private HashMap<Integer, RecyclerView> pageViews = new HashMap<>();

        public PageAdapter(List<NoDuplicatesArrayList<PhotoInfo>> pages) {
            this.pages = pages;
            if (this.pages == null) {
                this.pages = new ArrayList<>();
            }
        }

        public View createTabView(Context context) {
            // Inflated with no parent, so the tab layout gives the view its own layout params when
            // attaching it.
            View view = LayoutInflater.from(context).inflate(R.layout.custom_tab_indicator, null);
            return view;
        }

        private RecyclerView createPageView(ViewGroup container, int position) {
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_userinfo_image_page, container, false);
            recyclerView.setHasFixedSize(true);
            // Nested scrolling is off, and the fixed pager height from computePageHeight already
            // fits every row of the grid.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS, GridLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new GridDividerDecoration(getContext(), dividerSize, 0));
            // The page's offset in the full list goes to the adapter so a cell's local position
            // maps back to its overall index.
            recyclerView.setAdapter(new UserInfoImageAdapter(countItemsBefore(position), pages.get(position)));
            return recyclerView;
        }

        /**
         * Sums the sizes of all earlier pages: for position 2 with pages of 9, 9 and 2, the result
         * is 18, so the third page's first cell is photo 18.
         */
        private int countItemsBefore(int pos) {
            int count = 0;
            for (int i = 0; i < pos; i++) {
                count += pages.get(i).size();
            }
            return count;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = createPageView(container, position);
            container.addView(view);
            pageViews.put(position, view);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

    }

    /**
     * Grid adapter for a single page; startPosition is the overall index of its first photo.
     */
    public class UserInfoImageAdapter extends RecyclerListAdapter<PhotoInfo> {

        private int startPosition;

        public UserInfoImageAdapter(int pos, NoDuplicatesArrayList<PhotoInfo> photos) {
            super(photos);
            startPosition = pos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_userinfo_image_page_item, parent, false);
            return new ImageViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ImageViewHolder) holder).bind((PhotoInfo) getItem(position), position);
        }

        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.image)
            SquaredRoundedImageView image;

            PhotoInfo photo;
            int position;

            public ImageViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                image.setOnClickListener(this);
            }

            /**
             * Chooses the image source by type: network photos load their path as is, local photos
             * are wrapped in a file scheme URI for the image loader, and TXWX photos build a
             * server URL from the file id at OBJECT_SIZE_3. Any other type loads nothing.
             */
            void bind(PhotoInfo info, int pos) {
                photo = info;
                position = pos;
                if (info.getPhotoType() == PhotoInfo.PhotoType.NETWORK) {
                    Preconditions.checkNotNull((Object) info.getNetworkPath());
                    ImageLoader.getInstance().displayImage(info.getNetworkPath(), image);
                } else if (info.getPhotoType() == PhotoInfo.PhotoType.LOCAL) {
                    Preconditions.checkNotNull((Object) info.getLocalPath());
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(info.getLocalPath()), image);
                } else if (info.getPhotoType() == PhotoInfo.PhotoType.TXWX) {
                    String orginalUrl = ServerUrls.getImageUrl(info.getFileId(), Protocol.TypeObjectSize.OBJECT_SIZE_3.getNumber());
                    ImageLoader.getInstance().displayImage(orginalUrl, image);
                }


            }

            @Override
            public void onClick(View v) {
                // Adds the page offset to the local position; the third cell on the second page of
                // nine maps to 9 + 2 = 11.
                openPreview(startPosition + position, photo);
            }
        }

    }


    /**
     * Reserves and paints the gaps in a grid: getItemOffsets leaves room around each cell, and
     * onDraw fills the gaps below and to the right of cells, with the span count taken from a
     * GridLayoutManager.
     */
    public static class GridDividerDecoration extends RecyclerView.ItemDecoration {

        private static final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        /**
         * Width of each gap in pixels: the theme divider's height in the one-argument constructor,
         * or the passed size in the three-argument one.
         */
        private int dividerSize = 2;
        private Drawable divider;

        private Paint paint;
        private int color;

        /**
         * Takes the theme's list divider drawable and its intrinsic height as the gap size, then
         * recycles the TypedArray.
         */
        public GridDividerDecoration(Context context) {
            TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            dividerSize = divider.getIntrinsicHeight();
            a.recycle();
        }

        /**
         * Nulls the drawable after this(context), so drawDivider fills rectangles with paint only;
         * the fragment passes color 0, a fully transparent ARGB value.
         */
        public GridDividerDecoration(Context context, int dividerSize, int color) {
            this(context);
            this.dividerSize = dividerSize;
            this.color = color;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            divider = null;
        }

        // draws the dividers between the grid cells
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            drawHorizontalDividers(canvas, parent);
            drawVerticalDividers(canvas, parent);
        }

        /**
         * Draws a bar of dividerSize height under each cell outside the last row, across the
         * cell's width including margins.
         */
        public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            int spanCount = getSpanCount(parent);
            for (int i = 0; i < childCount; i++) {
                if (!isLastRow(i, spanCount, childCount)) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();
                    final int left = child.getLeft() - params.leftMargin;
                    int right;
                    if (isLastColumn(i, spanCount, childCount)) {
                        right = child.getRight() + params.rightMargin;//最后一列
                    } else {
                        // A cell outside the last column stretches its bar one gap further right,
                        // covering the corner where this gap meets the vertical gap beside it.
                        right = child.getRight() + params.rightMargin + dividerSize;
                    }
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + dividerSize;
                    drawDivider(canvas, left, top, right, bottom);
                }
            }
        }

        /**
         * Draws a bar of dividerSize width right of each cell outside the last column, across the
         * cell's height including margins.
         */
        public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            int spanCount = getSpanCount(parent);
            View child;
            RecyclerView.LayoutParams params;
            int left;
            int top;
            int right;
            int bottom;
            for (int i = 0; i < childCount; i++) {
                if (!isLastColumn(i, spanCount, childCount)) { //最后一列没有边界
                    child = parent.getChildAt(i);
                    params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    top = child.getTop() - params.topMargin;
                    left = child.getRight() + params.rightMargin;
                    right = left + dividerSize;
                    bottom = child.getBottom() + params.bottomMargin;
                    drawDivider(canvas, left, top, right, bottom);
                }

            }
        }

        private void drawDivider(Canvas canvas, int left, int top, int right, int bottom) {
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                paint.setColor(color);
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }

        /**
         * Returns -1 unless the layout manager is a GridLayoutManager; the fragment's pages always
         * set one with COLUMNS spans.
         */
        private int getSpanCount(RecyclerView parent) {
            // 列数
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {

                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            }

            return spanCount;
        }

        /**
         * A cell counts as last column when its position ends a row or when it is the final cell;
         * with span 3 and 7 cells, positions 2, 5 and 6 count.
         */
        private boolean isLastColumn(int pos, int spanCount, int childCount) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            } else if (pos == childCount - 1) {
                return true;
            }


            return false;
        }

        private boolean isFirstColumn(int pos, int spanCount) {
            if (pos % spanCount == 0) {
                return true;
            }
            return false;
        }


        /**
         * Finds where the last row starts: 7 cells at span 3 leave remainder 1 and start 6, 9
         * cells leave remainder 0 and start 9 - 3 = 6, and fewer cells than spans start at 0.
         */
        private boolean isLastRow(int pos, int spanCount, int childCount) {
            int remainder = childCount % spanCount;
            childCount = remainder == 0 ? childCount - spanCount : childCount - remainder;//如果不是整数行，先减去余数
            if (pos >= childCount) { //如果是最后一行，则不需要绘制底部
                return true;
            }
            return false;
        }

        private boolean isFirstRow(int pos, int spanCount) {
            if (pos < spanCount) {//第一行不需要绘制顶部
                return true;
            }
            return false;
        }


        /**
         * Splits each gap between the two cells beside it in thirds: with dividerSize 3 a
         * first-column cell takes 2 on its right and a middle cell 1 on its left, making 3, and
         * the middle cell's right 1 plus the last column's left 2 make the next 3. Rows split the
         * same way. Integer division makes every offset 0 when dividerSize is 1 or 2. Unlike the
         * draw methods, this uses the adapter's item count, not the visible child count.
         */
        @Override
        public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
            int spanCount = getSpanCount(parent);
            int itemCount = parent.getAdapter().getItemCount();
            boolean isLKRow = isFirstRow(pos, spanCount);
            boolean isFlColumn = isFirstColumn(pos, spanCount);
            boolean isLastRow = isLastRow(pos, spanCount, itemCount);
            boolean isLtColumn = isLastColumn(pos, spanCount, itemCount);
            if (isLKRow) {
                if (isFlColumn) {
                    outRect.set(0, 0, dividerSize / 3 * 2, dividerSize / 3 * 2);
                } else if (isLtColumn) {
                    outRect.set(dividerSize / 3 * 2, 0, 0, dividerSize / 3 * 2);
                } else {
                    outRect.set(dividerSize / 3, 0, dividerSize / 3, dividerSize / 3 * 2);
                }

            } else if (isLastRow) {
                if (isFlColumn) {
                    outRect.set(0, dividerSize / 3 * 2, dividerSize / 3 * 2, 0);
                } else if (isLtColumn) {
                    outRect.set(dividerSize / 3 * 2, dividerSize / 3 * 2, 0, 0);
                } else {
                    outRect.set(dividerSize / 3, dividerSize / 3 * 2, dividerSize / 3, 0);
                }
            } else {
                if (isFlColumn) {
                    outRect.set(0, dividerSize / 3, dividerSize / 3 * 2, dividerSize / 3);
                } else if (isLtColumn) {
                    outRect.set(dividerSize / 3 * 2, dividerSize / 3, 0, dividerSize / 3);
                } else {
                    outRect.set(dividerSize / 3, dividerSize / 3, dividerSize / 3, dividerSize / 3);
                }

            }
        }


    }


}
