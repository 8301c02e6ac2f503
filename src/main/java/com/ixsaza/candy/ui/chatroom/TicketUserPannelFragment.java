/*
 * Shows a pager with two tabs whose title strings are set in the adapter, with a back button that
 * closes the host activity. onCreate switches off the audio config loader, onCreateView inflates
 * the layout and fills the topbar and viewpager fields, and initViews then builds the adapter,
 * links the tabs to the pager and styles each tab. initViews reads the bound fields, so it has to
 * run after onCreateView.
 */
package com.ixsaza.candy.ui.chatroom;

import android.app.Activity;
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
import com.ixsaza.candy.model.comfig.AudioConfigLoader;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.ViewUtils;

import app.di.CoreManager;

/**
 * 我的关注和召唤粉丝界面
 */
public class TicketUserPannelFragment extends BaseFragment {

    private static final String TAG = TicketUserPannelFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    TabLayoutTopbar topbar;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loader is set up with the app context and the cached account, then disabled, before
        // any view is created.
        AudioConfigLoader.init(CoreManager.getContext(), CoreManager.get(AccountService.class).getCachedAccountInfo())
                .setEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_pannel, container, false);

        // Fills topbar and viewpager through the generated binder; initViews relies on both being
        // set here.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected boolean shouldUseCustomStatusBar() {
        return false;
    }

    @Override
    protected void initViews() {
        // Uses the child fragment manager, so the two page fragments are owned by this fragment
        // rather than by the activity.
        TicketUserAdapter adapter = new TicketUserAdapter(getChildFragmentManager(), getContext());

        viewpager.setAdapter(adapter);
        // Tabs are built from the adapter's titles, so tab order matches the positions handled in
        // getItem.
        topbar.setupTabs(viewpager, adapter.getTitles());

        // The loop below styles tab 0 as the left tab and every other tab as the right tab, which
        // only fits a count of exactly two.
        Preconditions.checkState(adapter.getCount() == 2);

        // Outer edges get 15dp and inner edges 12dp, so tab 0 gets padding (15, 0, 12, 0) and tab
        // 1 gets (12, 0, 15, 0).
        int firstTabPadding = ViewUtils.dpToPx(getContext(), 15);
        int middleTabPadding = ViewUtils.dpToPx(getContext(), 12);

        CustomTabLayout tabLayout = topbar.getTabLayout();
        CustomTabLayout.Tab tab;
        for (int i = 0; i < adapter.getCount(); i++) {
            tab = tabLayout.getTabAt(i);
            if (i == 0) {
                tab.setBackgroundResource(R.drawable.bg_topbar_tab_left);
                tab.setPadding(firstTabPadding, 0, middleTabPadding, 0);
            } else {
                tab.setBackgroundResource(R.drawable.bg_topbar_tab_right);
                tab.setPadding(middleTabPadding, 0, firstTabPadding, 0);
            }
        }
        // With only two pages, a limit of 1 keeps the other page's fragment alive while one is
        // shown.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setCurrentItem(0);

        topbar.initLeftImage().setLeftIconWithListener(R.drawable.icon_back_selector, view -> onBackClick(view));
        topbar.setActivityBackButton(getActivity());
    }

    private void onBackClick(View view) {
        finishWithResult();
    }

    /**
     * Reports RESULT_CANCELED to the caller and then closes the activity; getActivity must be
     * non-null, so this is only valid while attached.
     */
    private void finishWithResult() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Fixed two-page adapter; pageCount, the titles array length and the cases in getItem all have
     * to stay at two.
     */
    static class TicketUserAdapter extends FragmentPagerAdapter {
        private String[] titles;
        final int pageCount = 2;

        public TicketUserAdapter(FragmentManager fm, Context context) {
            super(fm);
            titles = new String[]{
                    "我的关注", "召唤粉丝"
            };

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
            BaseFragment frag;
            switch (position) {
                case 0:
                    frag = TicketFollowUserFragment.newInstance();
                    break;
                case 1:
                    frag = CallFollowerFragment.newInstance();
                    break;
                default:
                    throw new IllegalArgumentException("position not valid, position:" + position);
            }

            return frag;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the titles array directly, so a position outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            return titles[position];
        }
    }
}
