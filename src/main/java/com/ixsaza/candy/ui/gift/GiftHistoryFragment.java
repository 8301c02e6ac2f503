/*
 * Shows one tab of gift history, either sent or received, as a paged list with pull-to-refresh and
 * load-more. newInstance stores the tab type in the arguments, onCreate reads it back, and
 * initViews builds the list and starts the first load when the user is logged in. loadData asks
 * GiftService for page page + 1 of the matching history, and onDataLoaded updates page, the
 * adapter and the refresh frame on the main thread. The page field is the shared state: a refresh
 * resets it to -1, and each non-empty result moves it forward by one.
 */
package com.ixsaza.candy.ui.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftHistoryItem;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.framework.utils.CollectionUtils;

import app.di.CoreManager;
import decoration.DividerItemDecoration;
import log.Logger;
import adapters.HeaderAdapter;
import scheduler.MainThreadScheduler;

import java.util.List;

/**
 * Gift history fragment,
 */
public class GiftHistoryFragment extends BaseFragment {

    /**
     * The fragment's own tab types, kept apart from the adapter's constants of the same names;
     * initViews maps between them.
     */
    public static final int TYPE_FROM = 0x00;
    public static final int TYPE_TO = 0x01;
    private static final String ARG_TYPE_KEY = "extra_type";
    private static final String TAG = GiftHistoryFragment.class.getSimpleName();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;
    private GiftHistoryAdapter adapter;
    /**
     * The index of the last page that came back non-empty, or -1 before any page has loaded; a
     * request always asks for page + 1.
     */
    private int page;
    private View.OnClickListener clickListener;
    private int type = TYPE_FROM;
    private HeaderAdapter wrapAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key falls back to the sent-history tab; getArguments() returns a bundle here
        // only when the fragment was made through newInstance.
        type = bundle.getInt(ARG_TYPE_KEY, TYPE_FROM);
    }

    public static GiftHistoryFragment newInstance(int type) {
        GiftHistoryFragment fragment = new GiftHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 0,
                getResources().getDimensionPixelSize(R.dimen.default_divider_height),
                getResources().getColor(R.color.conversation_divider),
                getResources().getDimensionPixelSize(R.dimen.conversation_list_item_paddingstart),
                0, getResources().getColor(R.color.default_bg));
        recyclerView.addItemDecoration(decoration);

        // The adapter gets the other direction: the sent tab uses the adapter's TYPE_TO, and the
        // received tab uses its TYPE_FROM.
        if (type == TYPE_FROM) {
            adapter = new GiftHistoryAdapter(getContext(), GiftHistoryAdapter.TYPE_TO, null);
        } else {
            adapter = new GiftHistoryAdapter(getContext(), GiftHistoryAdapter.TYPE_FROM, null);
        }
        wrapAdapter = new HeaderAdapter(adapter);
        recyclerView.setAdapter(wrapAdapter);

        bindListeners();
        // When the user is not logged in, nothing loads here, and the list stays empty until a
        // refresh is started.
        if (isLoggedIn()) {
            loadData(false);
        }

        // clear the has gift notify.
        UserPrefs.getInstance(getContext(), CoreManager.get(AccountService.class).getUserId()).setHasGiftNotify(false);
    }

    private void bindListeners() {
        // Item clicks are only logged.
        wrapAdapter.setOnItemClickListener(GiftHistoryFragment::onItemClick);

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the page before a refresh, which loadData(false) also does, so the
                // refresh asks for page 0.
                page = -1;
                loadData(false);
            }
        });
        ptrFrame.setOnLoadMoreListener(this::loadMore);

    }

    private static void onItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        Logger.e("onItemClick position:" + position);
    }

    final void loadMore() {
        loadData(true);
    }

    @Override
    public View.OnClickListener getRetryListener() {
        if (null == clickListener) {
            // Made once and cached, so repeated calls return the same listener.
            clickListener = this::retryLoad;
        }
        return clickListener;
    }

    private void retryLoad(View view) {
        hideStatus();
        // Hides the status view and then starts a pull-to-refresh one second later, through the
        // fragment's handler.
        getHandler().postDelayed(this::autoRefresh, 1000);
    }

    final void autoRefresh() {
        ptrFrame.autoRefresh(true);
    }

    @Override
    public void onDestroy() {
        // Clears GiftService's cache under TAG, the same tag this fragment passes to both fetch
        // calls.
        CoreManager.get(GiftService.class).clearCache(TAG);
        super.onDestroy();
    }

    private void loadData(final boolean isLoadMore) {

        // A refresh starts over from page 0; a load-more keeps page, so after pages 0 and 1 have
        // loaded it asks for page 2.
        if (false == isLoadMore) {
            this.page = -1;
        }

        // Every type other than TYPE_TO, including the default TYPE_FROM, loads the sent history.
        if (type != TYPE_TO) {
            rx.Observable<List<GiftHistoryItem>> observable = CoreManager.get(GiftService.class).fetchSentHistory(TAG, this.page + 1);
            subscriptions.add(observable
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new rx.Observer<List<GiftHistoryItem>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(TAG, "", e);
                            // A failure reaches onDataLoaded with no data, so the list is left as
                            // it is.
                            onDataLoaded(false, isLoadMore, null);
                        }

                        @Override
                        public void onNext(List<GiftHistoryItem> items) {
                            onDataLoaded(true, isLoadMore, items);
                        }
                    })
            );
        } else {
            rx.Observable<List<GiftHistoryItem>> observable = CoreManager.get(GiftService.class).fetchReceivedHistory(TAG, this.page + 1);
            subscriptions.add(observable
                    .observeOn(MainThreadScheduler.getInstance())
                    .subscribe(new rx.Observer<List<GiftHistoryItem>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(TAG, "", e);
                            onDataLoaded(false, isLoadMore, null);
                        }

                        @Override
                        public void onNext(List<GiftHistoryItem> items) {
                            onDataLoaded(true, isLoadMore, items);
                        }
                    })
            );
        }
    }

    private void onDataLoaded(boolean isSuccess, boolean isLoadMore, List<GiftHistoryItem> datas) {
        if (isActivityAlive()) {
            // Both the refresh indicator and the status view are cleared before the result is
            // checked, so they end whichever way the load went.
            ptrFrame.refreshComplete();
            hideStatus();
            if (isSuccess) {
                // An empty page does not advance page, so the next load-more asks for the same
                // page again.
                if (CollectionUtils.isEmpty(datas)) {
                    if (isLoadMore) {
                        // false tells the frame there is nothing more to load.
                        ptrFrame.loadMoreComplete(false);
                    }
                    // The empty state is shown only when the list has no rows at all, so an empty
                    // load-more leaves existing rows in place.
                    if (0 == adapter.getItemCount()) {
                        showNoDataWithIcon(randomEmptyIcon(), "");
                    }
                } else {
                    // Counts the page as loaded; after the first refresh page goes from -1 to 0.
                    this.page++;
                    if (isLoadMore) {
                        adapter.addItems(datas);
                    } else {
                        // A refresh swaps the whole list, clearing the old rows before adding the
                        // new ones.
                        adapter.clearItems();
                        adapter.prependItems(datas);
                    }
                    if (isLoadMore) {
                        ptrFrame.loadMoreComplete(true);
                    } else {
                        // A successful non-empty refresh turns load-more on.
                        ptrFrame.setLoadMoreEnable(true);
                    }
                }
            } else if (isLoadMore) {
                // A failed load-more finishes with true, so the user can try loading more again.
                ptrFrame.loadMoreComplete(true);
            }
        }
    }
}
