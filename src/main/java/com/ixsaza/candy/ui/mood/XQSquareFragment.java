/*
 * Shows a tab top bar over a ViewPager whose nested pager adapter supplies a single XQRankFragment
 * page of XINQING_LAST entries. onCreateView inflates the layout and binds viewPager and topbar by
 * id. initViews then wires the adapter, tabs, tab colors and a theme-dependent publish icon, so it
 * needs those bindings in place first. Tapping the icon opens the publish screen through
 * Navigator.
 */
package com.ixsaza.candy.ui.mood;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.navigation.Navigator;
import app.theme.ThemeManager;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;

/**
 * 心情广场
 */
public class XQSquareFragment extends BaseFragment {

    private static final String TAG = XQSquareFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_square_main, container, false);
        // Fills viewPager and topbar from rootView; initViews dereferences both, so it depends on
        // this binding.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    public static XQSquareFragment newInstance() {
        return new XQSquareFragment();
    }

    @BindView(R.id.square_viewpager)
    ViewPager viewPager;
    @BindView(R.id.topbar)
    TabLayoutTopbar topbar;

    @Override
    protected void initViews() {
        // The child fragment manager keeps the pager's pages owned by this fragment rather than by
        // the activity.
        SquareFragmentPagerAdapter pagerAdapter = new SquareFragmentPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter's titles, so the titles array and getCount must stay in
        // step.
        topbar.setupTabs(viewPager, pagerAdapter.getTitles());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        int color = getResources().getColor(R.color.topbar_title);
        // The same color is used for the normal and the selected state, so the selected tab is not
        // marked by text color.
        topbar.getTabLayout().setTabTextColors(color, color);

        int resId;
        // The girl theme picks icon_g_write; any other theme falls back to icon_b_write.
        if (ThemeManager.getInstance().isGirlTheme()) {
            resId = R.drawable.icon_g_write;    // 女生发心情入口
        } else {
            resId = R.drawable.icon_b_write;
        }
        topbar.initRightImage().setRightIconWithListener(resId, this::openPublish);
        topbar.setActivityBackButton(getActivity());
    }

    private void openPublish(View view) {
        // 发布心情
        Navigator.openPublishXQ(getContext());
    }


    static class SquareFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * getItem and getPageTitle both handle only index 0, so raising this needs a new case and
         * a new title.
         */
        final int pageCount = 1;
        private String[] titles;

        public SquareFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            titles = new String[]{"最新心情"};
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
            switch (position) {
                case 0:
                    return XQRankFragment.newInstance(Protocol.TypeXinqing.XINQING_LAST);
                default:
                    // Any position other than 0 is rejected, matching a pageCount of 1.
                    throw new IllegalArgumentException("position not valid, position:" + position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

}
