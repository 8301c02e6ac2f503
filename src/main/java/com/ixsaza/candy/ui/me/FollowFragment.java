/*
 * Shows the logged-in user's followed users in a pull-to-refresh list. The list reloads on pull,
 * on a retry tap, on a link-login while the list is empty, and on a follow-change event. Loading
 * has two steps: the user repository delivers the followed ids on the main thread, then
 * showFollowList asks for their user info and fills FollowAdapter, which sits inside a
 * HeaderAdapter. A row click goes to a FollowListener if one is set and otherwise opens the user's
 * profile, while the avatar and room icons in each row handle their own taps. The fragment
 * registers for event bus events in onCreate and unregisters in onDestroy.
 */
package com.ixsaza.candy.ui.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.user.UserEvent;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.RecyclerListAdapter;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;
import app.navigation.Navigator;
import app.callback.ResultCallback;
import app.di.CoreManager;
import app.theme.ThemeManager;
import adapters.HeaderAdapter;
import decoration.DividerItemDecoration;
import log.Logger;
import scheduler.MainThreadScheduler;
import rx.Observable;
import rx.Observer;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class FollowFragment extends BaseFragment {

    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Holds the rows; onFollowItemClick, onLoginEvent and showFollowList all read or change it
     * directly.
     */
    private FollowAdapter adapter;

    /**
     * Wraps adapter, is the adapter the recycler view ends up showing, and delivers whole-row
     * clicks.
     */
    private HeaderAdapter wrapperAdapter;

    /**
     * Created on the first getRetryListener call and then reused, so every call returns the same
     * listener.
     */
    private View.OnClickListener clickListener;

    /**
     * Told of the row picked, in place of opening the user's profile (TicketFollowUserFragment).
     */
    public interface FollowListener {
        void onFollowItemSelected(UserInfo item);
    }

    /**
     * Stays null unless setListener is called, in which case a row click opens the profile.
     */
    private FollowListener listener;

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    public static FollowFragment newInstance() {
        FollowFragment contentFragment = new FollowFragment();
        return contentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregisterEventBus in onDestroy, so events can arrive for the fragment's
        // whole lifetime, not only while its view exists.
        registerEventBus(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        // Fills ptrFrame and recyclerView, which initViews needs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
                0,
                getResources().getDimensionPixelSize(R.dimen.default_divider_height),
                getResources().getColor(R.color.conversation_divider),
                getResources().getDimensionPixelSize(R.dimen.conversation_list_item_paddingstart),
                0,
                getResources().getColor(R.color.default_bg));
        recyclerView.addItemDecoration(itemDecoration);
        // No items are given here; the adapter is filled later by showFollowList.
        adapter = new FollowAdapter(null);
        recyclerView.setAdapter(adapter);
        wrapperAdapter = new HeaderAdapter(adapter);
        // This second setAdapter replaces the first one, so the recycler view shows
        // wrapperAdapter.
        recyclerView.setAdapter(wrapperAdapter);
        wrapperAdapter.setOnItemClickListener(this::onFollowItemClick);
        // Pulling down runs the same load as the initial one below.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFollowList();
            }
        });
        // Starts the first load right away. loadFollowList returns without doing anything when no
        // user is logged in.
        loadFollowList();
    }

    private void onFollowItemClick(HeaderAdapter parent, RecyclerView.ViewHolder view, int position) {
        // position goes straight to adapter.getItem, so it is used as an index into the follow
        // rows.
        UserInfo info = adapter.getItem(position);
        // When a listener is set, it takes the click and the profile is not opened.
        if (listener != null) {
            listener.onFollowItemSelected(info);
            return;
        }
        Navigator.openUserInfo(getContext(), info.getUid());
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }

    // ~ retry status view

    @Override
    public View.OnClickListener getRetryListener() {
        if (clickListener == null) {
            clickListener = this::scheduleRefresh;
        }
        return clickListener;

    }

    private void scheduleRefresh(View view) {
        // Hides the status view, then after 300 ms starts ptrFrame's auto-refresh. The handler set
        // in initViews then runs loadFollowList.
        hideStatus();
        getHandler().postDelayed(this::startRefresh, 300L);
    }

    final void startRefresh() {
        ptrFrame.autoRefresh(true);
    }

    // ~ event bus handling

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Reloads only on a link-login success while the list has no rows, so a list already on
        // screen is kept.
        if(event == LoginEvent.LINK_LOGIN_SUCCESS&&adapter.getItemCount()==0){
            loadFollowList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(UserEvent event) {
        // Any follow change reloads the whole list instead of updating a single row.
        if (event.event == UserEvent.Event.FOLLOW_CHANGED) {
            loadFollowList();
        }

    }

    private void loadFollowList() {
        // With no login, nothing is fetched, and the rows and status view stay as they were.
        if(!isLoggedIn()){
            return;
        }
        Observable<List<Long>> fetchFollowUserObb = CoreManager.get(UserRepository.class)
                .getFollowList(CoreManager.get(AccountService.class).getUserId())
                .observeOn(MainThreadScheduler.mainThread());
        subscriptions.add(fetchFollowUserObb.subscribe(new Observer<List<Long>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error is treated like an empty result: the rows are cleared, the no-data view
                // is shown, and a failure toast appears as well.
                if (isActivityAlive()) {
                    showFollowList(null);
                    showToast("获取关注列表失败");
                }
            }

            @Override
            public void onNext(List<Long> longs) {
                handleFollowList(longs);
            }

            public void handleFollowList(List<Long> followUsers) {
                // The isActivityAlive check drops a result that arrives after the host has gone.
                if (isActivityAlive()) {
                    showFollowList(followUsers);
                }
            }
        }));
    }

    private void showFollowList(List<Long> followUsers) {
        Logger.debug("onQueryFollowListResult# followUsers.size:" + (followUsers != null ? followUsers.size() : 0));
        // Null and empty lists both take this branch. For example, an error passes null, which
        // logs size 0 and shows the no-data view.
        if (CollectionUtils.isEmpty(followUsers)) {
            ptrFrame.refreshComplete();
            adapter.clearItems();
            showNoDataWithIcon(randomEmptyIcon(),"暂无内容");
        } else {
            // A second asynchronous call turns the ids into UserInfo. The refresh indicator stops
            // only in its callbacks, not before.
            CoreManager.get(UserRepository.class)
                    .fetchUserInfoList(followUsers, false, true, new ResultCallback<List<UserInfo>>() {
                        @Override
                        public void onSuccess(List<UserInfo> list) {
                            if (isActivityAlive()) {
                                ptrFrame.refreshComplete();
                                // Clearing and then prepending replaces the whole list with the
                                // fetched users in the order they came back.
                                adapter.clearItems();
                                adapter.prependItems(list);
                                hideStatus();
                            }
                        }

                        @Override
                        public void onFailure(int errno, String errmsg) {
                            if (isActivityAlive()) {
                                ptrFrame.refreshComplete();
                                // On failure the existing rows are kept, and the no-data view
                                // appears only if there were none.
                                if (adapter.getItemCount() <= 0) {
                                    showNoDataWithIcon(randomEmptyIcon(), "暂无内容");
                                }
                                showToast("获取关注列表失败");
                            }
                        }
                    });
        }
    }

    // ~ adapters

    class FollowAdapter extends RecyclerListAdapter<UserInfo> {

        /**
         * items goes to RecyclerListAdapter unchanged; initViews passes null.
         */
        public FollowAdapter(NoDuplicatesArrayList<UserInfo> items) {
            super(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates item_follow_listitem, and the holder binds its own views in its
            // constructor.
            FollowViewHolder viewHolder = new FollowViewHolder(LayoutInflater
                    .from(parent.getContext()).inflate(
                            R.layout.item_follow_listitem, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only FollowViewHolder instances.
            UserInfo info = getItem(position);
            ((FollowViewHolder) holder).bind(info, position);
        }
    }

    class FollowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.avater)
        CircleImageView avater;

        @BindView(R.id.first_text)
        TextView firstText;

        @BindView(R.id.second_text)
        TextView secondText;

        @BindView(R.id.room)
        ImageView room;

        /**
         * Kept from the last bind so onClick knows which user the row shows.
         */
        UserInfo user;
        int position;

        public FollowViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Avatar taps go to onClick below, apart from the whole-row click that wrapperAdapter
            // delivers.
            avater.setOnClickListener(this);
        }

        void bind(UserInfo info, int position) {
            this.user = info;
            this.position = position;
            if (info != null) {
                ImageLoader.getInstance().displayImage(info.getFitAvater(5), avater);
                firstText.setText(info.getNickName());
                // An empty signature hides the second line. A non-empty one shows it again, which
                // undoes a hide left on a reused holder by an earlier user.
                if(CollectionUtils.isEmpty(info.getSign())){
                    ViewUtils.setVisibility(secondText,View.GONE);
                }else {
                    ViewUtils.setVisibility(secondText,View.VISIBLE);
                    secondText.setText(info.getSign());
                }
            }

            // A nonzero room id shows the room icon, picks its drawable by theme and makes it
            // tappable; a room id of zero hides the icon.
            if(info.getRoomId()!=0){
                ViewUtils.setVisibility(room,View.VISIBLE);
                if(ThemeManager.getInstance().isGirlTheme()){
                    room.setImageResource(R.drawable.icon_g_tabbar_hot_pressed);
                }else {
                    room.setImageResource(R.drawable.icon_b_tabbar_hot_pressed);
                }
                room.setOnClickListener(this);
            }else {
                ViewUtils.setVisibility(room,View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The two views are told apart by identity, since the holder listens to both the
            // avatar and the room icon.
            if(v==avater){
                Navigator.openUserInfo(getContext(),user.getUid());
            }else if(v==room){
                // Uses the room id of the user last bound to this holder.
                enterRoomById(user.getRoomId(),false);
            }
        }
    }

}
