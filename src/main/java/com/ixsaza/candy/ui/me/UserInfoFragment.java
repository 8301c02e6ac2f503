/*
 * Shows a user's profile page under a top bar and switches a content frame between a browse child
 * fragment and a modify child fragment, which is reached through the edit button on the signed-in
 * user's own profile. initViews sets up the bar, opens the browse page and starts loading the
 * UserInfo, whose nickname becomes the title. The mode field and a comparison with the signed-in
 * id decide the right-hand button: an edit or save text for one's own profile, or a more icon
 * whose action sheet offers reporting, unfollowing or sending a gift. Follow changes run as two
 * chained RxJava calls.
 */
package com.ixsaza.candy.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.callback.ResultCallback;
import app.di.CoreManager;
import app.navigation.Navigator;
import app.theme.ThemeManager;
import butterknife.BindView;
import butterknife.ButterKnife;
import log.Logger;
import rx.Observer;
import tuple.Tuples;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.dialog.DialogButton;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends BaseFragment {
    private static final String TAG = UserInfoFragment.class.getSimpleName();

    public static final String EXTRA_USER_ID = "extra_userid";

    /**
     * Request code for the gift panel; onActivityResult matches it to confirm that a gift was
     * sent.
     */
    private static final int REQUEST_GIFT = 0x4002;

    /**
     * Tags under which the two children are added into R.id.content.
     */
    private static final String TAG_MODIFY = "tag_modify";
    private static final String TAG_BROWSER = "tag_browser";

    /**
     * mode holds one of these two values; it picks the right-button label and what back press and
     * the edit button do.
     */
    private static final int MODE_BROWSE = 0;
    private static final int MODE_MODIFY = 1;

    /**
     * Built once in initViews and reused each time updateTopbarButtons rebinds the right button.
     */
    private View.OnClickListener editClickListener;
    private View.OnClickListener moreClickListener;

    /**
     * Profile owner's id read from the arguments; it is compared with AccountService's id to tell
     * whether the page is the signed-in user's own.
     */
    private long userId;
    private int mode = MODE_BROWSE;
    /**
     * Null until loadUserInfo succeeds, so any child fragment created before then receives null.
     */
    private UserInfo userInfo;

    /**
     * Filled by the view binder when onCreateView binds, and set back to null by its unbinder.
     */
    @BindView(R.id.topbar)
    DefaultTopbar topbar;
    @BindView(R.id.content)
    FrameLayout contentView;

    /**
     * Each child is created on first show and then reused; each holds a back-reference to this
     * fragment, which onDestroy clears.
     */
    private ModifyUserInfoFragment modifyFragment;
    private BrowserUserInfoFragment browserFragment;

    public static UserInfoFragment newInstance(long userId) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_USER_ID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments bundle from newInstance: a null bundle throws here, and a bundle
        // without the key gives userId 0.
        Bundle bundle = getArguments();
        userId = bundle.getLong(EXTRA_USER_ID, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        // topbar and contentView stay null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * In modify mode the back press is always consumed. The modify child decides whether to leave:
     * if its handleBackPressed returns false, the page switches back to browse.
     */
    @Override
    public boolean isBackInterceptEnabled() {
        // modifyFragment is non-null here, because only showModify sets MODE_MODIFY, and it
        // creates the child first.
        if (mode == MODE_MODIFY) {
            if (!modifyFragment.handleBackPressed()) {
                showBrowse();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Passes null to the children's back-reference setters so neither keeps pointing at this
        // fragment; either child is null if it was never shown.
        if (modifyFragment != null) {
            modifyFragment.setParentFragment(null);
        }
        if (browserFragment != null) {
            browserFragment.setUserInfoFragment(null);
        }

        super.onDestroy();
    }

    @Override
    protected boolean isInRoom() {
        return false;
    }

    /**
     * Finishes the whole host activity, not only this fragment.
     */
    final void onBackClick(View view) {
        getActivity().finish();
    }

    @Override
    protected void initViews() {
        // The left icon always goes back; the right slot becomes a text view tinted with the
        // theme's main color for one's own profile, and an image otherwise.
        topbar.initLeftImage().setLeftIcon(R.drawable.icon_back).setLeftClickListener(
                UserInfoBackListener.of(this));

        if (CoreManager.get(AccountService.class).getUserId() == userId) {
            topbar.initRightText();
            topbar.getRightText().setTextColor(ThemeManager.getInstance().getMainColor(getResources()));
        } else {
            topbar.initRightImage();
        }

        // These must be assigned before showDefaultPage, because showBrowse calls
        // updateTopbarButtons, which installs them.
        editClickListener = UserInfoEditListener.of(this);
        moreClickListener = UserInfoMoreListener.of(this);

        // Browse is shown before the user info arrives, so the first browse child is built with
        // userInfo still null.
        showDefaultPage();
        loadUserInfo();
    }

    /**
     * In browse mode the button opens the editor. In modify mode it acts as save, and the page
     * returns to browse only when saveUserInfo reports true; otherwise it stays in modify.
     */
    void onEditClick(View view) {
        if (mode == MODE_BROWSE) {
            showModify();
        } else {
            if (hasUnsavedChanges()) {
                showBrowse();
            }
        }
    }

    void onMoreClick(View view) {
        showMoreDialog();
    }

    private void loadUserInfo() {
        // Nothing is fetched while isLoggedIn is false, and the title then stays unset.
        if (isLoggedIn()) {
            UserRepository userRepository = CoreManager.get(UserRepository.class);
            userRepository.fetchUserInfo(userId, false, true, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo info) {
                    // The callback can arrive after the page is gone, so state and title change
                    // only while isActivityAlive holds; a failure is only logged and keeps the
                    // previous userInfo and title.
                    if (isActivityAlive()) {
                        userInfo = info;
                        updateTitle();
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    Logger.e(TAG, "setUpView#onFaild#errorCode:" + errorCode + ", message:" + message);
                }
            });
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private void showDefaultPage() {
        showBrowse();
    }

    private boolean hasUnsavedChanges() {
        // Calls saveUserInfo on the modify child and returns its result; it needs modifyFragment
        // to exist, which holds in modify mode.
        return modifyFragment.saveUserInfo();
    }

    private void updateTitle() {
        // The null check covers calls made before the first successful load.
        if (userInfo != null) {
            setTitle(userInfo.getNickName());
        }
    }

    private void setTitle(String title) {
        topbar.setCenterText(title);
    }

    private void updateTopbarButtons() {
        // Uses the same ownership test as initViews, so it matches the right slot set up there.
        // Both labels share editClickListener, for example 编辑 (edit) in browse mode and 保存 (save)
        // after showModify.
        if (CoreManager.get(AccountService.class).getUserId() == userId) {
            if (mode == MODE_BROWSE) {
                topbar.setRightTextWithListener("编辑", editClickListener);
            } else {
                topbar.setRightTextWithListener("保存", editClickListener);
            }
        } else {
            topbar.setRightIconWithListener(R.drawable.icon_userinfo_more_selector, moreClickListener);
        }
    }

    /**
     * The browse child always reloads. The title is refreshed and a new fetch started only once
     * userInfo has loaded, so before the first success only the child reloads. browserFragment
     * exists after initViews.
     */
    void reloadUserInfo() {
        browserFragment.reloadUserInfo();
        if (userInfo != null) {
            setTitle(userInfo.getNickName());
            loadUserInfo();
        }
    }

    /**
     * 预览界面状态初始化
     */
    void showBrowse() {
        // Built once; later calls reuse it even if userInfo has changed since.
        if (browserFragment == null) {
            browserFragment = BrowserUserInfoFragment.newInstance(userId,
                    userInfo);
            browserFragment.setUserInfoFragment(this);
        }

        // The other child is hidden rather than removed, so it can be shown again without being
        // rebuilt.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (modifyFragment != null && modifyFragment.isAdded()) {
            transaction.hide(modifyFragment);
        }

        // The first call adds it to R.id.content under TAG_BROWSER; later calls only show it.
        if (!browserFragment.isAdded()) {
            transaction.add(R.id.content, browserFragment, TAG_BROWSER);
        } else {
            transaction.show(browserFragment);
        }
        // commitAllowingStateLoss does not throw if the host state was already saved, but this
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();

        // The mode must be updated before updateTopbarButtons, which reads it to choose the label.
        setMode(MODE_BROWSE);
        updateTopbarButtons();
    }

    /**
     * 编辑界面状态初始化
     */
    void showModify() {
        // Built once with userInfo as it stands at this moment and given this fragment as parent;
        // later calls reuse it.
        if (modifyFragment == null) {
            modifyFragment = ModifyUserInfoFragment.newInstance(userId, userInfo);
            modifyFragment.setParentFragment(this);
        }

        // Mirrors showBrowse: hide browse, add or show modify, commit, then set the mode and the
        // buttons.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (browserFragment != null && browserFragment.isAdded()) {
            transaction.hide(browserFragment);
        }

        if (!modifyFragment.isAdded()) {
            transaction.add(R.id.content, modifyFragment, TAG_MODIFY);
        } else {
            transaction.show(modifyFragment);
        }

        transaction.commitAllowingStateLoss();

        setMode(MODE_MODIFY);
        updateTopbarButtons();
    }

    protected void startGiftActivity() {
        // The result comes back through onActivityResult with REQUEST_GIFT.
        Navigator.openGiftPanelFromFragment(UserInfoFragment.this, userId, 0L, REQUEST_GIFT);
    }

    /**
     * Works in two steps: checkFollowing gives the current state, then setFollowState is asked for
     * its inverse. For example, followed true leads to setFollowState(false, userId); on success
     * the browse child's buttons get false and the toast reads 已取消关注 (unfollowed). Both
     * subscriptions are added to subscriptions.
     */
    protected void toggleFollow() {
        UserRepository userRepository = CoreManager.get(UserRepository.class);
        subscriptions.add(userRepository.checkFollowing(userId)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check shows 关注失败 (follow failed) whatever the intended
                        // direction.
                        if (isActivityAlive()) {
                            showToast("关注失败");
                        }
                    }

                    @Override
                    public void onNext(Boolean followed) {
                        handleFollowResult(followed);
                    }

                    public void handleFollowResult(final Boolean followed) {
                        if (isActivityAlive()) {
                            UserRepository userRepository = CoreManager.get(UserRepository.class);
                            // followed is final so the inner observer can read it to choose its
                            // messages.
                            subscriptions.add(userRepository.setFollowState(!followed, userId)
                                    .subscribe(new Observer<Tuples.Pair<Boolean, Boolean>>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (isActivityAlive()) {
                                                showToast(followed ? "取消关注失败" : "关注失败");
                                            }
                                        }

                                        @Override
                                        public void onNext(Tuples.Pair<Boolean, Boolean> result) {
                                            handleResult(result);
                                        }

                                        public void handleResult(Tuples.Pair<Boolean, Boolean> result) {
                                            if (isActivityAlive()) {
                                                // Needs browserFragment, which exists once initViews
                                                // has shown the browse page.
                                                browserFragment.updateFollowGiftButtons(!followed);
                                                showToast(followed ? "已取消关注" : "已关注");
                                            }
                                        }
                                    }));
                        }
                    }
                }));
    }

    /**
     * Report is always offered. The second entry depends on isFollowing: 取消关注 (unfollow) calls
     * toggleFollow, otherwise 送礼物 (send gift) opens the gift panel; 取消 (cancel) is passed as the
     * cancel text.
     */
    private void showMoreDialog() {
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(new DialogButton("举报用户", new DialogButton.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, Object tag) {
                Navigator.openReportUser(getContext(), userId);
            }
        }));

        UserRepository userRepository = CoreManager.get(UserRepository.class);
        if (userRepository.isFollowing(userId)) {
            buttons.add(new DialogButton("取消关注", new DialogButton.ButtonClickListener() {
                @Override
                public void onButtonClick(int which, Object tag) {
                    toggleFollow();
                }
            }));
        } else {
            buttons.add(new DialogButton("送礼物", new DialogButton.ButtonClickListener() {
                @Override
                public void onButtonClick(int which, Object tag) {
                    startGiftActivity();
                }
            }));
        }
        getProgressDialog().showActionSheet(buttons, "取消");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK answer to the gift request shows 送出礼物成功 (gift sent); any other code or
        // result does nothing here beyond super.
        switch (requestCode) {
            case REQUEST_GIFT:
                if (resultCode == Activity.RESULT_OK) {
                    showToast("送出礼物成功");
                }
                break;
        }
    }
}
