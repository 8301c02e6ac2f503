/*
 * Shows the paged member list of one family, with pull-to-refresh and load-more. A bar under the
 * list reflects the current user's join application, and the family owner gets a manage mode for
 * removing members. onCreate reads the Family from the arguments. initViews then sets up the top
 * bar and the list, attaches listeners, and starts both the apply-state request and the first page
 * load. The fields page, mode, family and applyStatus are shared between the network callbacks and
 * the row holders: holders read mode and the owner id on every bind. Each request is added to
 * subscriptions, and most callbacks check isActivityAlive before touching the UI.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.GlideConfigModule;
import com.ixsaza.candy.model.family.FamilyModel;
import com.ixsaza.candy.model.family.FamilyService;
import com.ixsaza.candy.model.family.data.Family;
import com.ixsaza.candy.model.family.data.FamilyMember;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.UserListAdapter;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.common.widget.dialog.DialogButton;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import app.navigation.Navigator;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.ui.common.FixedLinearLayoutManager;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import adapters.HeaderAdapter;
import decoration.DividerItemDecoration;
import app.theme.ThemeManager;
import app.di.CoreManager;
import app.callback.ResultCallback;
import subscriber.RequestSubscriber;
import tuple.Tuples;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Requires a Family parcelable under FAMILY_KEY in its arguments. MODE_VIEW and MODE_MANAGE are
 * the only values that mode takes.
 */
public class FamilyMemberFragment extends BaseFragment {
    public static final String FAMILY_KEY = "family";
    public static final int MODE_VIEW = 0;
    public static final int MODE_MANAGE = 1;
    private static final String TAG = FamilyMemberFragment.class.getSimpleName();
    @BindView(R.id.topbar)
    DefaultTopbar topbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout ptrFrame;
    @BindView(R.id.apply_cancel)
    TextView applyCancel;
    @BindView(R.id.apply_state)
    TextView applyState;
    @BindView(R.id.apply_parent)
    RelativeLayout applyParent;
    /**
     * The RecyclerView uses wrapperAdapter, which wraps adapter. Clicks arrive through the
     * wrapper, but rows are read from adapter.
     */
    private HeaderAdapter wrapperAdapter;
    private FamilyMemberAdapter adapter;
    /**
     * Index of the last page that was shown, or -1 if none has been. The next request asks for
     * page + 1. For example, after pages 0 and 1 have loaded, page is 1 and load-more requests
     * page 2.
     */
    private int page = -1;
    /**
     * Copied from family in onCreate and checked to be non-zero there. Every family request in
     * this class uses it.
     */
    long familyId = 0;
    private Family family;
    /**
     * Set only by the APPLYED branch of updateApplyState, when the applied family is this one.
     * showMoreDialog reads it to offer the quit action.
     */
    private boolean joined = false;
    private int mode;
    /**
     * Latest result of requestApplyFamilyState: the application state, the id of the family
     * applied to, and a count that, when positive in the NONE state, blocks joining and fills the
     * forbidding tip.
     */
    private Tuples.Tuple3<FamilyModel.ApplyFamilyState, Long, Integer> applyStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The class loader must be set before getParcelable, so that the bundle can rebuild the
        // Family object.
        bundle.setClassLoader(Family.class.getClassLoader());
        Preconditions.checkNotNull(bundle);
        family = bundle.getParcelable(FAMILY_KEY);
        mode = MODE_VIEW;
        // A missing family, or one whose id is 0, makes Preconditions.checkArgument fail, so the
        // fragment cannot be created without a real family.
        Preconditions.checkArgument(family != null);
        familyId = family.getFamilyId();
        Preconditions.checkArgument(familyId != 0L);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_family_member_list, container, false);
        // Fills the @BindView fields through the ViewBinder. It must run before initViews touches
        // any view.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private View.OnClickListener moreClickListener;

    @Override
    public View.OnClickListener getRetryListener() {
        // Created once on first use and then reused, so each call returns the same listener
        // instance.
        if (moreClickListener == null) {
            moreClickListener = this::onRefreshClick;
        }
        return moreClickListener;
    }

    /**
     * Used as the retry action of the status view. It resets page to -1 so the reload starts from
     * page 0, then autoRefresh starts pull-to-refresh, whose handler in bindListeners reloads the
     * list and the apply state.
     */
    final void onRefreshClick(View view) {
        hideStatus();
        page = -1;
        ptrFrame.autoRefresh(true);
    }

    /**
     * 初始化view
     */
    @Override
    protected void initViews() {
        // Shows the title from the family passed in the arguments before any network data arrives.
        // Only the owner gets the More icon here. A member who is not the owner may get it later
        // from updateApplyState.
        updateTitle(family);
        topbar.initLeftImage().setLeftIconWithListener(R.drawable.icon_back_selector, this::onBackClick);
        if (isClanOwner(getCurrentUserId())) {
            topbar.initRightImage().setRightIconWithListener(R.drawable.icon_more, this::onMoreClick);
        }
        recyclerView.setHasFixedSize(true);
        // This layout manager reports layout exceptions, with their message, to the analytics
        // service through onLayoutError.
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()) {
            @Override
            protected void onLayoutError(Exception e) {
                MobclickAgent.reportError(FamilyMemberFragment.this.getContext(), "FamilyMemberFragment#e:" + e.getMessage());
            }
        });
        // Divider height, divider color, start inset and background color come from resources. The
        // two zeros are passed through unchanged.
        final DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 0, getResources
                ().getDimensionPixelSize(R.dimen.default_divider_height), getResources().getColor(R.color
                .conversation_divider), getResources().getDimensionPixelSize(R.dimen
                .conversation_list_item_paddingstart), 0, getResources().getColor(R.color.default_bg));
        recyclerView.addItemDecoration(decoration);
        // The adapter starts with no items. Rows are added only by showMembers.
        adapter = new FamilyMemberAdapter(null);
        wrapperAdapter = new HeaderAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        // Listeners are attached before the first requests, so the pull-to-refresh handler is in
        // place before the first load can finish.
        bindListeners();
        subscribeFamilyState();
        loadMembers(false);
    }

    final void onBackClick(View view) {
        // Back first leaves manage mode. The activity is finished only when the screen is already
        // in view mode.
        if (!exitManageMode()) {
            getActivity().finish();
        }
    }

    private void onMoreClick(View view) {
        showMoreDialog();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true, consuming the press, when it only left manage mode. Otherwise the base
        // class decides.
        return exitManageMode() ? true : super.onBackPressed();
    }

    private boolean exitManageMode() {
        if (mode == MODE_MANAGE) {
            setMode(MODE_VIEW);
            return true;
        }
        return false;
    }

    private void setMode(int mode) {
        // Only a real change rebinds rows. notifyDataSetChanged makes each visible holder run bind
        // again and read the new mode, which switches between the kick button and the room icon.
        if (this.mode != mode) {
            this.mode = mode;
            adapter.notifyDataSetChanged();
        }
    }

    private void subscribeFamilyState() {
        // Offline, nothing is requested, and the apply bar keeps its previous state.
        if (!isNetworkAvailable()) {
            return;
        }
        // Two chained requests: the user's apply state first, then a fresh copy of this family.
        // The fresh Family replaces the field, and it updates both the title and the apply bar
        // together with the stored applyStatus.
        subscriptions.add(CoreManager.get(FamilyService.class).requestApplyFamilyState().subscribe(//@formatter:off
            new RequestSubscriber<Tuples.Tuple3<FamilyModel.ApplyFamilyState, Long, Integer>>() {
                @Override
                public void onSuccess(Tuples.Tuple3<FamilyModel.ApplyFamilyState, Long, Integer> applyFamilyState) {
                    if (!isActivityAlive()) return;
                    applyStatus = applyFamilyState;
                    subscriptions.add(CoreManager.get(FamilyService.class).requestFamily(familyId).subscribe(new RequestSubscriber<Family>(){
                        @Override
                        public void onSuccess(Family family) {
                            FamilyMemberFragment.this.family = family;
                            updateTitle(family);
                            updateApplyState(family, applyStatus);
                        }
                    }));
                }
            }));//@formatter:on
    }

    /**
     * 为主要view绑定监听
     */
    private void bindListeners() {
        wrapperAdapter.setOnItemClickListener(this::onMemberClick);
        // A pull-to-refresh resets paging, reloads from page 0 and fetches the apply state again.
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = -1;
                loadMembers(false);
                subscribeFamilyState();
            }
        });
        ptrFrame.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onMemberClick(HeaderAdapter wrapperAdapter, RecyclerView.ViewHolder holder, int position) {
        Logger.e("onItemClick position:" + position);
        // getItem may return null for a position. Only a real member opens that user's profile.
        FamilyMember member = adapter.getItem(position);
        if (member != null) {
            Navigator.openUserInfo(getContext(), member.getUid());
        }
    }

    /**
     * 加载下一页
     */
    final void onLoadMore() {
        loadMembers(true);
    }

    /**
     * 加载家族成员
     */
    private void loadMembers(final boolean loadMore) {
        // Offline counts as a failed load, so showMembers still ends the refresh indicator and
        // shows the empty view if there are no rows.
        if (!isNetworkAvailable()) {
            showMembers(false, loadMore, null);
            return;
        }
        // Captured so the response can be checked against page when it arrives. Example: load-more
        // from page 2 requests 3. If a refresh resets page to -1 before the reply, page + 1 is 0,
        // not 3, so the reply is treated as failed.
        final int requestPage = page + 1;
        subscriptions.add(//@formatter:off
            CoreManager.get(FamilyService.class).requestFamilyMembers(familyId, requestPage)
                .subscribe(new RequestSubscriber<List<FamilyMember>>() {
                    @Override
                    public void onSuccess(List<FamilyMember> familyMembers) {
                        // The fragment may already be gone when the response arrives. A page that a
                        // refresh has made stale since counts as a failed load.
                        if (isActivityAlive()) {
                            showMembers(requestPage == page + 1, loadMore, familyMembers);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isActivityAlive()) {
                            // An error leaves page unchanged, so the next load asks for the same
                            // page again.
                            showMembers(false, loadMore, null);
                        }
                    }
                }));//@formatter:on
    }

    private void showMembers(boolean isSuccess, boolean isLoadMore, List<FamilyMember> familyMembers) {
        // Skipped when the view fields are not bound. Otherwise it always ends the refresh
        // indicator and hides any status view first.
        if (recyclerView != null) {
            ptrFrame.refreshComplete();
            hideStatus();
            if (isSuccess) {
                if (!CollectionUtils.isEmpty(familyMembers)) {
                    // page moves forward only when a page brings rows. Example: with page -1, a
                    // first page of 20 members makes page 0.
                    page++;
                    // page 0 means the first page has just arrived, so the old rows are cleared
                    // and a refresh replaces the list instead of adding to it.
                    if (page == 0) {
                        adapter.clearItems();
                    }
                    if (adapter.getItemCount() == 0) {
                        adapter.addItems(familyMembers);
                    } else {
                        adapter.addItems(familyMembers);
                    }
                    // Turns load-more on and reports that more pages may exist, so scrolling to
                    // the end asks for page + 1.
                    ptrFrame.setLoadMoreEnable(true);
                    ptrFrame.loadMoreComplete(true);
                } else {
                    // An empty success or a failure leaves page unchanged. An empty first page
                    // clears the old rows. The empty view appears only when no rows are shown.
                    if (page == -1) {
                        adapter.clearItems();
                    }
                    if (adapter.getItemCount() == 0) {
                        showNoDataIn(getView(), 0, "暂无内容");
                    }
                    if (isLoadMore) {
                        // An empty load-more page is reported with hasMore false, which ends
                        // further load-more.
                        ptrFrame.loadMoreComplete(false);
                    }
                }
            } else {
                // On failure, existing rows stay. Load-more is ended with hasMore true, so the
                // same page can be requested again.
                if (adapter.getItemCount() == 0) {
                    showNoDataIn(getView(), 0, "暂无内容");
                }
                if (isLoadMore) {
                    ptrFrame.loadMoreComplete(true);
                }
            }
        }
    }

    private void updateTitle(Family family) {
        // Title format is name(members/maximum). For example, a family named A with 12 of 50
        // members shows A(12/50). Nothing changes when CollectionUtils.isEmpty reports the family
        // empty.
        if (!CollectionUtils.isEmpty(family)) {
            topbar.setCenterText(family.getName() + "(" + family.getMembers() + "/" + family.getMaximum() + ")");
        }
    }

    private void updateApplyState(
        final Family family,
        final Tuples.Tuple3<FamilyModel.ApplyFamilyState, Long, Integer> applyStatus) {
        // The bar is hidden whenever the family, the tuple or its state is missing.
        if (family == null || applyStatus == null || applyStatus.first == null) {
            ViewUtils.setVisibility(applyParent, View.GONE);
            return;
        }

        // Picks the bar's content from the state. Only the NONE branch offers joining, APPLYING
        // offers cancelling, and APPLYED hides the bar.
        switch (applyStatus.first) {
            case NONE:
                ViewUtils.setVisibility(applyCancel, View.GONE);
                ViewUtils.setVisibility(applyParent, View.VISIBLE);
                // Full only when members equals maximum exactly, for example 50/50. The bar then
                // shows the full text and is not clickable.
                if (family.getMaximum() == family.getMembers()) {
                    applyState.setText("家族人数已满");
                    applyParent.setOnClickListener(null);
                } else if (applyStatus.third > 0) {
                    applyState.setText(getString(R.string.family_join_forbit_tips, applyStatus.third));
                    applyParent.setOnClickListener(null);
                } else {
                    applyState.setText("申请加入");
                    applyParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a join day value of 0 or less, it applies at once. Otherwise a
                            // confirm dialog shows the join limit tip first, and it applies only
                            // on confirm.
                            if (family.getJoinday() <= 0) {
                                subscriptions.add(
                                    //@formatter:off
                                    CoreManager.get(FamilyService.class).requestJoinFamily(familyId)
                                        .subscribe(new RequestSubscriber<Tuples.Pair<Boolean, String>>() {
                                            @Override
                                            public void onSuccess(Tuples.Pair<Boolean, String> result) {
                                                if (isActivityAlive()) {
                                                    // On acceptance, the bar is redrawn locally as
                                                    // APPLYING for this family, which then requests that
                                                    // family to show its name. Otherwise the server's
                                                    // message is shown, or a default text when it is
                                                    // empty.
                                                    if (result.first) {
                                                        updateApplyState(
                                                            family,
                                                            Tuples.of(
                                                                FamilyModel.ApplyFamilyState.APPLYING,
                                                                Long.valueOf(familyId),
                                                                Integer.valueOf(0)));
                                                    } else {
                                                        String text = CollectionUtils.isEmpty(result.second) ? "申请加入失败" :
                                                            result.second;
                                                        showToast(text);
                                                    }
                                                }
                                            }
                                        }));//@formatter:on
                            } else {
                                getProgressDialog().showConfirm(getString(
                                    R.string.family_join_limit_tips,
                                    family.getJoinday()), "申请加入", "算了吧", new CommonDialog.ConfirmCallback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        if (isActivityAlive()) {
                                            subscriptions.add(//@formatter:off
                                                CoreManager.get(FamilyService.class)
                                                    .requestJoinFamily(familyId)
                                                    .subscribe(new RequestSubscriber<Tuples.Pair<Boolean, String>>() {
                                                    @Override
                                                    public void onSuccess(Tuples.Pair<Boolean, String> result) {
                                                        if (isActivityAlive()) {
                                                            if (result.first) {
                                                                updateApplyState(
                                                                    family,
                                                                    Tuples.of(
                                                                        FamilyModel.ApplyFamilyState.APPLYING,
                                                                        Long.valueOf(familyId),
                                                                        Integer.valueOf(0)));
                                                            } else {
                                                                String text = CollectionUtils.isEmpty(result.second) ? "申请加入失败" :
                                                                    result.second;
                                                                showToast(text);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable t) {
                                                        if (isActivityAlive()) {
                                                            showToast("加入家族失败");
                                                        }
                                                    }
                                                }));}//@formatter:on
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case APPLYING:
                // The application must name a family. The bar's own click is removed, because
                // cancelling goes through applyCancel.
                Preconditions.checkArgument(applyStatus.second != 0);
                applyParent.setOnClickListener(null);
                // The application may target another family, so that family is fetched to show its
                // name next to a cancel button.
                subscriptions.add(//@formatter:off
                    CoreManager.get(FamilyService.class).requestFamily(applyStatus.second)
                        .subscribe(//@formatter:on
                            new RequestSubscriber<Family>() {
                                @Override
                                public void onSuccess(final Family aFamily) {
                                    ViewUtils.setVisibility(applyCancel, View.VISIBLE);
                                    ViewUtils.setVisibility(applyParent, View.VISIBLE);
                                    applyState.setText("申请加入 " + aFamily.getName());
                                    applyCancel.setOnClickListener(view -> subscriptions.add(
                                        CoreManager.get(FamilyService.class).requestCancelApply(applyStatus.second)
                                            .subscribe(new RequestSubscriber<Integer>() {
                                                @Override
                                                public void onSuccess(Integer result) {
                                                    if (isActivityAlive()) {
                                                        // Cancel results are handled by code: 200 redraws
                                                        // this family as NONE, 215 redraws it as APPLYED
                                                        // with the applied id and shows a toast, and any
                                                        // other value shows the failure toast.
                                                        if (result == 200) {
                                                            updateApplyState(
                                                                family,
                                                                Tuples.of(
                                                                    FamilyModel.ApplyFamilyState.NONE,
                                                                    Long.valueOf(familyId),
                                                                    Integer.valueOf(0)));
                                                        } else if (result == 215) {
                                                            updateApplyState(
                                                                family,
                                                                Tuples.of(
                                                                    FamilyModel.ApplyFamilyState.APPLYED,
                                                                    applyStatus.second,
                                                                    Integer.valueOf(0)));
                                                            showToast("您已加入家族");
                                                        } else {
                                                            showToast("取消失败");
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable t) {
                                                    if (isActivityAlive()) {
                                                        showToast("取消失败");
                                                    }
                                                }
                                            })));
                                }
                            }));
                break;
            case APPLYED:
                // joined is true only when the application is for this same family. Then the top
                // bar's right icon opens the same action sheet as the owner's icon.
                joined = applyStatus.second == familyId;
                if (joined) {
                    topbar.initRightImage().setRightIconWithListener(R.drawable.icon_more, this::onManageClick);
                }
                applyParent.setOnClickListener(null);
                // With an accepted application, the bar is hidden and has no click action.
                ViewUtils.setVisibility(applyParent, View.GONE);
                break;
        }
    }

    private void onManageClick(View view) {
        showMoreDialog();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void showMoreDialog() {
        // The owner gets the manage entry, a joined member gets the quit entry, and anyone else
        // gets a sheet with only the cancel button.
        List<DialogButton> items = new ArrayList<>();
        if (isClanOwner(getCurrentUserId())) {
            items.add(new DialogButton("家族成员管理", 0, null, this::onManageEnter));
        } else if (isJoined()) {
            items.add(new DialogButton("退出家族", 0, null, this::onQuitFamily));
        }
        getProgressDialog().showActionSheet(items, "取消");
    }

    private void onManageEnter(int position, Object newValue) {
        // Switches rows to manage mode. Back or the back icon returns to view mode.
        setMode(MODE_MANAGE);
    }

    private void onQuitFamily(int position, Object newValue) {
        // A quit day value of 0 or less quits at once. Otherwise a confirm dialog shows the quit
        // limit tip first, and it quits only on confirm.
        if (family.getQuitday() <= 0) {
            subscriptions.add(
                //@formatter:off
                CoreManager.get(FamilyService.class).requestQuitFamily(familyId)
                    .subscribe(new RequestSubscriber<Tuples.Pair<Boolean, String>>() {
                        @Override
                        public void onSuccess(Tuples.Pair<Boolean, String> result) {
                            if (isActivityAlive()) {
                                // On success the activity finishes. On refusal the server's
                                // message is shown in an alert, or a default toast when that
                                // message is empty.
                                if (!result.first) {
                                    if (!CollectionUtils.isEmpty(result.second)) {
                                        getProgressDialog().showAlert(result.second, "知道了", true, true, false, new CommonDialog.DismissCallback() {
                                            @Override
                                            public void onDismiss() {

                                            }

                                        });
                                    } else {
                                        showToast("退出家族失败");
                                    }
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (isActivityAlive()) showToast("退出家族失败");
                        }
                    }));//@formatter:on
        } else {
            getProgressDialog().showConfirm(getString(
                R.string.family_quit_limit_tips,
                family.getQuitday()), "退出家族", "取消", new CommonDialog.ConfirmCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    if (isActivityAlive()) {
                        subscriptions.add(//@formatter:off
                            CoreManager.get(FamilyService.class).requestQuitFamily(familyId)
                                .subscribe(new RequestSubscriber<Tuples.Pair<Boolean, String>>() {
                                    @Override
                                    public void onSuccess(Tuples.Pair<Boolean, String> result) {
                                        if (isActivityAlive()) {
                                            if (!result.first) {
                                                if (!CollectionUtils.isEmpty(result.second)) {
                                                    getProgressDialog().showAlert(result.second, "知道了", true, true, false, new CommonDialog
                                                        .DismissCallback() {
                                                        @Override
                                                        public void onDismiss() {

                                                        }

                                                    });
                                                } else {
                                                    showToast("退出家族失败");
                                                }
                                            } else {
                                                getActivity().finish();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        showToast("退出家族失败");
                                    }
                                }));//@formatter:on
                    }
                }
            });
        }
    }

    private boolean isClanOwner(long uid) {
        // Compares the family's owner uid with the given uid. It is used both for the current user
        // and for each row's member.
        return family.getClanUid() == uid;
    }

    private boolean isJoined() {
        return joined;
    }

    /**
     * Reads the fragment's mode and isClanOwner on every bind, so a mode change together with
     * notifyDataSetChanged redraws the right area of each row.
     */
    class FamilyMemberItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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
        FamilyMember member;
        UserInfo user;
        int position;

        public FamilyMemberItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The right area starts hidden and is shown only by bind, based on mode and the
            // member's data.
            ViewUtils.setVisibility(rightContent, View.GONE);
        }

        void bind(FamilyMember m, UserInfo info, int position) {
            this.member = m;
            this.position = position;
            user = info;
            Logger.d(TAG, "updateView:family:" + member + ", position:" + position + ", userInfo:" + info);
            // Without user info the texts, the avatar, the owner tag and the right area are
            // cleared. Nothing else is set up.
            if (info == null) {
                firstText.setText("");
                secondText.setText("");
                com.bumptech.glide.Glide.clear(leftIcon);
                leftIcon.setImageBitmap(null);
                ViewUtils.setVisibility(firstTailText, View.GONE);
                ViewUtils.setVisibility(rightContent, View.GONE);
            } else {
                // Cancels any avatar load still pending for a previous member before this reused
                // row is filled.
                com.bumptech.glide.Glide.clear(leftIcon);
                // In manage mode the owner's row keeps an invisible right area, which still takes
                // space, and no listener. Every other row shows the kick text wired to onClick.
                if (mode == MODE_MANAGE) {
                    ViewUtils.setVisibility(rightIcon, View.INVISIBLE);
                    if (isClanOwner(member.getUid())) {
                        ViewUtils.setVisibility(rightContent, View.INVISIBLE);
                        rightText.setOnClickListener(null);
                    } else {
                        ViewUtils.setVisibility(rightContent, View.VISIBLE);
                        ViewUtils.setVisibility(rightText, View.VISIBLE);
                        rightText.setOnClickListener(this);
                        rightText.setText("踢出");
                    }
                } else if (mode == MODE_VIEW) {
                    ViewUtils.setVisibility(rightText, View.GONE);
                    // In view mode the room icon and its area are shown when roomId is non-zero.
                    // The icon is clickable only for a positive roomId, and its drawable depends
                    // on the theme.
                    ViewUtils.setVisibility(rightIcon, info.getRoomId() != 0L ? View.VISIBLE : View.INVISIBLE);
                    ViewUtils.setVisibility(rightContent, info.getRoomId() != 0L ? View.VISIBLE : View.INVISIBLE);
                    if (info.getRoomId() > 0) {
                        if (ThemeManager.getInstance().isGirlTheme()) {
                            rightIcon.setImageResource(R.drawable.icon_g_tabbar_hot_pressed);
                        } else {
                            rightIcon.setImageResource(R.drawable.icon_b_tabbar_hot_pressed);
                        }
                        rightIcon.setOnClickListener(this);
                    } else {
                        rightIcon.setOnClickListener(null);
                    }
                }

                // The owner tag is shown only on the owner's row. Its text is set only in that
                // case.
                ViewUtils.setVisibility(firstTailText, isClanOwner(member.getUid()) ? View.VISIBLE : View.GONE);
                if (isClanOwner(member.getUid())) {
                    firstTailText.setText("族长");
                }
                firstText.setText(info.getNickName());
                secondText.setText(info.getSign());
                // The sign line is hidden when the sign is empty.
                ViewUtils.setVisibility(secondText, !CollectionUtils.isEmpty(info.getSign()) ? View.VISIBLE : View.GONE);
                // Loads the member's avatar at the MIDDLE size, without animation, and shows the
                // default icon until it arrives.
                com.bumptech.glide.Glide.with(FamilyMemberFragment.this)
                        .load(info.getFitAvater(6))
                        .override(
                                GlideConfigModule.AvaterSize.MIDDLE.size(),
                                GlideConfigModule.AvaterSize.MIDDLE.size())
                        .dontAnimate()
                        .placeholder(R.drawable.icon_default)
                        .into(leftIcon);
            }
        }

        @Override
        public void onClick(View v) {
            // The room icon enters the member's room only when user info exists and its roomId is
            // positive.
            if (v == rightIcon) {
                if (user != null && user.getRoomId() > 0) {
                    enterRoomById(user.getRoomId(), false);
                }
            } else if (v == rightText) {
                // Kicking is allowed only in manage mode and never for the owner. Without cached
                // user info, the info is fetched first so the confirm dialog can show the
                // nickname.
                if (mode == MODE_MANAGE && !isClanOwner(member.getUid())) {
                    if (user == null) {
                        CoreManager.get(UserRepository.class)
                                .fetchUserInfo(this.member.getUid(), true, false, new ResultCallback<UserInfo>() {
                                    @Override
                                    public void onSuccess(UserInfo userInfo) {
                                        onKickMember(member, userInfo);
                                    }

                                    @Override
                                    public void onFailure(int errCode, String error) {
                                        if (isActivityAlive()) showToast("操作失败");
                                    }
                                });
                    } else {
                        onKickMember(member, user);
                    }
                }

            }
        }
    }

    private void onKickMember(final FamilyMember member, UserInfo user) {
        // Both paths show a confirm dialog with the member's nickname. kickMember runs only on
        // confirm while the activity is alive.
        if (user == null) {
            CoreManager.get(UserRepository.class)
                    .fetchUserInfo(member.getUid(), true, false, new ResultCallback<UserInfo>() {
                        @Override
                        public void onFailure(int errCode, String error) {
                            if (isActivityAlive()) showToast("操作失败");
                        }

                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            getProgressDialog().showConfirm("确定将 " + userInfo.getNickName() + " 踢出家族?", "踢出家族", "取消", new CommonDialog
                                    .ConfirmCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    if (isActivityAlive()) {
                                        kickMember(member);
                                    }
                                }
                            });
                        }
                    });
        } else {
            getProgressDialog().showConfirm("确定将 " + user.getNickName() + " 踢出家族?", "踢出家族", "取消", new CommonDialog.ConfirmCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    if (isActivityAlive()) {
                        kickMember(member);
                    }
                }
            });
        }
    }

    private void kickMember(final FamilyMember member) {
        // On success the row is removed and the local member count drops by one for the title. For
        // example, A(12/50) becomes A(11/50). A false result or an error shows the failure toast.
        subscriptions.add(CoreManager.get(FamilyService.class).requestKickoutMember(familyId, member.getUid()).subscribe(
                //@formatter:off
                new RequestSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (!success) {
                            showToast("操作失败");
                        } else {
                            adapter.removeItem(member);
                            if (family != null) {
                                family.setMembers(family.getMembers() - 1);
                                updateTitle(family);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isActivityAlive()) showToast("操作失败");
                    }
                }));//@formatter:on
    }

    /**
     * A list adapter of FamilyMember items whose rows are FamilyMemberItemHolder instances.
     */
    private class FamilyMemberAdapter extends UserListAdapter<FamilyMember> {
        public FamilyMemberAdapter(NoDuplicatesArrayList<FamilyMember> items) {
            super(items, true, true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FamilyMemberItemHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_family_member_item,
                            parent,
                            false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            FamilyMemberItemHolder holder = (FamilyMemberItemHolder) h;
            FamilyMember member = getItem(position);
            // User info is looked up by the member's uid and may be null, in which case the holder
            // clears the row.
            holder.bind(member, getUserInfo(member.getUid()), position);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            FamilyMemberItemHolder h = (FamilyMemberItemHolder) holder;
            // Cancels the avatar load when a row is recycled, so a late image does not land in a
            // row that now shows another member.
            com.bumptech.glide.Glide.clear(h.leftIcon);
        }
    }
}
