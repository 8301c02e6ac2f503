// Stand-in for the sticker SDK's keyboard view (not in the tree): the keyboard layout the tree
// builds (EmojiViewLayouts) with a page per package of the SDK's package list (EmojiPackageManager)
// through the tree's pager adapter (PackagePagerAdapter), and a tab per page. Bound (init), it asks
// the service for the package lists (refresh); shown, it takes in a list that came meanwhile
// (applyPending) and shows each list the manager reports. A picked small emoji goes to
// onEmojiInserted, a sticker to onEmojiSelected, a page's delete cell to onDelete.
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ixdetec.bqmmsdk.adapter.PackagePagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.ui.EmojiViewLayouts;
import emoji.EmojiManager;
import emoji.EmojiPackageManager;
import util.DensityUtil;

public class BQMMKeyboard extends FrameLayout implements Observer, KeyboardCallback {
    /** The code of the delete cell the small-emoji pages end with. */
    public static final String DELETE_CODE = "delete_flag";
    private static final int HEIGHT_DP = 230;

    private KeyboardListener listener;
    private final ViewPager pager;
    private final PagerSlidingTabStrip tabStrip;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PackagePagerAdapter adapter;
    private List<EmojiPackage> packages = new ArrayList<EmojiPackage>();

    public BQMMKeyboard(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = EmojiViewLayouts.createKeyboardView(context);
        Map<String, Object> ids = (Map<String, Object>) root.getTag();
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager = (ViewPager) root.findViewById((Integer) ids.get("keyboardParentViewPager"));
        tabStrip = (PagerSlidingTabStrip) root.findViewById((Integer) ids.get("pagerSlidingTabStrip"));
        // the sticker store the button leads to is no screen of this app
        root.findViewById((Integer) ids.get("keyboardButtonStore")).setVisibility(GONE);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabStrip.setSelected(position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dipToPx(getContext(), HEIGHT_DP),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setKeyBoardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /** Shows the package list and asks the service for a new one. */
    public void init() {
        if (!EmojiManager.isReady()) {
            return;
        }
        EmojiPackageManager manager = EmojiPackageManager.getInstance();
        manager.deleteObserver(this);
        manager.addObserver(this);
        showPackages(manager.getPackages());
        manager.refresh();
    }

    @Override
    public void update(Observable observable, Object data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                showPackages(EmojiPackageManager.getInstance().getPackages());
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown() && EmojiManager.isReady()) {
            EmojiPackageManager.getInstance().applyPending();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter == null) {
            showPackages(packages);
        }
    }

    private void showPackages(List<EmojiPackage> list) {
        packages = new ArrayList<EmojiPackage>();
        for (EmojiPackage p : list) {
            if (KeyboardTabs.shows(p.getTab_type())) {
                packages.add(p);
            }
        }
        if (adapter == null) {
            FragmentManager fm = hostFragmentManager();
            if (fm == null) {
                return; // not in a screen yet: set up once attached
            }
            adapter = new PackagePagerAdapter(fm, 1, getContext());
            adapter.setKeyboardCallback(this);
            adapter.setPackages(packages);
            pager.setAdapter(adapter);
        } else {
            adapter.setPackages(packages);
            adapter.notifyDataSetChanged();
        }
        tabStrip.removeAllTabs();
        for (int i = 0; i < packages.size(); i++) {
            final int index = i;
            View tab = EmojiViewLayouts.createTabItemView(getContext());
            adapter.bindTabView(i, tab);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            tabStrip.addTab(tab);
        }
        tabStrip.setSelected(pager.getCurrentItem());
    }

    /** The child fragment manager of the innermost fragment whose view holds this keyboard. */
    private FragmentManager hostFragmentManager() {
        if (getWindowToken() == null || !(getContext() instanceof FragmentActivity)) {
            return null;
        }
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        boolean deeper = true;
        while (deeper) {
            deeper = false;
            for (Fragment f : fm.getFragments()) {
                if (f != null && f.getView() != null && holds(f.getView())) {
                    fm = f.getChildFragmentManager();
                    deeper = true;
                    break;
                }
            }
        }
        return fm;
    }

    private boolean holds(View view) {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p == view) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEmojiClick(Emoji emoji) {
        if (listener == null) {
            return;
        }
        if (DELETE_CODE.equals(emoji.getEmoCode())) {
            listener.onDelete();
        } else if (emoji.isEmoji()) {
            listener.onEmojiInserted(emoji);
        } else {
            listener.onEmojiSelected(emoji);
        }
    }

    /** Drops the listener and stops following the package list. */
    public void release() {
        listener = null;
        if (EmojiManager.isReady()) {
            EmojiPackageManager.getInstance().deleteObserver(this);
        }
    }
}
