/*
 * Shows one gift leaderboard, chosen by the type argument, plus a separate rank label. newInstance
 * stores the type in the arguments and onCreate reads it back. initViews builds the list with a
 * header-wrapping adapter, hooks up the click and pull-to-refresh handlers and starts the first
 * load. Each load runs only while logged in and makes two requests whose results arrive on the
 * main thread: the ranking list goes through onRankLoaded, which replaces the adapter's items or
 * shows an empty state, and the rank goes through showMyRank. Rows are drawn by ViewHolder, which
 * numbers them from one and colours the rank change by its sign.
 */
package com.ixsaza.candy.ui.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapters.HeaderAdapter;
import butterknife.BindView;
import butterknife.ButterKnife;
import app.di.CoreManager;
import decoration.DividerItemDecoration;
import log.Logger;
import app.navigation.Navigator;
import rx.Observable;
import rx.Observer;
import scheduler.MainThreadScheduler;
import app.theme.ThemeManager;
import tuple.Tuples.Pair;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftBandItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import java.util.List;

public class GiftRankFragment extends BaseFragment {
    private static final String TAG = GiftRankFragment.class.getSimpleName();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;
    @BindView(R.id.myrank)
    TextView myrank;
    private HeaderAdapter rankAdapter;
    private GiftBandAdapter adapter;
    private View.OnClickListener onClickListener;
    /**
     * Type values stored under EXTRA_TYPE; any value other than TYPE_CHARM loads the send ranking
     * and asks for the rank with code 2.
     */
    public static final int TYPE_CHARM = 0;
    public static final int TYPE_CONTRIBUTION = 1;
    private static final String EXTRA_TYPE = "extra_type";
    private int type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Expects the arguments bundle set by newInstance; when the key is absent the fragment
        // falls back to the charm board.
        type = bundle.getInt(EXTRA_TYPE, TYPE_CHARM);
    }

    public static GiftRankFragment newInstance(int type){
        GiftRankFragment giftRankFragment = new GiftRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        giftRankFragment.setArguments(bundle);
        return giftRankFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 0, getResources()
                .getDimensionPixelSize(R.dimen.default_divider_height), getResources().getColor(R.color.conversation_divider),
                getResources()
                        .getDimensionPixelSize(R.dimen.conversation_list_item_paddingstart), 0, getResources().getColor(R.color.default_bg));
        recyclerView.addItemDecoration(itemDecoration);
        // The inner adapter starts with no items and is wrapped by HeaderAdapter; both references
        // are kept because clicks come from the wrapper while data changes go to the inner
        // adapter.
        adapter = new GiftBandAdapter(null);
        rankAdapter = new HeaderAdapter(adapter);
        recyclerView.setAdapter(rankAdapter);
        // Must run after rankAdapter exists, since the click listener is set on it; the first load
        // then follows.
        bindListeners();
        loadRankData();
    }

    private void bindListeners() {
        rankAdapter.setOnItemClickListener(this::onItemClick);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadRankData();
                // When logged out, loadRankData does nothing, so no callback would ever end the
                // refresh, and the spinner is stopped here instead; when logged in, onRankLoaded
                // ends it.
                if (!isLoggedIn()) {
                    frame.refreshComplete();
                }
            }
        });
    }

    private void onItemClick(HeaderAdapter rankAdapter, RecyclerView.ViewHolder holder, int position) {
        Logger.e("onItemClick position:" + position);
        GiftBandItem item = adapter.getItem(position);
        Navigator.openUserInfo(getContext(), item.getUserId());
    }

    private void loadRankData() {
        // Both requests are skipped for a logged-out user, leaving whatever the list and label
        // already show.
        if (isLoggedIn()) {
            loadRankList();
            loadMyRank();
        }
    }

    @Override
    public View.OnClickListener getRetryListener() {
        // Created once and cached, so every call hands out the same listener instance.
        if (onClickListener == null) {
            onClickListener = this::onRetryClick;
        }
        return onClickListener;
    }

    private void onRetryClick(View view) {
        hideStatus();
        // Hides the status view first, then after one second starts the pull-refresh animation,
        // whose onRefreshBegin handler performs the actual reload.
        getHandler().postDelayed(this::autoRefresh, 1000);
    }

    final void autoRefresh() {
        ptrFrame.autoRefresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadRankList() {

        // Charm picks the receive ranking and every other type the send ranking; the two observers
        // are otherwise identical. Results are observed on the main thread because onRankLoaded
        // touches views, and each subscription is added to subscriptions.
        if (type == TYPE_CHARM) {
            Observable<List<GiftBandItem>> observable2 = CoreManager.get(GiftService.class).fetchReceiveRanking(TAG);
            subscriptions.add(observable2.observeOn(MainThreadScheduler.get()).subscribe(new Observer<List<GiftBandItem>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(TAG, "queryGiftHistoryItem#error", e);
                    // A failure is reported as unsuccessful with no data, so rows already on
                    // screen stay.
                    onRankLoaded(false, null);
                }

                @Override
                public void onNext(List<GiftBandItem> dataItems) {
                    // Every emitted list replaces the shown rows completely; onCompleted needs no
                    // work.
                    onRankListLoaded(dataItems);
                }

                public void onRankListLoaded(List<GiftBandItem> dataItems) {
                    onRankLoaded(true, dataItems);
                }
            }));
        } else {
            Observable<List<GiftBandItem>> observable2 = CoreManager.get(GiftService.class).fetchSendRanking(TAG);
            subscriptions.add(observable2.observeOn(MainThreadScheduler.get()).subscribe(new Observer<List<GiftBandItem>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(TAG, "queryGiftHistoryItem#error", e);
                    onRankLoaded(false, null);
                }

                @Override
                public void onNext(List<GiftBandItem> dataItems) {
                    onRankListLoaded(dataItems);
                }

                public void onRankListLoaded(List<GiftBandItem> dataItems) {
                    onRankLoaded(true, dataItems);
                }
            }));
        }
    }

    private void loadMyRank() {
        // The service receives 1 for the charm board and 2 for any other type.
        Observable<Pair<String, Long>> observable2 = CoreManager.get(GiftService.class).queryRechargeBalance(TAG, type == TYPE_CHARM ? 1 : 2);
        subscriptions.add(observable2.observeOn(MainThreadScheduler.get()).subscribe(new Observer<Pair<String, Long>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "queryGiftHistoryItem#error", e);
                // On error the label is hidden, the same as receiving no rank.
                showMyRank((Pair<String, Long>) null);
            }

            @Override
            public void onNext(Pair<String, Long> rank) {
                onMyRankLoaded(rank);
            }

            public void onMyRankLoaded(Pair<String, Long> rank) {
                showMyRank(rank);
            }
        }));
    }

    private void showMyRank(Pair<String, Long> rank) {
        if (rank == null) {
            ViewUtils.setVisibility(myrank, View.GONE);
        } else {
            ViewUtils.setVisibility(myrank, View.VISIBLE);
            // The sign of the second value picks the wording and its magnitude is shown: 0 gives
            // the plain text, +3 gives the rise text with 3, and -3 gives the decline text also
            // with 3. The first value fills the leading placeholder in all three.
            if (rank.second == 0) {
                myrank.setText(getString(R.string.rank_my2, rank.first));
            } else if (rank.second > 0) {
                myrank.setText(getString(R.string.rank_my_rise, rank.first, Math.abs(rank.second)));
            } else {
                myrank.setText(getString(R.string.rank_my_decline, rank.first, Math.abs(rank.second)));
            }
        }
    }

    private void onRankLoaded(boolean success, List<GiftBandItem> dataItems) {
        // Results can arrive after the activity is gone; returning here avoids touching views
        // then.
        if (!isActivityAlive()) {
            return;
        }
        // Every outcome ends the pull-refresh, including one started by a retry click, and clears
        // any previous status view before deciding whether to show the empty state.
        ptrFrame.refreshComplete();
        hideStatus();
        if (success) {
            if (CollectionUtils.isEmpty(dataItems)) {
                adapter.clearItems();
                showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
            } else {
                // Clearing before prependItems makes a reload replace the list rather than add to
                // it.
                adapter.clearItems();
                adapter.prependItems(dataItems);
            }
        } else {
            // A failed reload keeps earlier rows; the empty state appears only when nothing was
            // loaded before.
            if (adapter.getItemCount() == 0) {
                showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
            }
        }
    }

    private class GiftBandAdapter extends UserListAdapter<GiftBandItem> {
        public GiftBandAdapter(NoDuplicatesArrayList<GiftBandItem> items) {
            super(items, true, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_listitem, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            GiftBandItem item = getItem(position);
            // bind accepts a null user info and then leaves the name, sign and avatar in their
            // cleared state.
            viewHolder.bind(item, position, getUserInfo(item.getUserId()));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rank)
        TextView rank;

        @BindView(R.id.avater)
        CircleImageView avater;

        @BindView(R.id.first_text)
        TextView firstText;

        @BindView(R.id.second_text)
        TextView secondText;

        @BindView(R.id.rank_change)
        TextView rankChangeView;

        GiftBandItem item;
        //0表示第一名
        int position;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void clearViews() {
            // Resets every view so a recycled holder shows nothing from its previous row, since
            // the later steps fill only the parts they have data for.
            rank.setText("");
            avater.setImageBitmap(null);
            firstText.setText("");
            secondText.setText("");
            rankChangeView.setText("");
        }

        public void bind(GiftBandItem bandItem, int position, UserInfo userInfo) {
            this.item = bandItem;
            this.position = position;
            clearViews();
            rank.setText(String.valueOf(position + 1));//1，2，3
            if(userInfo != null) {
                firstText.setText(userInfo.getNickName());
                // An empty sign hides the second line entirely rather than leaving a blank row.
                if(CollectionUtils.isEmpty(userInfo.getSign())) {
                    ViewUtils.setVisibility(secondText, View.GONE);
                }else{
                    ViewUtils.setVisibility(secondText, View.VISIBLE);
                    secondText.setText(userInfo.getSign());
                }
                ImageLoader.getInstance().displayImage(userInfo.getFitAvater(5), avater);
            }
            // A zero change hides the label; otherwise its magnitude is shown, so -4 shows 4, and
            // the sign picks the colour and arrow. A rise uses the theme's main colour with the up
            // arrow for the current theme, and a fall uses a fixed grey with the down arrow.
            if(bandItem.getRankChange() != 0){
                ViewUtils.setVisibility(rankChangeView, View.VISIBLE);
                long change = bandItem.getRankChange();
                rankChangeView.setText(String.valueOf(Math.abs(change)));
                if(change > 0){
                    rankChangeView.setTextColor(ThemeManager.getInstance().getMainColor(getResources()));
                    if(ThemeManager.getInstance().isGirlTheme()){
                        rankChangeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_g_arrow_up, 0, 0, 0);
                    }else {
                        rankChangeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_b_arrow_up, 0, 0, 0);
                    }
                }else{
                    rankChangeView.setTextColor(getResources().getColor(R.color.aaaaaa));
                    rankChangeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arrow_down, 0, 0, 0);
                }
           }else {
                ViewUtils.setVisibility(rankChangeView, View.GONE);
            }
        }
    }
}
