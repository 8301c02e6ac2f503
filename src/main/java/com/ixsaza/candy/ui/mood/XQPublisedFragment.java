/*
 * Shows one user's published mood entries in a pull-to-refresh list that loads more pages on
 * demand. Each load has two steps: fetch the ids for page pageIndex + 1, then fetch the entries
 * for those ids. Every outcome goes through handleQueryResult, which advances pageIndex only on a
 * non-empty successful page and switches the empty state and load-more on or off. A refresh resets
 * pageIndex to -1, so the next request is page 0, and applying that page clears the old items.
 * Like, comment and delete taps go through XQService and update the adapter in place.
 */
package com.ixsaza.candy.ui.mood;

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
import com.ixsaza.candy.model.xinqing.XQEntry;
import com.ixsaza.candy.model.xinqing.XQService;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.framework.utils.CollectionUtils;

import adapters.HeaderAdapter;
import app.callback.ResultCallback;
import app.di.CoreManager;
import app.navigation.Navigator;
import log.Logger;

import java.util.List;

/**
 * 心情列表
 */
public class XQPublisedFragment extends BaseFragment {

    /**
     * newInstance writes the user id under this key and onCreate reads it back.
     */
    public static final String USER_ID_KEY = "userid";
    private static final String TAG = XQPublisedFragment.class.getSimpleName();

    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    @BindView(R.id.ptr_frame) PtrClassicFrameLayout ptrFrame;

    /**
     * Index of the last page applied to the list; -1 means none, so the next request asks for page
     * 0. Only handleQueryResult increments it, and only a refresh resets it.
     */
    private int pageIndex = -1;

    /**
     * 0 means no user: onCreate finishes the activity, and initViews returns before any setup.
     */
    private long userId;

    private XQAdapter adapter;
    /**
     * The RecyclerView shows this wrapper, which holds the padding header, while entries are added
     * to and removed from the inner adapter.
     */
    private HeaderAdapter wrapperAdapter;

    /**
     * Created once, so getRetryListener returns the same instance on every call.
     */
    private View.OnClickListener moreClickListener;

    public static final XQPublisedFragment newInstance(long userid) {
        XQPublisedFragment fragment = new XQPublisedFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(USER_ID_KEY, userid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 0 for a missing argument is treated as no user by the check below.
        userId = getArguments().getLong(USER_ID_KEY, 0);
        if (userId == 0) {
            // initViews checks userId again and returns early in this case, so no list setup or
            // load happens.
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publised_xq, container, false);
        // Fills recyclerview and ptrFrame; handleQueryResult treats a null recyclerview as a
        // fragment that has already left its view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        if (userId == 0) {
            return;
        }
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new XQAdapter(null);
        // Delete is enabled only when the shown user is the signed-in account.
        if (CoreManager.get(AccountService.class).isSelf(userId)) {
            adapter.setDeleteEnabled(true);
        }

        wrapperAdapter = new HeaderAdapter(adapter);

        recyclerview.setAdapter(wrapperAdapter);

        adapter.setListener(new XQAdapter.XQAdapterListener() {
            @Override
            public void onZanClick(XQEntry entry, int position) {
                toggleZan(entry, position);
            }

            @Override
            public void onCommentClick(XQEntry entry, int position) {
                openComment(entry, position);
            }

            @Override
            public void onDeleteClick(XQEntry entry, int position) {
                confirmDelete(entry, position);
            }
        });

        // The RecyclerView is passed only as the parent for layout params; the view is not
        // attached here, and the header adapter places it above the entries.
        View feedPaddingView =
                LayoutInflater.from(getContext()).inflate(R.layout.item_feed_padding, recyclerview, false);
        wrapperAdapter.addHeaderView(feedPaddingView);

        bindListeners();
        // The first load is a normal load, not a load-more; with pageIndex at -1 it requests page
        // 0.
        loadData(false);
    }

    private void toggleZan(XQEntry entry, int position) {
        Logger.d(TAG, "onZanClick#position:" + position);
        // liked is the new state to send: if the service already records a zan for this entry,
        // liked is false and the count drops on success.
        final boolean liked = !CoreManager.get(XQService.class).hasZanned(entry.getXqId());
        CoreManager.get(XQService.class)
                .setZan(entry.getXqId(), liked, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        if (isActivityAlive()) {
                            // The count is updated locally rather than refetched, for example 5
                            // becomes 6 when liked and 4 when unliked, and only that row is
                            // redrawn.
                            int zanCount = entry.getZanCount();
                            zanCount += liked ? 1 : -1;
                            entry.setZanCount(zanCount);
                            adapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isActivityAlive()) {
                            showToast("点赞失败");
                        }
                    }
                });
    }

    private void openComment(XQEntry entry, int position) {
        Logger.d(TAG, "onCommentClick#position:" + position);
        Navigator.openXQDetailWithComment(getContext(), entry, true);
    }

    private void handleItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder h, int position) {
        Logger.e("onItemClick position:" + position);
        // Same detail screen as openComment, but passing false instead of true.
        XQEntry entry = this.adapter.getItem(position);
        Navigator.openXQDetailWithComment(getContext(), entry, false);
    }

    private void confirmDelete(final XQEntry entry, int position) {
        // Nothing is removed until the user confirms and the server reports success.
        getProgressDialog().showConfirm("心情删除之后不可恢复哦", "删除心情", "取消",
                true, new CommonDialog.ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                        CoreManager.get(XQService.class)
                                .deleteXq(entry.getXqId(), new ResultCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {
                                        if (isActivityAlive()) {
                                            // Removal is by entry, not by the position given at
                                            // click time.
                                            adapter.removeItem(entry);
                                            // Deleting the last entry switches the screen to the
                                            // empty state.
                                            if (adapter.getItemCount() == 0) {
                                                showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        if (!isActivityAlive()) {
                                            return;
                                        }
                                        showToast("删除失败");
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public View.OnClickListener getRetryListener() {
        if (moreClickListener == null) {
            // Retry hides the status view and starts a refresh through ptrFrame, which in turn
            // reloads from page 0.
            moreClickListener = v -> onLoadMore(v);
        }
        return moreClickListener;
    }

    private void onLoadMore(View v) {
        hideStatus();
        ptrFrame.autoRefresh(true);
    }

    private void bindListeners() {
        wrapperAdapter.setOnItemClickListener(
                (headerAdapter, holder, position) -> handleItemClick(headerAdapter, holder, position));
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting before loading makes this a page-0 request, and applying page 0 clears
                // the old items.
                pageIndex = -1;
                loadData(false);
            }
        });
        // This load-more callback goes through loadMore, which only calls
        // loadData(true).
        ptrFrame.setOnLoadMoreListener(() -> loadMore());
    }

    final void loadMore() {
        loadData(true);
    }

    private void loadData(final boolean loadMore) {
        // The page number is captured now because pageIndex may change before the callbacks run;
        // for example, with pageIndex 2 this requests page 3.
        final int page = pageIndex + 1;
        CoreManager.get(XQService.class)
                .fetchUserXqIds(userId, page, new ResultCallback<List<Long>>() {
                    @Override
                    public void onSuccess(List<Long> xqidList) {
                        if (isActivityAlive()) {
                            // An empty or null id list is passed on as a successful load with no
                            // entries, which handleQueryResult reads as the end of the data.
                            if (CollectionUtils.isEmpty(xqidList)) {
                                Logger.d("PublishedXQActivity", "queryXinqingList#size=0");
                                handleQueryResult(true, loadMore, null);
                            } else {
                                CoreManager.get(XQService.class)
                                        .subscribeXqByIds(xqidList, new ResultCallback<List<XQEntry>>() {
                                            @Override
                                            public void onSuccess(List<XQEntry> xqEntryList) {
                                                // A page that a refresh has made stale since
                                                // counts as a failed load.
                                                if (isActivityAlive()) {
                                                    // For example, page 3 was requested at pageIndex 2;
                                                    // if a refresh has since reset pageIndex to -1, 3 is
                                                    // not 0, so success is false and the entries are not
                                                    // applied.
                                                    handleQueryResult(page == pageIndex + 1, loadMore, xqEntryList);
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String msg) {
                                                if (isActivityAlive()) {
                                                    handleQueryResult(false, loadMore, null);
                                                }
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i1, String s) {
                        if (isActivityAlive()) {
                            showToast("获取心情列表失败");
                            // Only a failed id fetch shows this toast; a failed entry fetch goes
                            // straight to the empty or retry handling.
                            handleQueryResult(false, loadMore, null);
                        }
                    }
                });
    }

    private void handleQueryResult(boolean success, boolean loadMore, List<XQEntry> xqList) {
        Logger.d("PublicXQActivity", "onQueryXinqingListResponse#success:" + success + ", loadmore:"
                + loadMore);
        // 如果已经退出, 就不需要刷新界面
        if (recyclerview == null) {
            return;
        }
        // Both the refresh indicator and any status overlay are cleared before deciding what to
        // show.
        ptrFrame.refreshComplete();
        hideStatus();

        if (success) {
            if (!CollectionUtils.isEmpty(xqList)) {
                // Example: after a refresh pageIndex goes from -1 to 0, so the old entries are
                // cleared and replaced by the new first page.
                pageIndex++;
                if (pageIndex == 0) {
                    adapter.clearItems();
                }
                // An empty list gets the page through prependItems; otherwise it is appended with
                // addItems.
                if (adapter.getItemCount() == 0) {
                    adapter.prependItems(xqList);
                } else {
                    adapter.addItems(xqList);
                }

                // A load-more reports that more pages may follow; a refresh that returned data
                // turns load-more on.
                if (loadMore) {
                    ptrFrame.loadMoreComplete(true);
                } else {
                    ptrFrame.setLoadMoreEnable(true);
                }
            } else {
                // An empty result ends paging: a refresh clears the list, while a load-more keeps
                // the items already shown and reports no more.
                if (!loadMore) {
                    adapter.clearItems();
                }
                if (adapter.getItemCount() == 0) {
                    showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
                }
                if (loadMore) {
                    ptrFrame.loadMoreComplete(false);
                } else {
                    ptrFrame.setLoadMoreEnable(false);
                }
            }
        } else {
            // A failure keeps whatever is shown and shows the empty state only if nothing is. A
            // failed load-more still reports that more may follow, and a failed refresh leaves the
            // load-more setting unchanged.
            if (adapter.getItemCount() == 0) {
                showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
            }
            if (loadMore) {
                ptrFrame.loadMoreComplete(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
