/*
 * Shows one type of mood entry as a paged, pull-to-refresh list, with the type arriving through
 * newInstance's arguments. A refresh resets pageIndex to -1 and loads page 0, load-more asks for
 * the page after pageIndex, and onListLoaded applies each answer. pageIndex moves only after a
 * non-empty page that is still current. Likes are toggled in XQService and mirrored in the entry's
 * count, while item and comment taps open the detail screen.
 */
package com.ixsaza.candy.ui.mood;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapters.HeaderAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.ResultCallback;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.xinqing.XQService;
import com.ixsaza.candy.model.xinqing.XQEntry;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.framework.utils.CollectionUtils;

import app.di.CoreManager;
import log.Logger;
import app.navigation.Navigator;

import java.util.List;

public class XQRankFragment extends BaseFragment {

    private static final String TAG = XQRankFragment.class.getSimpleName();

    @BindView(R.id.feed_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;

    /**
     * Read in onCreate from the "type" argument; every list request uses it.
     */
    private Protocol.TypeXinqing listType;

    private XQAdapter adapter;
    private HeaderAdapter wrapperAdapter;

    /**
     * Index of the last page added to the list; -1 means none, so the next request is page 0.
     */
    private int pageIndex = -1;
    /**
     * Created on first request and reused afterwards.
     */
    private View.OnClickListener retryListener;

    public static XQRankFragment newInstance(Protocol.TypeXinqing type) {
        XQRankFragment fragment = new XQRankFragment();
        Bundle args = new Bundle();
        args.putInt("type", type.getNumber());
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the "type" int written by newInstance; valueOf maps it back to the enum.
        listType = Protocol.TypeXinqing.valueOf(getArguments().getInt("type"));
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_main, container, false);
        ButterKnife.bind(this, view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new XQAdapter(null);
        // Rows live in XQAdapter. The HeaderAdapter wrapper adds the padding footer and item click
        // handling, and it is what the RecyclerView shows.
        wrapperAdapter = new HeaderAdapter(adapter);
        mRecyclerView.setAdapter(wrapperAdapter);
        adapter.setListener(new XQAdapter.XQAdapterListener() {
            @Override public void onZanClick(XQEntry entry, int position) {
                XQRankFragment.this.onZanClick(entry, position);
            }

            @Override public void onCommentClick(XQEntry entry, int position) {
                XQRankFragment.this.onCommentClick(entry, position);
            }

            @Override public void onDeleteClick(XQEntry entry, int position) {

            }
        });

        View paddingView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_padding, mRecyclerView, false);
        wrapperAdapter.addFooterView(paddingView);

        bindListeners();
        return view;
    }




    @Override protected void initViews() {
        if (CoreManager.get(AccountService.class).isLoggedIn()) {
            // Only logged-in users get the automatic first refresh, which the handler in
            // bindListeners turns into a load of page 0.
            mPtrFrame.autoRefresh(true);
        }
    }


    private void onZanClick(final XQEntry entry, final int position) {
        Logger.debug(TAG, "onZanClick#position:" + position);
        // The direction is decided from the service's own record of whether this entry is liked,
        // not from the row's count.
        final boolean zan = !CoreManager.get(XQService.class).hasZanned(entry.getXqId());
        CoreManager.get(XQService.class).setZan(entry.getXqId(), zan, new ResultCallback<Void>() {
            @Override public void onSuccess(Void aVoid) {
                if (isActivityAlive()) {
                    // The local count moves by one only after the server accepts the change, e.g.
                    // 5 becomes 6 on a like and 4 on an unlike, and only that row is redrawn.
                    int zanCount = entry.getZanCount();
                    if (zan) {
                        zanCount += 1;
                    } else {
                        zanCount -= 1;
                    }
                    entry.setZanCount(zanCount);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override public void onFailure(int errCode, String msg) {
				if (isActivityAlive()) {
                    showToast("点赞失败");
				}
            }
        });
    }

    private void onCommentClick(XQEntry entry, int position) {
        Logger.debug(TAG, "onCommentClick#position:" + position);
        Navigator.openXQDetailWithComment(getContext(), entry, true);
    }



    private void bindListeners() {
        wrapperAdapter.setOnItemClickListener(new HeaderAdapter.BindListener() {
            @Override public void onBind(HeaderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
                Logger.info("onItemClick position:" + position);
                // Opens the detail without jumping to comments, unlike the comment button, which
                // passes true.
                XQEntry entry = XQRankFragment.this.adapter.getItem(position);
                Navigator.openXQDetailWithComment(getContext(), entry, false);
            }
        });
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to -1 makes loadList request page 0, and any load still running for a
                // later page becomes stale.
                pageIndex = -1;
                loadList(false);
            }
        });
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadList(true);
            }
        });
    }

    @Override public View.OnClickListener getRetryListener() {
        if (retryListener == null) {
            retryListener = new View.OnClickListener() {
                @Override public void onClick(View v) {
                    hideStatus();
                    // The refresh starts 1000 ms after the status view is hidden, posted on the
                    // fragment's handler.
                    getHandler().postDelayed(new Runnable() {
                        @Override public void run() {
                            mPtrFrame.autoRefresh(true);
                        }
                    }, 1000);
                }
            };
        }
        return retryListener;
    }



    @Override public void onDestroy() {
        super.onDestroy();
    }

    private void loadList(final boolean isLoadMore) {
        // page is captured before the request, e.g. pageIndex 2 asks for page 3, so the answer can
        // be checked against pageIndex when it comes back.
        final int page = pageIndex + 1;
        CoreManager.get(XQService.class).fetchXqList(listType, page, new ResultCallback<List<XQEntry>>() {
            @Override public void onSuccess(List<XQEntry> xinqingList) {
                // A page that a refresh has made stale since counts as a failed load.
                if (!isRemoving() && isActivityAlive()) {
                    onListLoaded(page == pageIndex + 1, isLoadMore, xinqingList);
                }
            }

            // The failure path applies the same liveness check as the success path.
            @Override public void onFailure(int errCode, String msg) {
                if (!isRemoving() && isActivityAlive()) {
                    onListLoaded(false, isLoadMore, null);
                }
            }
        });
    }

    private void onListLoaded(boolean success, boolean isLoadMore, List<XQEntry> xinqingList) {
        Logger.info("onQueryXinqingListResponse#success:" + success);
        // A null recycler view means the views are gone, so a late answer is ignored.
        if (mRecyclerView == null) {
            return;
        }
        // The refresh indicator is stopped on every outcome that reaches this point.
        mPtrFrame.refreshComplete();
        if (success) {
            if (!CollectionUtils.isEmpty(xinqingList)) {
                pageIndex += 1;
                // Page 0 comes from a fresh refresh, so old rows are dropped before the new ones
                // go in.
                if (pageIndex == 0) {
                    adapter.clearItems();
                }
                if (adapter.getItemCount() == 0) {
                    adapter.prependItems(xinqingList);
                } else {
                    adapter.addItems(xinqingList);
                }
                // A full page leaves load-more open: a load-more completes with more data
                // expected, and a refresh re-enables it.
                if (isLoadMore) {
                    mPtrFrame.loadMoreComplete(true);
                } else {
                    mPtrFrame.setLoadMoreEnable(true);
                }
            } else {
                // An empty page ends paging. A refresh clears the list and disables load-more, a
                // load-more completes with no more data, and pageIndex stays put.
                if (!isLoadMore) {
                    adapter.clearItems();
                }
                if (adapter.getItemCount() == 0) {
                    showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
                }
                if (isLoadMore) {
                    mPtrFrame.loadMoreComplete(false);
                } else {
                    mPtrFrame.setLoadMoreEnable(false);
                }
            }
        } else {
            // Failures and stale pages leave pageIndex and the rows unchanged, so the next
            // load-more asks for the same page again, e.g. pageIndex 1 retries page 2. Load-more
            // completes as if more data may come, so it can be tried again.
            if (adapter.getItemCount() == 0) {
                showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
            }
            if (isLoadMore) {
                mPtrFrame.loadMoreComplete(true);
            }
        }
    }




}
