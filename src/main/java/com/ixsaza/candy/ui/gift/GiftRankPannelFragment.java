/*
 * Hosts the two gift leaderboards as swipeable pages under a tabbed top bar. onCreateView binds
 * the views and keeps the unbinder, which onDestroyView releases. initViews gives the pager an
 * adapter that creates a GiftRankFragment per page, links the tabs to the pager and styles the two
 * tabs as a left and right pair. Page order, tab titles and leaderboard types all follow the
 * index, with 0 for charm and 1 for contribution.
 */
package com.ixsaza.candy.ui.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

public class GiftRankPannelFragment extends BaseFragment {
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.topbar)
    TabLayoutTopbar topbar;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_pannel, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the unbinder after use keeps a later onDestroyView from unbinding twice, which
        // would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void initViews() {
        GiftHistoryFragmentPagerAdapter adapter = new GiftHistoryFragmentPagerAdapter(getChildFragmentManager(), getContext());
        viewpager.setAdapter(adapter);
        topbar.setupTabs(viewpager, adapter.getTitles());
        // The styling loop below treats index 0 as the left tab and every other index as the right
        // one, so it only makes sense for exactly two pages.
        Preconditions.checkArgument(adapter.getCount() == 2);
        int padding1 = ViewUtils.dpToPx(getContext(), 15);
        int padding2 = ViewUtils.dpToPx(getContext(), 12);
        CustomTabLayout tabLayout = topbar.getTabLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            CustomTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == 0) {
                tab.setBackgroundResource(R.drawable.bg_topbar_tab_left);
                // The padding is mirrored: the left tab gets 15dp on its outer side and 12dp
                // toward the middle, and the right tab gets the reverse.
                tab.setPadding(padding1, 0, padding2, 0);
            } else {
                tab.setBackgroundResource(R.drawable.bg_topbar_tab_right);
                tab.setPadding(padding2, 0, padding1, 0);
            }
        }
        // With only two pages, a limit of one keeps the other page's fragment alive while either
        // page is shown.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setCurrentItem(0);
        topbar.setActivityBackButton(getActivity());
    }

    static class GiftHistoryFragmentPagerAdapter extends FragmentPagerAdapter {
        final int pageCount = 2;
        private String titles[] = new String[] { "魅力榜", "贡献榜" };

        public GiftHistoryFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        public String[] getTitles() {
            return titles;
        }

        @Override
        public int getCount() {
            return 2;
        } @Override

        public Fragment getItem(int position) {
            // Creates a fresh fragment for position 0 or 1 with the matching type; any other
            // position throws IllegalArgumentException.
            GiftRankFragment fragment;
            if(position == 0) {
                fragment = GiftRankFragment.newInstance(GiftRankFragment.TYPE_CHARM);
            }else if(position == 1){
                fragment = GiftRankFragment.newInstance(GiftRankFragment.TYPE_CONTRIBUTION);
            }else{
               throw new IllegalArgumentException("position not valid, position:" + position);
            }
            return fragment;
        } @Override

        public CharSequence getPageTitle(int position) {
            // Titles are indexed in the same order as the pages from getItem.
            return titles[position];
        }
    }
}
