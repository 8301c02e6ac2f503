/*
 * Shows a two-page screen: a pager holding a session list and a follow list, under a tabbed topbar
 * whose left circle image holds the current user's avatar. onCreateView inflates the layout and
 * binds topbar and squareViewpager. initViews then builds the pager adapter, links the tabs to the
 * pager, styles both tabs and calls loadUserInfo. onUserInfoLoaded puts the avatar into the left
 * image when a non-null UserInfo arrives. Tapping that image opens the menu only when the host
 * activity is a MainActivity.
 */
package com.ixsaza.candy.ui.message;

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
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.BaseUserableFragment;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;
import com.ixsaza.candy.ui.common.widget.NoScrollViewPager;
import com.ixsaza.candy.ui.main.MainActivity;
import com.ixsaza.candy.ui.me.FollowFragment;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

import app.di.CoreManager;

public class MessageSqureFragment extends BaseUserableFragment {

    private static final String TAG = MessageSqureFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    TabLayoutTopbar topbar;

    @BindView(R.id.square_viewpager)
    NoScrollViewPager squareViewpager;

    public static MessageSqureFragment newInstance() {
        return new MessageSqureFragment();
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
        topbar.initLeftCircleImage();
        // The left image is set up by initLeftCircleImage before the click listener is attached,
        // and onUserInfoLoaded later fills it.
        topbar.setLeftClickListener(this::onTopbarLeftClick);

        HotSquareFragmentPagerAdapter adapter = new HotSquareFragmentPagerAdapter(getChildFragmentManager(),getContext());

        squareViewpager.setAdapter(adapter);
        // Tabs are built from the adapter's titles, so their order matches the pages: index 0 is
        // the session list and index 1 is the follow list.
        topbar.setupTabs(squareViewpager, adapter.getTitles());

        // Guards the loop below, which styles index 0 as the left tab and every other index as the
        // right tab; that styling only makes sense for exactly two tabs.
        Preconditions.checkState(adapter.getCount() == 2);

        // Outer edges get 15dp and the edges where the two tabs meet get 12dp, so tab 0 is padded
        // (15dp, 0, 12dp, 0) and tab 1 is padded (12dp, 0, 15dp, 0).
        int paddingStart = ViewUtils.dpToPx(getContext(), 15);
        int mid = ViewUtils.dpToPx(getContext(), 12);
        CustomTabLayout customTabLayout = topbar.getTabLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            CustomTabLayout.Tab customTab = customTabLayout.getTabAt(i);
            if (i == 0) {
                customTab.setBackgroundResource( R.drawable.bg_topbar_tab_left);
                customTab.setPadding(paddingStart, 0, mid, 0);
            } else {
                customTab.setBackgroundResource( R.drawable.bg_topbar_tab_right);
                customTab.setPadding(mid, 0, paddingStart, 0);
            }
        }

        // With two pages, a limit of one neighbour keeps both page fragments alive while switching
        // tabs.
        squareViewpager.setOffscreenPageLimit(1);
        squareViewpager.setCurrentItem(0);
        // The user id for this request comes from getUserId below, which reads the signed-in
        // account from AccountService.
        loadUserInfo(true, false);
    }

    private void onTopbarLeftClick(View v) {
        // The null check covers hosts that are not MainActivity; for those, the tap does nothing.
        MainActivity main = AppUtils.castIfInstance(MainActivity.class, this.getActivity());
        if (main != null) {
            main.openMenu();
        }
    }

    @Override
    protected long getUserId() {
        return CoreManager.get(AccountService.class).getUserId();
    }

    @Override
    protected void onUserInfoLoaded(UserInfo userInfo) {
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.getFitAvater(6), topbar.getLeftImage());
        }
    }

    /**
     * Fixed two-page adapter: position 0 is SessionFragment, position 1 is FollowFragment, and the
     * titles follow the same order.
     */
    static class HotSquareFragmentPagerAdapter extends FragmentPagerAdapter {
        final int pageCount = 2;
        private String[] titles = {"消息", "关注"};

        public HotSquareFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        public String[] getTitles() {
            return this.titles;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return SessionFragment.newInstance();
            }
            if (position == 1) {
                return FollowFragment.newInstance();
            }
            // Any position other than 0 or 1 is rejected; getCount returning 2 keeps the pager
            // from asking for one.
            throw new IllegalArgumentException("position not valid, position:" + position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so a position outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            return this.titles[position];
        }
    }

}
