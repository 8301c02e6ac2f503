/*
 * Shows a chat room panel. Its body is one of four room-list child fragments chosen by tab, under
 * a top bar with the user avatar, a menu button, a quick-join icon and the tab title. initViews
 * sets up the bar, opens the hot tab and asks for user info. Tapping the title opens an action
 * sheet whose choices go through loadPage, and main-thread panel events switch tabs through
 * showTab directly. currentTab is the shared state that stops the child already shown from being
 * created again.
 */
package com.ixsaza.candy.ui.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.ICRModel;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.comfig.GlideConfigModule;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.BaseUserableFragment;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.dialog.DialogButton;
import com.ixsaza.candy.ui.main.MainActivity;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.AppUtils;

import app.theme.ThemeManager;
import app.di.CoreManager;
import subscriber.RequestSubscriber;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间面板
 */
public class CRRoomPannelFragment extends BaseUserableFragment implements BaseFragment.FragmentListener {

    private static final String TAG = CRRoomPannelFragment.class.getSimpleName();

    /**
     * TAB_TITLES is indexed by these ids, so the ids and the title order must stay in step.
     */
    private static final int TAB_HOT = 0;
    private static final int TAB_LATEST = 1;
    private static final int TAB_RECOMMENDED = 2;
    private static final int TAB_CIRCLE = 3; // 我的圈子
    private static final String[] TAB_TITLES = new String[]{"热门房间", "最新房间", "温馨小屋", "我的圈子"};

    public static CRRoomPannelFragment newInstance() {
        return new CRRoomPannelFragment();
    }

    @BindView(R.id.topbar)
    DefaultTopbar topbar;

    @BindView(R.id.room_content)
    FrameLayout roomContent;

    /**
     * -1 matches no tab, so the first showTab call always puts a child into room_content.
     */
    private int currentTab = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_pannel, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected long getUserId() {
        return CoreManager.get(AccountService.class).getUserId();
    }

    @Override
    protected void onUserInfoLoaded(UserInfo userInfo) {
        // The avatar is loaded at the fixed middle size without animation, with icon_default shown
        // until it arrives. A null userInfo leaves the left image as it was.
        if (userInfo != null) {
            Glide.with(this)
                    .load(userInfo.getFitAvater(6))
                    .override(GlideConfigModule.AvaterSize.MIDDLE.size(), GlideConfigModule.AvaterSize.MIDDLE.size())
                    .dontAnimate().placeholder(R.drawable.icon_default).into(topbar.getLeftImage());
        }
    }

    @Override
    public void refreshChildren() {
        // Only the child now in room_content is refreshed, and only if it implements
        // FragmentListener.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.room_content);
        if (fragment != null && fragment instanceof FragmentListener) {
            ((FragmentListener) fragment).refreshChildren();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPanelEvent(PanelEvent event) {
        Logger.d(TAG, "onPanelEvent#event:" + event);
        // Each event maps straight to showTab, so unlike the action sheet path this skips the
        // empty-list check for the recommended and circle tabs.
        switch (event) {
            case TRANS_HOT:
                showTab(TAB_HOT, TAB_TITLES[TAB_HOT]);
                break;

            case TRANS_LATEST:
                showTab(TAB_LATEST, TAB_TITLES[TAB_LATEST]);
                break;

            case TRANS_JIANJI:
                showTab(TAB_RECOMMENDED, TAB_TITLES[TAB_RECOMMENDED]);
                break;

            case TRANS_FOLLOWER:
                showTab(TAB_CIRCLE, TAB_TITLES[TAB_CIRCLE]);
                break;
        }
    }

    /**
     * Hot and latest switch at once. Recommended and circle first request their room list and
     * switch only if it is non-empty; otherwise they toast. Example: choosing the circle tab while
     * on hot with zero circle rooms shows the circle toast and stays on hot.
     */
    private void loadPage(final int tab, final String title) {
        if (tab == currentTab) {
            Logger.d(TAG, "当前页面一致，不需要改变");

        } else if (tab == TAB_HOT) {
            showTab(tab, title);

        } else if (tab == TAB_LATEST) {
            showTab(tab, title);
        } else if (tab == TAB_RECOMMENDED) {
            // Disabling the title view blocks a second action sheet while the request is pending.
            // Both the success and the error path enable it again.
            topbar.getCenterView().setEnabled(false);
            // The subscription is kept in subscriptions with the fragment's other requests.
            subscriptions.add(CoreManager.get(ICRModel.class).loadRoomList(ICRModel.RoomListType.RECOMMENDED, false).subscribe(new RequestSubscriber() {
                @Override
                public void onNext(Object o) {
                    onRoomsLoaded((List) o);
                }

                public void onRoomsLoaded(List<? extends CRRoomItem> rooms) {
                    // The result can arrive after the activity is gone, so UI work runs only while
                    // isActivityAlive is true.
                    if (isActivityAlive()) {
                        topbar.getCenterView().setEnabled(true);
                        if (CollectionUtils.isEmpty(rooms)) {
                            showToast("温馨小屋现在没有在线");
                        } else {
                            showTab(tab, title);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (isActivityAlive()) {
                        topbar.getCenterView().setEnabled(true);
                        // A failed request gets the same toast as an empty list.
                        showToast("温馨小屋现在没有在线");
                    }
                }
            }));

        } else if (tab == TAB_CIRCLE) {
            topbar.getCenterView().setEnabled(false);
            // Same flow as the recommended tab, using the circle list and its own toast text.
            subscriptions.add(CoreManager.get(ICRModel.class).loadRoomList(ICRModel.RoomListType.CIRCLE, false).subscribe(new RequestSubscriber() {
                @Override
                public void onNext(Object o) {
                    onRoomsLoaded((List) o);
                }

                public void onRoomsLoaded(List<? extends CRRoomItem> items) {
                    if (isActivityAlive()) {
                        topbar.getCenterView().setEnabled(true);
                        if (CollectionUtils.isEmpty(items)) {
                            showToast("我的圈子现在没有在线");
                        } else {
                            showTab(tab, title);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (isActivityAlive()) {
                        topbar.getCenterView().setEnabled(true);
                        showToast("我的圈子现在没有在线");
                    }
                }
            }));
        }
    }

    private void showTab(final int tab, String title) {
        // Picking the tab already shown only logs, keeping the existing child and its state.
        if (tab == currentTab) {
            Logger.d(TAG, "当前页面一致，不需要改变");
        } else {

            BaseFragment roomListFragment = null;
            if (tab == TAB_HOT) {
                roomListFragment = RoomHotFragment.newInstance();

            } else if (tab == TAB_LATEST) {
                roomListFragment = RoomLatestFragment.newInstance();

            } else if (tab == TAB_RECOMMENDED) {
                roomListFragment = RoomRecomandedFragment.newInstance();

            } else if (tab == TAB_CIRCLE) {
                roomListFragment = RoomCircleFragment.newInstance();
            }

            // 切换子页面
            FragmentManager fragmentManager = getChildFragmentManager();
            // replace drops whatever child was in room_content. commitAllowingStateLoss lets the
            // switch run even after the fragment's state is saved, at the cost that the change may
            // not be restored.
            fragmentManager.beginTransaction()
                    .replace(R.id.room_content, roomListFragment)
                    .commitAllowingStateLoss();

            // currentTab and the title change together, so the title always names the tab last
            // shown.
            currentTab = tab;

            topbar.setCenterText(title);
        }
    }

    @Override
    protected void initViews() {
        // The bar is cleared before the right icon, the left circle image and the listeners are
        // added. With the girl theme the right icon is icon_g_myroom, otherwise icon_b_myroom;
        // either one starts quick join.
        topbar.clear();
        View.OnClickListener myroomHandler = this::onQuickJoinClick;
        if (ThemeManager.getInstance().isGirlTheme()) {
            topbar.initRightImage().setRightIconWithListener(R.drawable.icon_g_myroom, myroomHandler);
        } else {
            topbar.initRightImage().setRightIconWithListener(R.drawable.icon_b_myroom, myroomHandler);
        }
        topbar.initLeftCircleImage();

        topbar.setLeftClickListener(this::onMainMenuClick);

        // The down arrow after the title, with 10 px padding, marks the title as the tab picker;
        // tapping the center view opens the option dialog.
        topbar.getCenterText().setCompoundDrawablePadding(10);
        topbar.getCenterText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
        topbar.getCenterView().setOnClickListener(this::onMyRoomClick);

        // 默认为热门
        showTab(TAB_HOT, TAB_TITLES[TAB_HOT]);
        loadUserInfo(true, false);
    }

    /**
     * 快速加入
     */
    final void onQuickJoinClick(View view) {
        enterRandomRoom();
    }

    /**
     * 侧边菜单
     */
    final void onMainMenuClick(View view) {
        // The menu opens only when the host activity is a MainActivity; otherwise the tap does
        // nothing.
        MainActivity mainActivity = AppUtils.castIfInstance(MainActivity.class, getActivity());
        if (mainActivity != null) {
            mainActivity.openMenu();
        }
    }

    /**
     * 房间选项
     */
    private void onMyRoomClick(View view) {
        showRoomOptionDialog();
    }

    private void showRoomOptionDialog() {
        // Buttons are built in tab order with TAB_TITLES labels, and "取消" is the cancel label.
        List<DialogButton> items = new ArrayList<>();

        DialogButton dialogItem1 = new DialogButton(TAB_TITLES[0], 0, null, this::onTabOption0);
        DialogButton dialogItem2 = new DialogButton(TAB_TITLES[1], 1, null, this::onTabOption1);
        DialogButton dialogItem3 = new DialogButton(TAB_TITLES[2], 2, null, this::onTabOption2);
        DialogButton dialogItem4 = new DialogButton(TAB_TITLES[3], 3, null, this::onTabOption3);

        items.add(dialogItem1);
        items.add(dialogItem2);
        items.add(dialogItem3);
        items.add(dialogItem4);

        getProgressDialog().showActionSheet(items, "取消");
    }

    /**
     * The four option handlers are identical: each passes the tapped button's which to loadPage
     * and also uses it to index TAB_TITLES.
     */
    private void onTabOption3(int which, Object param) {
        loadPage(which, TAB_TITLES[which]);
    }

    private void onTabOption2(int which, Object param) {
        loadPage(which, TAB_TITLES[which]);
    }

    private void onTabOption1(int which, Object param) {
        loadPage(which, TAB_TITLES[which]);
    }

    private void onTabOption0(int which, Object param) {
        loadPage(which, TAB_TITLES[which]);
    }

    /**
     * 进入房间
     */
    private void enterRandomRoom() {
        // This code hides the progress dialog only on error or a null room; for a valid room it
        // leaves it to joinRoom.
        getProgressDialog().showProgress(getContext(), "正在进入房间...", false, null);

        // Asks the model for its current room item and joins it, passing false as the second
        // argument.
        subscriptions.add(CoreManager.get(ICRModel.class).getCurrentRoomItem().subscribe(new rx.Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // The error is logged before the alive check, so it is recorded even when no UI is
                // left to update.
                Logger.e(TAG, throwable.getMessage());
                if (isActivityAlive()) {
                    getProgressDialog().hideProgress();
                }
            }

            @Override
            public void onNext(Object o) {
                onRoomEntered((CRRoomItem) o);
            }

            public void onRoomEntered(CRRoomItem roomItem) {
                if (isActivityAlive()) {
                    // A null item counts as a failure: the progress is hidden and an entry-failed
                    // toast is shown.
                    if (roomItem == null) {
                        // 其它异常处理
                        getProgressDialog().hideProgress();
                        showToast("进入房间失败");
                    } else {
                        // 启动房间
                        joinRoom(roomItem, false);
                    }
                }
            }
        }));
    }

    /**
     * Each constant maps to one tab in onPanelEvent, in the same order as the tab ids.
     */
    public enum PanelEvent {
        TRANS_HOT, TRANS_LATEST, TRANS_JIANJI, TRANS_FOLLOWER
    }
}
