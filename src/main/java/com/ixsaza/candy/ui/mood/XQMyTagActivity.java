/*
 * Shows a two-page tabbed screen. The first page is a notification list and the second is the
 * logged-in user's published list. onCreate binds the views, attaches the pager adapter and links
 * the top bar tabs to the pager. It then styles the two tabs as a left and a right half and adds a
 * write icon that opens the publish screen. The adapter's page count, its titles array and the tab
 * loop all assume exactly two pages.
 */
package com.ixsaza.candy.ui.mood;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.di.CoreManager;
import app.navigation.Navigator;
import app.theme.ThemeManager;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

public class XQMyTagActivity extends BaseActivity {

    private static final String TAG = XQMyTagActivity.class.getSimpleName();

    @BindView(R.id.topbar)
    TabLayoutTopbar topbar;

    @BindView(R.id.square_viewpager)
    ViewPager viewPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before viewPager and topbar are used below, or they are still null.
        ButterKnife.bind(this);

        SquareFragmentPagerAdapter adapter = new SquareFragmentPagerAdapter(getSupportFragmentManager(), getContext());
        viewPager.setAdapter(adapter);
        // The tabs take their labels from the same titles array that getPageTitle indexes by
        // position.
        this.topbar.setupTabs(viewPager, adapter.getTitles());

        // The styling loop below knows only a left and a right tab, so any other page count fails
        // this check rather than being mis-styled.
        Preconditions.checkArgument(adapter.getCount() == 2);
        // The padding is mirrored. The left tab gets 15dp on its outer left edge and 12dp on its
        // inner right edge, and the right tab gets 12dp inner and 15dp outer, so the pair looks
        // symmetric.
        int normalPaddingLeft = ViewUtils.dpToPx(getContext(), 15);
        int normalPaddingRight = ViewUtils.dpToPx(getContext(), 12);
        CustomTabLayout tabLayout = topbar.getTabLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            CustomTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == 0) {
                tab.setBackgroundResource(R.drawable.bg_topbar_tab_left);
                tab.setPadding(normalPaddingLeft, 0, normalPaddingRight, 0);
            } else {
                tab.setBackgroundResource(R.drawable.bg_topbar_tab_right);
                tab.setPadding(normalPaddingRight, 0, normalPaddingLeft, 0);
            }
        }

        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        int preloadCount = 2;
        viewPager.setOffscreenPageLimit(preloadCount);
        viewPager.setCurrentItem(0);

        // The write icon follows the current theme: one drawable for the girl theme and another
        // otherwise.
        boolean isGirl = ThemeManager.getInstance().isGirlTheme();
        int resId = isGirl ? R.drawable.icon_g_write : R.drawable.icon_b_write;
        topbar.initRightImage().setRightIconWithListener(resId, this::onPublishClick);

        topbar.setActivityBackButton(this);

    }

    private void onPublishClick(View view) {
        Navigator.openPublishXQ(getContext());
    }

    @Override
    protected boolean usesStatusBarColor() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_square_main;
    }

    static class SquareFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * getCount returns this fixed value, and getItem throws for any position other than 0 or
         * 1.
         */
        final int pageCount = 2;
        private String[] titles = new String[]{"互动", "心情"};

        public SquareFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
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
            BaseFragment fragment;
            if (position == 0) {
                fragment = XQNotifyFragment.newInstance();
            } else if (position == 1) {
                // The second page is built for the logged-in account's user id, read when the page
                // fragment is created.
                fragment = XQPublisedFragment.newInstance(
                        CoreManager.get(AccountService.class).getUserId());
            } else {
                throw new IllegalArgumentException("position not valid, position:" + position);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
