/*
 * Shows the chatroom user panel: a blurred avatar background behind a tab topbar and a ViewPager
 * of user-list pages. onCreate reads the room id, user id, name and owner flag from the arguments.
 * initViews uses them to style the topbar, build the pager adapter and link tabs to pages, then
 * starts loading the user's info. That info drives showAvatar, which draws the blurred avatar. The
 * nested adapter derives page count, page fragments and titles from the owner flag and name, and
 * keeps all three in step.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;
import com.ixsaza.candy.ui.utils.BlurTransformation;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.ViewUtils;

import app.di.CoreManager;
import scheduler.MainThreadScheduler;
import subscriber.RequestSubscriber;

/**
 * chatroom user panel
 */
public class CRUserPanelFragment extends BaseFragment {
    public static final String ARG_ROOM_ID = "roomid";
    public static final String ARG_USER_ID = "userid";
    public static final String ARG_NAME = "name";
    public static final String ARG_IS_OWNER = "isowner";

    @BindView(R.id.avater_bg)
    BlueImageView avaterBg;
    @BindView(R.id.topbar)
    TabLayoutTopbar topbar;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private long roomId;
    private long userId;
    private String name;
    private boolean isOwner;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getLong(ARG_ROOM_ID, 0);
            userId = bundle.getLong(ARG_USER_ID, 0);
            name = bundle.getString(ARG_NAME);
            isOwner = bundle.getBoolean(ARG_IS_OWNER, false);
        }
        // A missing or zero room id finishes the host activity, but onCreate still returns
        // normally. initViews then skips all setup because it checks the same value.
        if (roomId == 0) {
            getActivity().finish();
        }
    }

    @Override
    protected boolean shouldUseTranslucentStatus() {
        // Translucent status is used from KitKat (API 19) up. Below that, the topbar gets no extra
        // top margin.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected boolean shouldUseCustomStatusBar() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cr_tab_pannel, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initViews() {
        if (roomId != 0) {
            if (shouldUseTranslucentStatus()) {
                // translucent status bar, so the topbar is pushed below it
                WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                // The cast assumes the topbar's parent is a LinearLayout; any other parent type
                // would throw ClassCastException here.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) topbar.getLayoutParams();
                p.topMargin = ViewUtils.getStatusBarHeight(getContext());
            }
            topbar.setActivityBackButton(getActivity());
            topbar.getTopbarBaseParent().setBackground(null);
            topbar.getTabLayout().setBackground(null);
            topbar.getLeftImage().setImageResource(R.drawable.icon_chatroom_back_selector);
            // Both colors are the same, so tab text does not change color with selection.
            topbar.getTabLayout().setTabTextColors(Color.parseColor("#b2ffffff"), Color.parseColor("#b2ffffff"));

            final CRUserFragmentPagerAdater adater = new CRUserFragmentPagerAdater(getChildFragmentManager(), roomId, isOwner, name);
            viewpager.setAdapter(adater);
            // getTitles returns one entry per page, matching getCount, so each page gets exactly
            // one tab.
            topbar.setupTabs(viewpager, adater.getTitles());
            // Only the owner layout has two tabs, and they get left and right background shapes.
            // Each tab is padded 15 dp on its outer edge and 12 dp on the edge facing the other
            // tab. For example, the left tab gets 15 dp on the left and 12 dp on the right.
            if (adater.getCount() == 2) {
                final int firstMarginTop = ViewUtils.dpToPx(getContext(), 15);
                final int middleMarginTop = ViewUtils.dpToPx(getContext(), 12);
                CustomTabLayout tabLayout = topbar.getTabLayout();
                for (int i = 0; i < adater.getCount(); i++) {
                    CustomTabLayout.Tab v = tabLayout.getTabAt(i);
                    if (i == 0) {
                        v.setBackgroundResource(R.drawable.bg_topbar_tab_left);
                        v.setPadding(firstMarginTop, 0, middleMarginTop, 0);
                    } else {
                        v.setBackgroundResource(R.drawable.bg_topbar_tab_right);
                        v.setPadding(middleMarginTop, 0, firstMarginTop, 0);
                    }
                }
            }

            // A limit of 1 keeps the neighbouring page alive, so in the two-page owner case both
            // pages stay loaded.
            viewpager.setOffscreenPageLimit(1);
            viewpager.setCurrentItem(0);
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        // Skipped when the activity is gone or no user id was passed; avaterBg then keeps whatever
        // the layout gives it.
        if (isActivityAlive() && userId != 0) {
            // The subscription is added to the fragment's subscriptions collection. Results are
            // observed on the main thread because showAvatar touches views.
            subscriptions.add(CoreManager.get(UserRepository.class)
                    .getUserInfo(userId, true, false)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new RequestSubscriber<UserInfo>() {
                        @Override
                        public void onNext(UserInfo userInfo) {
                            handleUserInfo(userInfo);
                        }

                        private void handleUserInfo(UserInfo userInfo) {
                            // The activity is checked again because the response can arrive after
                            // it has ended.
                            if (CRUserPanelFragment.this.isActivityAlive()) {
                                showAvatar(userInfo);
                            }
                        }
                    }));

        }
    }

    private void showAvatar(UserInfo userInfo) {
        // The image is loaded as a bitmap, center-cropped to the view, then blurred by
        // BlurTransformation before it is set on avaterBg.
        Glide.with(this).load(userInfo.getFitAvater(7))
                .asBitmap()
                .centerCrop()
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BlurTransformation(getContext())})
                .into(avaterBg);

    }

    /**
     * Builds the panel pages for one room. The owner gets a CRUserOnlineFragment page and a
     * CRUserManagerFragment page; everyone else gets only the CRUserOnlineFragment page.
     */
    private static class CRUserFragmentPagerAdater extends FragmentPagerAdapter {
        private long roomId;
        private boolean isOwner;
        private String name;

        /**
         * Returns the same titles getPageTitle gives, in page order. A non-owner's single tab
         * shows the name, or the default title when CollectionUtils.isEmpty reports the name
         * empty.
         */
        public String[] getTitles() {
            if (isOwner) {
                return new String[]{"在线", "管理"};
            } else {
                if (CollectionUtils.isEmpty(name)) {
                    return new String[]{"在线"};
                } else {
                    return new String[]{name};
                }
            }
        }

        public CRUserFragmentPagerAdater(FragmentManager fm, long roomId, boolean isOwner, String name) {
            super(fm);
            this.roomId = roomId;
            this.isOwner = isOwner;
            this.name = name;
        }

        @Override
        public int getCount() {
            // getItem and getPageTitle throw for any position at or past this count, so these
            // three methods must change together.
            return isOwner ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            if (isOwner) {
                if (position == 0) {
                    return CRUserOnlineFragment.newInstance(roomId);
                } else if (position == 1) {
                    return CRUserManagerFragment.newInstance(roomId);
                }
            } else {
                if (position == 0) {
                    return CRUserOnlineFragment.newInstance(roomId);
                }
            }

            throw new IllegalArgumentException("position not valid, position:" + position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (isOwner) {
                if (position == 0) {
                    return "在线";
                } else if (position == 1) {
                    return "管理";
                }
            } else {
                if (position == 0) {
                    return CollectionUtils.isEmpty(name) ? "在线" : name;
                }
            }
            throw new IllegalArgumentException("position not valid, position:" + position);
        }
    }
}
