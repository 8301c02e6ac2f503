/*
 * Shows the user's families as a paged, pull-to-refresh list and opens a family when a row is
 * tapped. initViews wires the recycler view, its divider and a header-wrapping adapter, then asks
 * for the first page; a pull resets paging and asks for page 0 again, while load-more asks for the
 * page after pageIndex. Every reply goes through showFamilies, which advances pageIndex only on a
 * non-empty page, replaces or appends rows, and shows the empty view when nothing is loaded. Quit
 * and kickout events from the bus lower the member count of the matching row in place.
 */
package com.ixsaza.candy.ui.family;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.GlideConfigModule;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.family.FamilyService;
import com.ixsaza.candy.model.family.data.Family;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.BaseRecyclerAdapter;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import app.navigation.Navigator;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CollectionUtils2;
import com.ixsaza.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import adapters.HeaderAdapter;
import decoration.DividerItemDecoration;
import event.FamilyEvents;
import log.Logger;
import subscriber.RequestSubscriber;
import app.di.CoreManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyListFragment extends BaseFragment {
    private static final String TAG = FamilyListFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    DefaultTopbar topbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;

    private FamilyListAdapter listAdapter;
    private HeaderAdapter wrapAdapter;
    /**
     * Index of the last page shown; -1 means none yet, so the next request asks for page pageIndex
     * + 1 = 0.
     */
    private int pageIndex = -1;
    /**
     * Raised at every refresh; replies to requests sent before it are not applied.
     */
    private int loadGeneration = 0;

    /**
     * Quit and kickout events are handled alike. They are skipped unless isActivityAlive(), since the bus
     * registration lasts until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEFamilyQuitEvent(FamilyEvents.FamilyQuitEvent event) {
        if (isActivityAlive()) {
            removeFamily(event.familyId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEFamilyKickoutEvent(FamilyEvents.FamilyKickoutEvent event) {
        if (isActivityAlive()) {
            removeFamily(event.familyId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private View.OnClickListener clickListener;

    @Override
    public View.OnClickListener getRetryListener() {
        if(clickListener == null){
            // Created on the first call and reused, so every call returns the same listener
            // instance.
            clickListener = view -> onRefresh(view);
        }
        return clickListener;
    }

    private void onRefresh(View view){
        hideStatus();
        // Resetting pageIndex makes the next successful reply count as page 0, which clears the
        // old rows; no request is sent here, and loading is left to the pull handler set in
        // setupPullToRefresh once ptrFrame starts refreshing.
        pageIndex = -1;
        ptrFrame.autoRefresh(true);
    }

    @Override
    protected void initViews() {
        topbar.setCenterText("家族");
        topbar.setActivityBackButton(getActivity());

        recyclerView.setHasFixedSize(true);

        // Layout errors that this manager passes to onLayoutError are reported to analytics,
        // tagged with this class name and the exception message.
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()) {
            @Override
            protected void onLayoutError(Exception e) {
                MobclickAgent.reportError(FamilyListFragment.this.getContext().getApplicationContext(), "FamilyListFragment#e:" + e.getMessage());
            }
        });

        DividerItemDecoration decoration = new DividerItemDecoration(this.getContext(),
                0,
                getResources().getDimensionPixelSize(R.dimen.default_divider_height),
                getResources().getColor(R.color.conversation_divider),
                getResources().getDimensionPixelSize(R.dimen.conversation_list_item_paddingstart),
                0,
                getResources().getColor(R.color.default_bg));

        recyclerView.addItemDecoration(decoration);

        // Starts with no data; showFamilies fills it through setData once the first non-empty page
        // arrives.
        listAdapter = new FamilyListAdapter(null);
        // Row clicks are registered on this wrapper, and the position it reports is used directly
        // to index listAdapter in onItemClick.
        wrapAdapter = new HeaderAdapter(listAdapter);

        recyclerView.setAdapter(wrapAdapter);

        setupPullToRefresh();

        loadFamilies(false);
    }

    private void setupPullToRefresh() {
        wrapAdapter.setOnItemClickListener((adapter, holder, position) -> onItemClick(adapter, holder, position));

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = -1;
                // Raised before loadFamilies so the new request captures the new value; for
                // example, a load-more sent at generation 2 that returns after a pull has raised
                // it to 3 is not shown, and only its load-more state is closed.
                ++loadGeneration;
                loadFamilies(false);
            }
        });

        // Load-more keeps pageIndex, so it requests the page after the last one shown.
        ptrFrame.setOnLoadMoreListener(() -> loadMore());
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate, so the bus
        // stops delivering events to this fragment.
        unregisterEventBus(this);

        super.onDestroy();
    }

    private class FamilyListAdapter extends BaseRecyclerAdapter<Family> {

        public FamilyListAdapter(NoDuplicatesArrayList<Family> data) {
            super(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new FamilyListItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Family item = getItem(position);
            ((FamilyListItemHolder) holder).bind(item, position);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }
    }

    private void onItemClick(HeaderAdapter rvAdapter, RecyclerView.ViewHolder holder, int position) {
        Logger.e("onItemClick position:" + position);
        // getItem may return null, and then the click does nothing.
        Family item = this.listAdapter.getItem(position);
        if (item != null) {
            Navigator.openFamily(getContext(), item);
        }
    }

    final void loadMore() {
        loadFamilies(true);
    }

    class FamilyListItemHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.left_icon)
        CircleImageView leftIcon;
        @BindView(R.id.first_text)
        TextView firstText;
        @BindView(R.id.first_tail)
        TextView firstTailText;
        @BindView(R.id.second_text)
        TextView secondText;
        @BindView(R.id.right_icon)
        ImageView rightIcon;
        @BindView(R.id.right_text)
        TextView rightText;
        @BindView(R.id.right_content)
        FrameLayout rightContent;

        Family family;
        int position;

        public FamilyListItemHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // Hidden once at creation; bind never shows it again, so the right-hand area stays
            // hidden on every row.
            ViewUtils.setVisibility(rightContent, View.GONE);
        }

        void bind(Family familyparam, int position){
            this.family = familyparam;
            this.position = position;

            firstText.setText(familyparam.getName());
            // The member count gets a person suffix, e.g. 12 becomes "12 人".
            secondText.setText(String.valueOf(family.getMembers()) + " 人");

            // Cancels any image request still aimed at this recycled icon, so an earlier row's
            // image cannot land after the new one.
            Glide.clear(leftIcon);

            // Loads the sized icon URL at the middle avatar size in both dimensions, shown without
            // animation; icon_default is displayed until the image arrives.
            Glide.with(FamilyListFragment.this)
                    .load(ServerUrls.getSizedImageUrl(family.getIcon(), 6))
                    .override(GlideConfigModule.AvaterSize.MIDDLE.size(), GlideConfigModule.AvaterSize.MIDDLE.size())
                    .dontAnimate()
                    .placeholder(R.drawable.icon_default)
                    .into(leftIcon);
        }
    }

    // A member left the family: lower the member count shown for it.
    private void removeFamily(final long familyId) {
        final int index = this.listAdapter.findIndex(new CollectionUtils2.Predicate<Family>() {
            @Override
            public boolean apply(Family object) {
                return object.getFamilyId() == familyId;
            }
        });

        // findIndex gives -1 when no row has that family id, and the event is then ignored.
        if (index == -1) return;

        final Family family = this.listAdapter.getItem(index);
        if (family != null) {
            // Decrements the stored Family object itself and passes it back through updateItem;
            // e.g. 12 members become 11.
            family.setMembers(family.getMembers() - 1);
            this.listAdapter.updateItem(index, family);
        }
    }


    private void loadFamilies(final boolean isLoadMore){
        if(!isNetworkAvailable()){
            // With no network no request is sent; this is handled as a failed load, which keeps
            // the existing rows and shows the empty view only if there are none.
            showFamilies(false, isLoadMore, null);
        }else{
            final int requestGeneration = this.loadGeneration;
            this.subscriptions.add(
                    CoreManager.get(FamilyService.class).getFamilyList(this.pageIndex + 1)
                            .subscribe(new RequestSubscriber<List<Family>>() {
                                @Override
                                public void onNext(List<Family> familyList) {
                                    handleFamilies(familyList);
                                }

                                public void handleFamilies(List<Family> familys){
                                    // Results can arrive after the fragment is gone; they are
                                    // dropped then, as are replies sent before a later refresh.
                                    if(isActivityAlive()){
                                        if(requestGeneration == loadGeneration){
                                            showFamilies(true, isLoadMore,familys);
                                        }else if(isLoadMore && recyclerView != null){
                                            ptrFrame.loadMoreComplete(true);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if(isActivityAlive()){
                                        if(requestGeneration == loadGeneration){
                                            showFamilies(false, isLoadMore, null);
                                        }else if(isLoadMore && recyclerView != null){
                                            ptrFrame.loadMoreComplete(true);
                                        }
                                    }
                                }
                            })
            );
        }
    }

    private void showFamilies(boolean success, boolean isLoadMore, List<Family> familys){
        // Every reply path comes here; a null recyclerView means the views were never bound, and
        // the reply is then ignored.
        if(this.recyclerView != null){

            // The pull indicator and any status view are cleared whatever the outcome.
            ptrFrame.refreshComplete();
            hideStatus();

            if(success){
                if(!CollectionUtils.isEmpty(familys)){

                    // Only a non-empty page advances pageIndex, e.g. from -1 to 0 on the first
                    // page and from 0 to 1 on the next load-more.
                    ++this.pageIndex;

                    // Page 0 means a fresh load, so earlier rows are cleared and setData replaces
                    // them; later pages go through addItems.
                    if(this.pageIndex == 0){
                        listAdapter.clearItems();
                    }

                    if(listAdapter.getItemCount() == 0){
                        listAdapter.setData(familys);
                    }else{
                        listAdapter.addItems(familys);
                    }

                    // A non-empty page turns load-more on; loadMoreComplete(true) is passed here
                    // and after a failure, while an empty load-more page passes false.
                    ptrFrame.setLoadMoreEnable(true);
                    ptrFrame.loadMoreComplete(true);
                }else{
                    // An empty page leaves pageIndex alone. An empty first page clears the old
                    // rows; the empty view appears only when nothing is loaded.
                    if(this.pageIndex == -1){
                        listAdapter.clearItems();
                    }
                    if(listAdapter.getItemCount() == 0){
                        showNoDataIn(getView(), 0, "暂无内容");
                    }
                    if(isLoadMore){
                        ptrFrame.loadMoreComplete(false);
                    }
                }
            }else{
                // A failure keeps the rows already shown and leaves pageIndex unchanged, so the
                // next load-more asks for the same page again.
                if(listAdapter.getItemCount() == 0){
                    showNoDataIn(getView(), 0, "暂无内容");
                }
                if(isLoadMore){
                    ptrFrame.loadMoreComplete(true);
                }
            }
        }
    }
}
