/*
 * Shows a two-page square screen: a tabbed topbar above a pager whose first page is
 * RoomHotFragment and second is RoomLatestFragment. onCreateView inflates the layout and binds
 * topbar and squareViewpager, and initViews, which uses both, must run after that binding.
 * initViews sets up the topbar icons, attaches the pager adapter, styles the two tabs as left and
 * right halves, and starts loading the current user's info. When that info arrives,
 * onUserInfoLoaded puts the avatar in the topbar's left image. The right icon fetches the user's
 * own room through ChatroomService and joins it on the main thread, and the left image opens the
 * MainActivity menu.
 */
package com.ixsaza.candy.ui.chatroom;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseUserableFragment;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;
import com.ixsaza.candy.ui.common.widget.NoScrollViewPager;
import com.ixsaza.candy.ui.main.MainActivity;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;
import app.chatroom.ChatroomService;
import app.di.CoreManager;
import app.theme.ThemeManager;
import log.Logger;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import scheduler.MainThreadScheduler;

public class HotSqureFragment extends BaseUserableFragment {

    private static final String TAG = HotSqureFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    TabLayoutTopbar topbar;

    @BindView(R.id.square_viewpager)
    NoScrollViewPager squareViewpager;

    public static HotSqureFragment newInstance() {
        HotSqureFragment fragment = new HotSqureFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_square_main, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void initViews() {

        topbar.initRightImage();

        View.OnClickListener listener = this::onMyRoomClicked;

        if (ThemeManager.getInstance().isGirlTheme()) {
            topbar.setRightIconWithListener(R.drawable.icon_g_myroom, listener);
        } else {
            topbar.setRightIconWithListener(R.drawable.icon_b_myroom, listener);
        }

        topbar.initLeftCircleImage();
        topbar.setLeftClickListener(this::openMenu);

        HotSquareFragmentPagerAdapter fragmentPagerAdapter =
                new HotSquareFragmentPagerAdapter(getChildFragmentManager(), getContext());
        squareViewpager.setAdapter(fragmentPagerAdapter);

        // The loop below reads tabs by index, so it depends on setupTabs having already built them
        // from the adapter's two titles.
        topbar.setupTabs(squareViewpager, fragmentPagerAdapter.getTitles());
        // The tab styling assumes exactly two tabs, with index 0 taking the left background and
        // index 1 the right one, so changing the adapter's page count trips this check.
        Preconditions.checkArgument(fragmentPagerAdapter.getCount() == 2);
        int leftPadding = ViewUtils.dpToPx(getContext(), 15);
        int rightPaddings = ViewUtils.dpToPx(getContext(), 12);
        CustomTabLayout customTabLayout = topbar.getTabLayout();
        for (int i = 0; i < fragmentPagerAdapter.getCount(); i++) {
            CustomTabLayout.Tab tab = customTabLayout.getTabAt(i);
            // The padding mirrors between the two tabs: 15dp on the outer edge and 12dp on the
            // inner edge where the tabs meet.
            if (i == 0) {
                tab.setBackgroundResource(R.drawable.bg_topbar_tab_left);
                tab.setPadding(leftPadding, 0, rightPaddings, 0);
            } else
            {

                tab.setBackgroundResource(R.drawable.bg_topbar_tab_right);
                tab.setPadding(rightPaddings, 0, leftPadding, 0);
            }
        }
        // With two pages and a limit of one, both pages stay alive whichever one is shown.
        squareViewpager.setOffscreenPageLimit(1);
        squareViewpager.setCurrentItem(0);
        // The result reaches onUserInfoLoaded, which fills the topbar's left image.
        loadUserInfo(true, false);
    }

    final void onMyRoomClicked(View view) {
        enterMyRoom();
    }

    private void openMenu(View view) {
        // A null result from the cast helper means there is no MainActivity to open, so the tap is
        // ignored.
        MainActivity activity = AppUtils.castIfInstance(MainActivity.class, getActivity());
        if (activity == null) {
            return;
        }
        activity.openMenu();
    }

    @Override
    protected long getUserId() {
        return CoreManager.get(AccountService.class).getUserId();
    }

    @Override
    protected void onUserInfoLoaded(UserInfo userInfo) {
        // Null user info leaves the left image as it was.
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.getFitAvater(6), topbar.getLeftImage());
        }
    }

    // my room
    private void enterMyRoom() {
        Observable<CRRoomItem> observable = CoreManager.get(ChatroomService.class).getMyRoomItem();
        // Results are delivered on the main thread because enterRoom checks activity state and
        // shows a toast or joins a room.
        observable = observable.observeOn(MainThreadScheduler.getInstance());
        Subscription subscription = observable.subscribe(new Observer<CRRoomItem>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, e.getMessage());
            }

            @Override
            public void onNext(CRRoomItem o) {
                enterRoom(o);
            }

            public void enterRoom(CRRoomItem crRoomItem) {
                // The fetch may finish after the screen is gone; in that case the result is
                // dropped without a toast or a join.
                if (!isActivityAlive()) {
                    return;
                }
                if (crRoomItem == null) {
                    showToast("进入房间失败");
                    return;
                }
                else {
                    joinRoom(crRoomItem, false);
                }
            }
        });
        subscriptions.add(subscription);
    }

    static class HotSquareFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * This count must match the two titles and the two cases in getItem, and initViews checks
         * that it is 2.
         */
        final int pageCount = 2;

        private String[] titles;

        public HotSquareFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            titles = new String[]{"热门", "最新"};
        }

        public String[] getTitles() {
            return titles;
        }


        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return RoomHotFragment.newInstance();
            } else if (position == 1) {
                return RoomLatestFragment.newInstance();
            }
            // Any position other than 0 or 1 is rejected; with getCount returning 2, the pager
            // does not ask for other positions.
            throw new IllegalArgumentException("position not valid, position:" + position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes titles directly, so a position beyond 1 throws
            // ArrayIndexOutOfBoundsException.
            return titles[position];
        }
    }


}
