package com.ixsaza.candy.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.ConfigPrefs;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.event.SessionEvent;
import com.ixsaza.candy.ui.BaseActivity;
import com.ixsaza.candy.ui.chatroom.HotSqureFragment;
import com.ixsaza.candy.ui.common.RedDotTabLayout;
import com.ixsaza.candy.ui.common.widget.NoScrollViewPager;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.candy.ui.discover.DiscoverFragment;
import com.ixsaza.candy.ui.message.MessageSqureFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.TimeUnit;

import app.di.CoreManager;
import app.navigation.Navigator;
import permissions.dispatcher.PermissionRequest;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import scheduler.MainThreadScheduler;
import tuple.Tuples;

/**
 * The launcher: three tabs (hot rooms, messages, discovery) over a bottom tab bar, and a side menu.
 * Without an account it sends the user to the login screen; the first launch shows the welcome
 * pages before that.
 */
public class MainActivity extends BaseActivity {

    /**
     * Extra naming the tab to show, read on create and on every new intent.
     */
    public static final String NAVI_TAG = "NAVI_TAG";
    public static final String TAG_HOT = "tag_hot";
    public static final String TAG_MESSAGE = "tag_message";
    public static final String TAG_DISCOVERY = "tag_discovery";

    private static final String[] TAB_TAGS = {TAG_HOT, TAG_MESSAGE, TAG_DISCOVERY};
    private static final String[] TAB_TITLES = {"热门", "消息", "发现"};
    private static final int TAB_MESSAGE = 1;

    private static final int WELCOME_PAGE_COUNT = 2;
    private static final long WELCOME_PAGE_MILLIS = 2000;
    private static final long EXIT_PENDING_MILLIS = 2000;

    private DrawerLayout drawerLayout;
    private NoScrollViewPager viewPager;
    private RedDotTabLayout tabLayout;
    private View maskLayout;
    private ViewPager maskViewPager;
    private Subscription maskSubscription;

    private boolean exitPending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean firstLaunch = ConfigPrefs.getInstance(this).isFirstLaunch();
        if (!firstLaunch && !hasAccount()) {
            Navigator.openLogin(this);
            finish();
            return;
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
        tabLayout = (RedDotTabLayout) findViewById(R.id.main_tablayout);
        maskLayout = findViewById(R.id.mask_layout);
        maskViewPager = (ViewPager) findViewById(R.id.mask_viewpager);

        initTabs();
        initMenu();
        selectTab(getIntent());

        if (firstLaunch) {
            initMaskBitmap();
        } else {
            StoragePermissionHelper.requestStoragePermission(this);
        }
    }

    /**
     * True once an account is at hand: restored from the saved login or just logged in. The link
     * login itself may still be under way.
     */
    private boolean hasAccount() {
        return CoreManager.get(AccountService.class).getCachedAccountInfo() != null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHandler().post(RefreshBadgeRunnable.create(this));
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Tabs

    private void initTabs() {
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(TAB_TAGS.length - 1);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = inflater.inflate(R.layout.item_main_tab, null);
            ((TextView) tabView.findViewById(R.id.tab_title)).setText(TAB_TITLES[i]);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
    }

    /**
     * Shows the tab the intent's NAVI_TAG names; an unknown or missing tag leaves the current one.
     */
    private void selectTab(Intent intent) {
        String tag = intent == null ? null : intent.getStringExtra(NAVI_TAG);
        for (int i = 0; i < TAB_TAGS.length; i++) {
            if (TAB_TAGS[i].equals(tag)) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    private static class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HotSqureFragment.newInstance();
                case 1:
                    return MessageSqureFragment.newInstance();
                default:
                    return DiscoverFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return TAB_TAGS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Side menu

    private void initMenu() {
        if (getSupportFragmentManager().findFragmentById(R.id.slide_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.slide_container, SlideFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Opens the side menu. The tabs' top bar avatars call it.
     */
    public void openMenu() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    void closeMenu() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Welcome pages on the first launch

    /**
     * Lays the welcome pages over the screen and turns them every WELCOME_PAGE_MILLIS.
     */
    private void initMaskBitmap() {
        maskLayout.setVisibility(View.VISIBLE);
        maskViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return WelcomePageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return WELCOME_PAGE_COUNT;
            }
        });
        // Ticks on the main thread's clock, like the pages it turns.
        maskSubscription = Observable.interval(WELCOME_PAGE_MILLIS, TimeUnit.MILLISECONDS, MainThreadScheduler.mainThread())
                .subscribe(MainActivityLongCallback.create(this));
        subscriptions.add(maskSubscription);
    }

    /**
     * One tick of the welcome pages: the next page, or after the last one the end of the first
     * launch.
     */
    void lambda$initMaskBitmap$5(Long tick) {
        int next = (int) (tick + 1);
        if (next < WELCOME_PAGE_COUNT) {
            maskViewPager.setCurrentItem(next);
            return;
        }
        subscriptions.remove(maskSubscription);
        maskLayout.setVisibility(View.GONE);
        ConfigPrefs.getInstance(this).setFirstLaunch(false);
        if (!hasAccount()) {
            Navigator.openLogin(this);
            finish();
        } else {
            StoragePermissionHelper.requestStoragePermission(this);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Unread badge

    void refreshBadgeOnResume() {
        refreshBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionEvent(SessionEvent event) {
        if (event.event == SessionEvent.Event.SESSION_LIST_UPDATE) {
            refreshBadge();
        }
    }

    /**
     * The message tab shows the unread count, or a red dot while only a top session has unread.
     */
    private void refreshBadge() {
        if (!isActivityAlive() || tabLayout == null) {
            return;
        }
        subscriptions.add(CoreManager.get(MessageService.class).getUnreadState()
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<Tuples.Pair<Boolean, Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Tuples.Pair<Boolean, Integer> state) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        int total = state.second == null ? 0 : state.second;
                        boolean topUnread = state.first != null && state.first;
                        tabLayout.setUnreadText(TAB_MESSAGE, total > 0, total > 99 ? "99+" : String.valueOf(total));
                        tabLayout.setRedDotVisible(TAB_MESSAGE, total <= 0 && topUnread);
                    }
                }));
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Back: twice to exit

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeMenu();
        } else if (exitPending) {
            finish();
            exitApp();
        } else {
            exitPending = true;
            showToast("再按一次退出");
            getHandler().postDelayed(ResetExitPendingRunnable.create(this), EXIT_PENDING_MILLIS);
        }
    }

    void resetExitPending() {
        exitPending = false;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Storage permission

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * With the permission the app's folders on external storage can be made.
     */
    void onStoragePermissionGranted() {
        StorageDirs.getInstance().attach(getApplicationContext());
    }

    void showStoragePermissionRationale(final PermissionRequest request) {
        getDialog().showConfirm("需要存储权限来保存图片、语音和缓存", "允许", "拒绝", false,
                new CommonDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        request.proceed();
                    }

                    @Override
                    public void onCancel() {
                        request.cancel();
                    }
                });
    }

    void onStoragePermissionDenied() {
        showToast("没有存储权限，图片和语音将无法保存");
    }

    void onStoragePermissionNeverAsk() {
        showToast("存储权限已被拒绝，请在系统设置中开启");
    }
}
