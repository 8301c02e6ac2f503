/*
 * Shows a family's paged list of apply messages and lets the user accept pending applications.
 * onCreate settles the family id, and initViews wires the list and pull-to-refresh frame, starts
 * the first load and, when only an id was passed, fetches the Family for the title. loadMessages
 * asks FamilyService for page pageIndex + 1 and hands the result to onMessagesLoaded, which alone
 * advances pageIndex and fills the adapter. Rows are drawn by FamilyClanMessageListItemHolder,
 * whose accept button calls acceptMessage to agree on the server and then reload that one row.
 */
package com.ixsaza.candy.ui.family;

import android.graphics.Color;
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
import com.ixsaza.candy.model.family.FamilyService;
import com.ixsaza.candy.model.family.data.Family;
import com.ixsaza.candy.model.family.data.FamilyApplyMessage;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import app.navigation.Navigator;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import adapters.HeaderAdapter;
import app.di.CoreManager;
import decoration.DividerItemDecoration;
import log.Logger;
import subscriber.RequestSubscriber;
import app.theme.ThemeManager;

import java.util.List;

public class FamilyClanManageMessageFragment extends BaseFragment {
    private static final String TAG = FamilyClanManageMessageFragment.class.getSimpleName();
    public static final String EXTRA_FAMILY = "family";
    public static final String EXTRA_FAMILY_ID = "family_id";
    @BindView(R.id.topbar)
    DefaultTopbar topbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;
    /**
     * Wraps adapter and is the adapter set on the RecyclerView, so item clicks arrive through it.
     */
    private HeaderAdapter wrapAdapter;
    /**
     * Holds the rows; reads and row updates go through this inner adapter, not the wrapper.
     */
    private FamilyMessageAdapter adapter;
    private View.OnClickListener clickListener;
    /**
     * Null when only an id was passed, until loadFamily fills it.
     */
    private Family family;
    private long familyId;
    /**
     * Index of the last page shown. -1 means none yet, so the next request is page 0 and a
     * non-empty page 0 replaces the list.
     */
    private int pageIndex = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments are required, and at least one of the Family parcel or EXTRA_FAMILY_ID must be
        // there, with -1 meaning the id is absent.
        Preconditions.checkNotNull(args);
        this.family = args.getParcelable(EXTRA_FAMILY);
        this.familyId = args.getLong(EXTRA_FAMILY_ID, -1);
        Preconditions.checkArgument(this.family != null || this.familyId != -1);
        // When both are given, they must name the same family.
        if (this.family != null && this.familyId != -1) {
            Preconditions.checkArgument(this.family.getFamilyId() == this.familyId);
        }
        // Example: a Family with id 42 and no id extra leaves familyId at -1, so it becomes 42
        // here.
        if (this.familyId == -1) {
            this.familyId = this.family.getFamilyId();
        }
        Preconditions.checkArgument(this.familyId != -1);
        // Opening the screen clears the service's new-apply and new-message flags.
        CoreManager.get(FamilyService.class).setHasNewApply(false);
        CoreManager.get(FamilyService.class).setHasNewMessage(false);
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

    @Override
    public View.OnClickListener getRetryListener() {
        // Built once and reused, so every retry view gets the same listener.
        if (clickListener == null) {
            clickListener = this::refresh;
        }
        return clickListener;
    }

    private void refresh(View v) {
        hideStatus();
        // Resetting pageIndex makes the next load ask for page 0, so its result replaces the list.
        pageIndex = -1;
        ptrFrame.autoRefresh(true);
    }

    @Override
    protected void initViews() {
        topbar.setCenterText("家族");
        topbar.setActivityBackButton(getActivity());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()) {
            @Override
            protected void onLayoutError(Exception e) {
                // Layout errors from FixedLinearLayoutManager are sent to the analytics error
                // report along with their message.
                MobclickAgent.reportError(FamilyClanManageMessageFragment.this.getContext().getApplicationContext(), "FamilyListFragment#e:" +
                        e.getMessage());
            }
        });
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 0,
                getResources().getDimensionPixelSize(R.dimen.default_divider_height), getResources().getColor(R.color.conversation_divider), getResources()
                .getDimensionPixelSize(R.dimen.conversation_list_item_paddingstart), 0, getResources().getColor(R.color.default_bg));
        recyclerView.addItemDecoration(decoration);
        // The adapter starts empty; rows come only from loadMessages.
        adapter = new FamilyMessageAdapter(null);
        wrapAdapter = new HeaderAdapter(adapter);
        recyclerView.setAdapter(wrapAdapter);

        wrapAdapter.setOnItemClickListener(this::onItemClick);

        // The frame gets its pull handler before the first load, and that load's completion calls
        // refreshComplete and loadMoreComplete on it.
        initPtrFrame();
        loadMessages(false);

        // Without a Family parcel, the title keeps its default text until loadFamily returns.
        if (family == null) {
            loadFamily();
        }
    }

    private void onItemClick(HeaderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        Logger.e("onItemClick position:" + position);
        // The position from HeaderAdapter is used as is on the inner adapter; a null message or a
        // display user id of 0 opens nothing.
        FamilyApplyMessage message = this.adapter.getItem(position);
        if (message != null && message.getDisplayUserId() != 0) {
            Navigator.openUserInfo(getContext(), message.getDisplayUserId());
        }
    }

    private void loadFamily() {
        // With no network the title keeps its default text, and no retry is scheduled.
        if (!isNetworkAvailable()) {
            return;
        }
        subscriptions.add(CoreManager.get(FamilyService.class).requestFamily(familyId).subscribe(new RequestSubscriber<Family>() {
            @Override
            public void onNext(Family family) {
                // The loaded Family is kept so later code sees it, and the title is then updated
                // from it.
                FamilyClanManageMessageFragment.this.family = family;
                showTitle(FamilyClanManageMessageFragment.this.family);
            }
        }));
    }

    private void showTitle(Family family) {
        // The name is shown only when CollectionUtils reports the family as non-empty.
        if (!CollectionUtils.isEmpty(family)) {
            topbar.setCenterText(family.getName());
        }
    }

    private void initPtrFrame() {
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets to page 0, so its result replaces the list rather than being
                // appended.
                FamilyClanManageMessageFragment.this.pageIndex = -1;
                loadMessages(false);
            }
        });

        // Load more keeps pageIndex and asks for the page after it.
        ptrFrame.setOnLoadMoreListener(this::reload);
    }

    final void reload() {
        loadMessages(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadMessages(boolean loadMore) {
        if (!isNetworkAvailable()) {
            // Being offline counts as a failed load, so the frame is released and an empty list
            // shows the no-data view.
            onMessagesLoaded(false, loadMore, null);
            return;
        }

        // page is fixed when the request is made. Example: after pages 0 and 1 are shown,
        // pageIndex is 1, so a load-more requests page 2.
        final int page = pageIndex + 1;
        subscriptions.add(CoreManager.get(FamilyService.class).queryApplyMessages(familyId, page).subscribe(new RequestSubscriber<List<FamilyApplyMessage>>() {
            @Override
            public void onNext(List<FamilyApplyMessage> messages) {
                // Results arriving after the fragment is no longer alive are dropped. A page that is
                // no longer the next one counts as a failed load, so load-more is released.
                if (!isActivityAlive()) {
                    return;
                }
                // page == pageIndex + 1 holds only if no other result advanced pageIndex while
                // this request was out.
                onMessagesLoaded(page == pageIndex + 1, loadMore, messages);
            }

            @Override
            public void onError(Throwable e) {
                if (!isActivityAlive()) {
                    return;
                }
                // Errors take the same path as an offline load.
                onMessagesLoaded(false, loadMore, null);
            }
        }));

    }

    /**
     * The refresh parameter receives the caller's loadMore flag.
     */
    private void onMessagesLoaded(boolean success, boolean refresh, List<FamilyApplyMessage> messages) {
        // A null recyclerView means the views are not bound, so the result is dropped.
        if (recyclerView == null) {
            return;
        }
        // Both the pull-refresh indicator and any status view are ended before the outcome is
        // shown.
        ptrFrame.refreshComplete();
        hideStatus();
        if (success) {
            if (!CollectionUtils.isEmpty(messages)) {
                // pageIndex moves only on a non-empty page, so a page that comes back empty or
                // fails is requested again next time.
                pageIndex++;
                // Example: a pull reset pageIndex to -1, and this result makes it 0, so old rows
                // are cleared before the new ones are added.
                if (pageIndex == 0) {
                    adapter.clearItems();
                }
                if (adapter.getItemCount() == 0) {
                    adapter.addItems(messages);
                } else {
                    adapter.addItems(messages);
                }
                // Load more is switched on after any non-empty page.
                ptrFrame.setLoadMoreEnable(true);
                ptrFrame.loadMoreComplete(true);
            } else {
                // An empty first page clears old rows, so a refresh that finds nothing shows the
                // no-data view.
                if (pageIndex == -1) {
                    adapter.clearItems();
                }
                if (adapter.getItemCount() == 0) {
                    showNoDataIn(getView(), 0, "暂无内容");
                }
                // A load-more that returns nothing passes false to loadMoreComplete, while a
                // failed load-more passes true.
                if (refresh) {
                    ptrFrame.loadMoreComplete(false);
                }
            }
        } else {
            // On failure the rows already shown are kept, and the no-data view appears only over
            // an empty list.
            if (adapter.getItemCount() == 0) {
                showNoDataIn(getView(), 0, "暂无内容");
            }
            if (refresh) {
                ptrFrame.loadMoreComplete(true);
            }
        }
    }

    private void acceptMessage(FamilyApplyMessage message, int position) {
        if (message == null) {
            return;
        }
        // Agreeing uses the message's own family id, transid and operator, not this fragment's
        // familyId.
        subscriptions.add(CoreManager.get(FamilyService.class).agreeApply(message.getFamilyId(), message.getTransid(), message.getOperator()).subscribe(new RequestSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                if (!isActivityAlive()) {
                    return;
                }
                // After the server agrees, the same message is fetched again by transid so its new
                // type redraws the row; position is the one captured when the row was bound.
                FamilyClanManageMessageFragment.this.subscriptions.add(CoreManager.get(FamilyService.class).queryApplyMessage(message.getTransid()).subscribe(new RequestSubscriber<FamilyApplyMessage>() {
                    @Override
                    public void onNext(FamilyApplyMessage message) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        adapter.update(position, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Both steps report failure the same way and leave the row unchanged.
                        showToast("操作失败");
                    }
                }));
            }

            @Override
            public void onError(Throwable e) {
                if (!isActivityAlive()) {
                    return;
                }
                showToast("操作失败");
            }
        }));
    }

    /**
     * Holds one message row and keeps the message and position from its last bind.
     */
    class FamilyClanMessageListItemHolder extends RecyclerView.ViewHolder {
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

        FamilyApplyMessage message;
        int position;

        public FamilyClanMessageListItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // bind never shows the tail text or the right icon, and rightContent stays hidden
            // until the row has user info.
            ViewUtils.setVisibility(rightContent, View.GONE);
            ViewUtils.setVisibility(rightIcon, View.GONE);
            ViewUtils.setVisibility(firstTailText, View.GONE);

        }

        void bind(final FamilyApplyMessage message, UserInfo userInfo, int position) {
            this.message = message;
            this.position = position;
            // Without user info the row is blanked and any avatar load is cancelled, so a recycled
            // row shows nothing stale.
            if (userInfo == null) {
                firstText.setText(null);
                secondText.setText(null);
                Glide.clear(leftIcon);
                leftIcon.setImageBitmap(null);
                ViewUtils.setVisibility(rightContent, View.GONE);
            } else {
                firstText.setText(userInfo.getNickName());
                secondText.setText(userInfo.getSign());
                // The second line is hidden when the signature is empty.
                ViewUtils.setVisibility(secondText, CollectionUtils.isEmpty(userInfo.getSign()) ? View.GONE : View.VISIBLE);
                ViewUtils.setVisibility(rightContent, View.VISIBLE);
                // rightText is made visible again because an unknown type may have hidden it on an
                // earlier bind of this holder.
                ViewUtils.setVisibility(rightText, View.VISIBLE);
                Logger.d(TAG, "updateView#message:" + message + ", position:" + this.position);
                int type = message.getType();

                // Type 1 is the only state with a clickable accept button. Types 2 to 5 show plain
                // status text and clear the listener and background that a recycled type-1 row may
                // have set, and any other type hides rightText.
                if (type == 2) {
                    rightText.setText("对方已取消");
                    rightText.setTextColor(Color.parseColor("#333333"));
                    rightText.setOnClickListener(null);
                    rightText.setBackgroundDrawable(null);
                } else if (type == 1) {
                    rightText.setText("同意");
                    rightText.setTextColor(Color.WHITE);
                    // The button background follows the current theme.
                    if (ThemeManager.getInstance().isGirlTheme()) {
                        rightText.setBackgroundResource(R.drawable.bg_g_btn);
                    } else {
                        rightText.setBackgroundResource(R.drawable.bg_b_btn);
                    }
                    rightText.setOnClickListener(v -> onAcceptClick(message, position, v));
                } else if (type == 3) {
                    rightText.setText("已同意");
                    rightText.setTextColor(Color.parseColor("#333333"));
                    rightText.setOnClickListener(null);
                    rightText.setBackgroundDrawable(null);
                } else if (type == 4) {
                    rightText.setText("退出家族");
                    rightText.setTextColor(Color.parseColor("#333333"));
                    rightText.setOnClickListener(null);
                    rightText.setBackgroundDrawable(null);
                } else if (type == 5) {
                    rightText.setText("踢出家族");
                    rightText.setTextColor(Color.parseColor("#333333"));
                    rightText.setOnClickListener(null);
                    rightText.setBackgroundDrawable(null);
                } else {
                    ViewUtils.setVisibility(rightText, View.GONE);
                }

                // The previous avatar request is cleared before the new load, so a recycled row
                // cannot receive an old image.
                Glide.clear(leftIcon);
                // The avatar is sized to the MIDDLE avatar size, with a default placeholder and no
                // animation.
                Glide.with(FamilyClanManageMessageFragment.this).load(userInfo.getFitAvater(6)).override(GlideConfigModule.AvaterSize.MIDDLE.size(), GlideConfigModule.AvaterSize.MIDDLE
                        .size()).dontAnimate().placeholder(R.drawable.icon_default).into(leftIcon);
            }
        }


        private void onAcceptClick(FamilyApplyMessage message, int position, View v) {
            acceptMessage(message, position);
        }

    }


    /**
     * Message list adapter that pairs each row with the user info for its display user id.
     */
    private class FamilyMessageAdapter extends UserListAdapter<FamilyApplyMessage> {

        /**
         * The adapter is created with a null list. Rows arrive later through addItems.
         */
        public FamilyMessageAdapter(NoDuplicatesArrayList<FamilyApplyMessage> list) {
            super(list, true, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FamilyClanMessageListItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_family_clan_manage_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // onCreateViewHolder only ever builds this holder type, so the cast holds.
            FamilyClanMessageListItemHolder clanHolder = (FamilyClanMessageListItemHolder) holder;
            FamilyApplyMessage message = getItem(pos);
            // message must be non-null here, but a null UserInfo is allowed and draws a blank row.
            clanHolder.bind(message, getUserInfo(message.getDisplayUserId()), pos);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
            super.onViewRecycled(viewHolder);
        }

        /**
         * Puts the message at the position and redraws its row. Out-of-range positions are ignored.
         */
        void update(int position, FamilyApplyMessage message) {
            if (position >= 0 && position < items.size()) {
                items.set(position, message);
                notifyItemChanged(position);
            }
        }

    }
}
