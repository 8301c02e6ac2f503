/*
 * Shows a paged, pull-to-refresh list of mood entries posted by one user, whose id comes from the
 * intent. onCreate checks the id and sets the title. For the logged-in user it also adds a publish
 * button and turns on deletion. It then wires the adapters and the refresh and load-more listeners
 * and starts the first load. loadEntries fetches one page of entry ids, then the entries for those
 * ids, and passes the outcome to onEntriesLoaded, which advances pageIndex and updates the list
 * and the load-more state. Every callback checks isActivityAlive before touching views.
 */
package com.ixsaza.candy.ui.mood;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import app.callback.ResultCallback;
import app.di.CoreManager;
import app.navigation.Navigator;
import app.theme.ThemeManager;
import adapters.HeaderAdapter;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.model.xinqing.XQEntry;
import com.ixsaza.candy.model.xinqing.XQService;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.framework.utils.CollectionUtils;
import log.Logger;

import java.util.List;

public class XQPublisedActivity extends BaseActivity {

    /**
     * Intent extra holding the user id as a long. A missing or zero id closes the screen.
     */
    public static final String EXTRA_USER_ID = "userid";
    private static final String TAG = XQPublisedActivity.class.getSimpleName();
    @BindView(R.id.topbar)
    DefaultTopbar mTopbar;
    @BindView(R.id.recyclerview)
    RecyclerView mXQRecyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;

    /**
     * Index of the last page shown. -1 means none, so the next load asks for page 0.
     * Pull-to-refresh resets it to -1, and it rises only when a page brings entries.
     */
    private int pageIndex = -1;

    private XQAdapter adapter;
    private long userId;
    private UserInfo userInfo;
    private HeaderAdapter headerAdapter;
    private View.OnClickListener retryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // setStatusBarColor exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // 0 is the default when the extra is absent, so it also means "no user".
        userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        if (userId == 0) {
            finish();
            // Returning here skips the rest of setup, all of which needs a valid id.
            return;
        }

        // isSelf compares the id with the logged-in account and decides the title and publish
        // button. If getUserInfo returns null, the title is set later by the fetch below.
        boolean isSelf = CoreManager.get(AccountService.class).getUserId() == userId;
        userInfo = CoreManager.get(UserRepository.class).getUserInfo(userId);

        if (isSelf) {
            mTopbar.setCenterText("我发布的心情");
            boolean isGirl = ThemeManager.getInstance().isGirlTheme();
            int resId = isGirl ? R.drawable.icon_g_write : R.drawable.icon_b_write;
            mTopbar.initRightImage().setRightIconWithListener(resId, this::onPublishClick);
        } else if (userInfo != null) {
            updateTopbarTitle(userInfo);
        }

        mTopbar.initLeftImage()
                .setLeftIconWithListener(R.drawable.icon_back, this::onBackClick);


        mXQRecyclerView.setHasFixedSize(true);
        mXQRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; items arrive only through onEntriesLoaded.
        adapter = new XQAdapter(null);
        // Deletion is turned on only when isSelf returns true for this id.
        if (CoreManager.get(AccountService.class).isSelf(userId)) {
            adapter.setDeleteEnabled(true);
        }
        // HeaderAdapter wraps the entry adapter so a padding header view can sit above the
        // entries.
        headerAdapter = new HeaderAdapter(adapter);
        mXQRecyclerView.setAdapter(headerAdapter);
        // The listener forwards each row action to the activity's private handlers.
        adapter.setListener(new XQAdapter.XQAdapterListener() {
            @Override
            public void onZanClick(XQEntry xqEntry, int position) {
                XQPublisedActivity.this.onZanClick(xqEntry, position);
            }

            @Override
            public void onCommentClick(XQEntry xqEntry, int position) {
                XQPublisedActivity.this.onCommentClick(xqEntry, position);
            }

            @Override
            public void onDeleteClick(XQEntry xqEntry, int position) {
                XQPublisedActivity.this.onDeleteClick(xqEntry, position);
            }
        });

        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_feed_padding, mXQRecyclerView, false);
        headerAdapter.addHeaderView(headerView);

        bindListeners();
        // pageIndex is still -1, so this first load requests page 0 as a non-load-more load.
        loadEntries(false);

        // With no profile in hand, the title is filled in once fetchUserInfo returns. A failed
        // fetch leaves whatever title was already set.
        if (userInfo == null) {
            CoreManager.get(UserRepository.class).fetchUserInfo(userId,
                    true,
                    false,
                    new ResultCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo info) {
                            // The activity may have finished before the callback arrives, so views
                            // are touched only while it is alive.
                            if (XQPublisedActivity.this.isActivityAlive()) {
                                userInfo = info;
                                updateTopbarTitle(userInfo);
                            }
                        }

                        @Override
                        public void onFailure(int code, String desc) {

                        }
                    });
        }
    }

    private void onPublishClick(View view) {
        Navigator.openPublishXQ(getContext());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onZanClick(final XQEntry entry, final int position) {
        Logger.d(TAG, "onZanClick#position:" + position);
        // The new state is the opposite of what XQService has recorded for this entry. The local
        // count moves by one in the same direction only after the server call succeeds. For
        // example, count 5 and not yet liked sends true, and the count becomes 6.
        final boolean zan = !CoreManager.get(XQService.class).hasZanned(entry.getXqId());
        CoreManager.get(XQService.class).setZan(entry.getXqId(), zan, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (XQPublisedActivity.this.isActivityAlive()) {
                    int tmp = entry.getZanCount();
                    if (zan) {
                        tmp++;
                    } else {
                        tmp--;
                    }
                    entry.setZanCount(tmp);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                if (XQPublisedActivity.this.isActivityAlive()) {
                    showToast("点赞失败");
                }
            }
        });
    }

    private void onCommentClick(XQEntry entry, int position) {
        Logger.d(TAG, "onCommentClick#position:" + position);
        Navigator.openXQDetailWithComment(getContext(), entry, true);
    }

    /**
     * A null profile gets the same title as a non-girl user.
     */
    private void updateTopbarTitle(UserInfo userInfo) {
        String text;
        if (userInfo == null) {
            text = "他发布的心情";
            mTopbar.setCenterText(text);
            return;
        }

        if (userInfo.isGirl()) {
            text = "她发布的心情";
        } else {
            text = "他发布的心情";
        }

        mTopbar.setCenterText(text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publised_xq;
    }

    private void bindListeners() {
        headerAdapter.setOnItemClickListener(this::onItemClick);

        // Pull-to-refresh resets pageIndex, so the load asks for page 0 again. When page 0 lands,
        // onEntriesLoaded clears the old items.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = -1;
                loadEntries(false);
            }
        });
        // Load more asks for the page after pageIndex and appends what comes back.
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadEntries(true);
            }
        });
    }

    private void onItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        Logger.e("onItemClick position:" + position);
        XQEntry entry = this.adapter.getItem(position);
        Navigator.openXQDetailWithComment(getContext(), entry, false);
    }

    /**
     * Nothing is deleted until the user confirms. On success the entry is removed locally, and the
     * empty state is shown if it was the last one.
     */
    private void onDeleteClick(final XQEntry entry, int position) {
        String msg = "心情删除之后不可恢复哦";
        String leftTxt = "删除心情";
        String rightTxt = "取消";
        getDialog().showConfirm(msg, leftTxt, rightTxt, true, new CommonDialog.ConfirmCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                CoreManager.get(XQService.class).deleteXq(entry.getXqId(), new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        if (isActivityAlive()) {
                            adapter.removeItem(entry);
                            if (adapter.getItemCount() == 0) {
                                showDefaultNoData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        if (isActivityAlive()) {
                            showToast("删除失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public View.OnClickListener getRetryListener() {
        // Created once and reused. A retry hides the status view and starts a refresh on the
        // pull-to-refresh frame.
        if (retryListener == null) {
            retryListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeStatusFragment();
                    mPtrFrame.autoRefresh(true);
                }
            };
        }
        return retryListener;
    }

    private void loadEntries(final boolean loadMore) {
        // page is fixed now, while pageIndex may change before the callbacks run, for example when
        // a refresh resets it.
        final int page = pageIndex + 1;
        CoreManager.get(XQService.class).fetchUserXqIds(userId, page, new ResultCallback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> data) {
                if (XQPublisedActivity.this.isActivityAlive()) {
                    // An empty id list counts as a successful load with no data, so
                    // onEntriesLoaded treats it as the end of the list.
                    if (CollectionUtils.isEmpty(data)) {
                        Logger.d("PublishedXQActivity", "queryXinqingList#size=0");
                        onEntriesLoaded(true, loadMore, null);
                    } else {
                        CoreManager.get(XQService.class).subscribeXqByIds(data, new ResultCallback<List<XQEntry>>() {
                            @Override
                            public void onSuccess(List<XQEntry> data) {
                                // A page that a refresh has made stale since counts as a failed load.
                                if (XQPublisedActivity.this.isActivityAlive()) {
                                    // For example, a load-more for page 2 is in flight while
                                    // pageIndex is 1. If a refresh then sets pageIndex to -1, page
                                    // 2 no longer equals pageIndex + 1 (0), so the result is
                                    // passed as a failure and is not added.
                                    onEntriesLoaded(page == pageIndex + 1, loadMore, data);
                                }
                            }

                            @Override
                            public void onFailure(int code, String desc) {
                                if (XQPublisedActivity.this.isActivityAlive()) {
                                    onEntriesLoaded(false, loadMore, null);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                if (XQPublisedActivity.this.isActivityAlive()) {
                    showToast("获取心情列表失败");
                    onEntriesLoaded(false, loadMore, null);
                }
            }
        });
    }

    private void onEntriesLoaded(boolean succeed, boolean loadMore, List<XQEntry> data) {
        Logger.d("PublicXQActivity", "onQueryXinqingListResponse#success:" + succeed + ", loadmore:" + loadMore);
        // Nothing to update once the views are gone.
        if (mXQRecyclerView == null) {
            return;
        }
        // The refresh indicator and any status view are cleared whatever the outcome.
        mPtrFrame.refreshComplete();
        removeStatusFragment();
        if (succeed) {
            if (!CollectionUtils.isEmpty(data)) {
                // pageIndex moves only on a page with entries, so a failed or empty load leaves
                // the next request at the same page.
                pageIndex++;
                // Page 0 starts a fresh list, so items shown before a refresh are dropped first.
                if (pageIndex == 0) {
                    adapter.clearItems();
                }
                // On an empty adapter the page is prepended; otherwise it is appended after the
                // existing entries.
                if (adapter.getItemCount() == 0) {
                    adapter.prependItems(data);
                } else {
                    adapter.addItems(data);
                }

                // A load-more is closed with true, as more may follow. A first page switches
                // load-more on.
                if (loadMore) {
                    mPtrFrame.loadMoreComplete(true);
                } else {
                    mPtrFrame.setLoadMoreEnable(true);
                }
            } else {
                // An empty refresh empties the list. An empty load-more keeps what is shown and
                // closes with false, and a refresh that finds no entries switches load-more off.
                if (!loadMore) {
                    adapter.clearItems();
                }
                if (adapter.getItemCount() == 0) {
                    showDefaultNoData();
                }
                if (loadMore) {
                    mPtrFrame.loadMoreComplete(false);
                } else {
                    mPtrFrame.setLoadMoreEnable(false);
                }
            }
        } else {
            // On failure the shown items stay. The empty state appears only if nothing is shown,
            // and a load-more is closed with true, as on a page with entries, rather than false.
            if (adapter.getItemCount() == 0) {
                showDefaultNoData();
            }
            if (loadMore) {
                mPtrFrame.loadMoreComplete(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
