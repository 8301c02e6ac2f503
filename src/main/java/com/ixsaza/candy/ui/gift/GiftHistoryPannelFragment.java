/*
 * Shows a two-tab panel of gift history, with sent gifts on the first tab and received gifts on
 * the second, each tab being a GiftHistoryFragment. initViews connects the pager adapter to the
 * view pager and the top bar's tabs, then styles the left and right tabs. The top bar's right text
 * fetches the gift account and opens a web page whose address is built from the diamonds received.
 * onCreate clears the user's gift-notify flag as soon as the panel is created.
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

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftAccount;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

import app.di.CoreManager;
import log.Logger;
import app.navigation.Navigator;
import scheduler.MainThreadScheduler;

public class GiftHistoryPannelFragment extends BaseFragment {

    private static final String TAG = GiftHistoryPannelFragment.class.getSimpleName();

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.topbar)
    TabLayoutTopbar topbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // clear the has gift notify.
        UserPrefs.getInstance(CoreManager.getContext(), CoreManager.get(AccountService.class).getUserId()).setHasGiftNotify(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_pannel, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // init viewpager
        GiftHistoryFragmentPagerAdapter pagerAdapter = new GiftHistoryFragmentPagerAdapter(getChildFragmentManager(), getContext());
        // The adapter must be set on the pager before setupTabs, which links the tabs to this
        // pager.
        viewpager.setAdapter(pagerAdapter);
        topbar.setupTabs(viewpager, pagerAdapter.getTitles());


        // The styling below treats the first tab as the left one and every other tab as the right
        // one, so the page count is checked to be exactly two.
        Preconditions.checkArgument(2 == pagerAdapter.getCount());
        int outterPadding = ViewUtils.dpToPx(getContext(), 15);
        int innerPadding = ViewUtils.dpToPx(getContext(), 12);
        CustomTabLayout tabLayout = topbar.getTabLayout();
        // Each tab gets 15dp of padding on its outer edge and 12dp on the edge that faces the
        // other tab.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            CustomTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == 0) {
                tab.setBackgroundResource(R.drawable.bg_topbar_tab_left);
                tab.setPadding(outterPadding, 0, innerPadding, 0);
            } else {
                tab.setBackgroundResource(R.drawable.bg_topbar_tab_right);
                tab.setPadding(innerPadding, 0, outterPadding, 0);
            }
        }

        // set the offscreen page limit
        viewpager.setOffscreenPageLimit(1);

        // Opens the panel on the sent-history tab, which is page 0.
        viewpager.setCurrentItem(0);

        // The right text's tap does not retry a load; it opens the diamond exchange page.
        topbar.initRightText().setRightTextWithListener("", this::onRetryClick);
        topbar.setActivityBackButton(getActivity());
    }

    private void onRetryClick(View v) {
        openDiamondExchange();
    }

    private void openDiamondExchange() {
        // The page address depends on the account's received diamond count, so the account is
        // fetched from the server first.
        rx.Observable<GiftAccount> observable = CoreManager.get(GiftService.class).fetchGiftAccount(TAG);
        subscriptions.add(observable
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new rx.Observer<GiftAccount>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "", e);
                        // The toast is shown only when the activity is still alive, since the
                        // error can arrive after the screen has closed.
                        if (isActivityAlive()) {
                            showToast("");
                        }
                    }

                    @Override
                    public void onNext(GiftAccount account) {
                        // jump to the exchange page
                        if (isActivityAlive()) {
                            // The exchange address is built from the diamonds this account has
                            // received.
                            String url = ServerUrls.getDiamondExchangeUrl(account.getDiamondReceived());
                            Navigator.openWebPage(getContext(), "", url);
                        }
                    }
                })
        );

    }

    static class GiftHistoryFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * getCount returns this fixed value, so getItem is only asked for positions 0 and 1.
         */
        final int pageCount = 2;
        private String[] titles = new String[]{
                "","",
        };

        public GiftHistoryFragmentPagerAdapter(FragmentManager fm, Context context) {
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
            // Page 0 is the sent-history tab and page 1 the received one; any other position
            // throws.
            Fragment fragment = null;
            if (position == 0) {
                fragment = GiftHistoryFragment.newInstance(GiftHistoryFragment.TYPE_FROM);
            } else if (position == 1) {
                fragment = GiftHistoryFragment.newInstance(GiftHistoryFragment.TYPE_TO);
            } else {
                throw new IllegalArgumentException("position not valid, position:" + position);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles array has exactly pageCount entries, so the positions 0 and 1 that the
            // pager asks for are always in range.
            return titles[position];
        }
    }

}
