/*
 * Builds the emoji keyboard's pages as fragments for a ViewPager and binds each tab's icon, using
 * the package list passed to setPackages. In pager mode 1 each package becomes one page. Its
 * fragment type is chosen from the tab type ("0", "1"), the default-package flag and is_emoji, and
 * the callbacks and emoji maps from the setters are pushed into it. Destroyed fragments of three
 * types are kept in cachedFragments and reused by key in getItem. getItemPosition returns
 * POSITION_NONE for every package fragment class, so notifyDataSetChanged rebuilds the pages.
 * Setters act only on fragments created or reused after they are called.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.DrawableFactory;
import com.ixdetec.baseframe.ui.KeyedFragment;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiGridFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.EmojiPageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.ItemCallback;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardCallback;
import com.ixdetec.bqmmsdk.ui.keyboard.PackageCallback;
import com.ixdetec.bqmmsdk.ui.keyboard.PackageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.PageCallback;
import com.ixdetec.bqmmsdk.ui.keyboard.RecentCallback;
import com.ixdetec.bqmmsdk.ui.keyboard.RecommendedFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.TabBindingContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * emoji package fragment pager adapter
 * 
 *
 */
public class PackagePagerAdapter extends FragmentStatePagerAdapter
        implements TabBindingContract.TabBinder {

    /**
     * This is a private copy made by setPackages and stays null until then. getCount tolerates
     * null, but bindTabView and getItem do not.
     */
    private List<EmojiPackage> packages;
    /**
     * Handed to RecommendedFragment only when non-empty.
     */
    private List<EmojiPackage> recommendedPackages;
    private KeyboardCallback keyboardCallback;
    /**
     * Keyed by package guid and supplies PackageFragment emojis. setEmojiMap replaces the whole
     * map, possibly with null, which getItem checks for.
     */
    private Map<String, List<Emoji>> emojiMap = new HashMap<String, List<Emoji>>();
    /**
     * Keyed by package guid and supplies EmojiPageFragment emojis. It can also be replaced with
     * null by its setter.
     */
    private Map<String, List<Emoji>> recentEmojiMap = new HashMap<String, List<Emoji>>();
    private ItemCallback itemCallback;
    private PackageCallback packageCallback;
    /**
     * Only the value 1 produces one page per package; any other mode gives a single blank page.
     */
    private final int pagerMode;
    private RecentCallback recentCallback;
    private PageCallback pageCallback;

    private Context context;

    /**
     * constructor with parent fragment manager, pager mode and context
     * 
     * @param fm
     *            parent fragment manager
     * @param pagerMode
     *            pager mode
     * @param context
     *            context
     */
    public PackagePagerAdapter(FragmentManager fm, int pagerMode,Context context) {
        super(fm);
        this.pagerMode = pagerMode;
        this.context=context;
        // The cache is created here because the field declaration at the bottom has no
        // initializer.
        cachedFragments = new ArrayList<Fragment>();
    }

    @SuppressWarnings("unchecked")
    @Override
    @SuppressLint("NewApi")
    public void bindTabView(final int position, View tabView) {

        // The tab view's tag maps view names to ids, and the icon view is looked up through it.
        // Tab type "0" gets the bundled recommend image, and type "1" loads the package's preload
        // image. Otherwise, a package with no chat icon path and default flag "0" gets the bundled
        // default icon. Every other package loads its chat icon over a "not downloaded"
        // placeholder. For example, tab type null, flag "1" and a null path take that last branch.
        final Map<String, Integer> map = (Map<String, Integer>) tabView.getTag();
        final ImageView tabItemImageView = (ImageView) tabView
                .findViewById(map.get("tabItemImageView"));

        if (packages.get(position).getTab_type() != null
                && packages.get(position).getTab_type().equals("0")) {
            tabItemImageView.setImageDrawable(
                    DrawableFactory.loadAssetDrawable("bqmm_recommand3x.png", context));
        } else if (packages.get(position).getTab_type() != null
                && packages.get(position).getTab_type().equals("1")) {
            com.bumptech.glide.Glide.with(context)
                    .load(packages.get(position).getPreload())
                    .into(tabItemImageView);

        } else {
            if (packages.get(position).getPathofchatIcon() == null
                    && packages.get(position).getIsDefaultPackage().equals("0")) {
                tabItemImageView.setImageDrawable(DrawableFactory
                        .loadAssetDrawable("bqmm_default_chaticon.png", tabView.getContext()));
            } else {
                com.bumptech.glide.Glide.with(context).load(packages.get(position).getChatIcon())
                        .placeholder(DrawableFactory.loadAssetDrawable("bqmm_default_not_download_chaticon.png",
                                tabView.getContext()))
                        .into(tabItemImageView);
            }

        }
    }

    @Override
    public int getCount() {
        // Mode 1 with 5 packages gives 5 pages. Any other mode gives 1, even with packages set.
        return pagerMode == 1
                ? (packages == null ? 0 : packages.size()) : 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Outside pager mode 1 no package fragment is built and an empty fragment is returned.
        if (pagerMode == 1) {
            EmojiPackage emojiPackage = packages.get(position);

            String emojiTabType = emojiPackage.getTab_type();
            if (emojiTabType != null && emojiTabType.equals("0")) {
                // Recommended pages are always built new and never taken from the cache.
                fragment = new RecommendedFragment(position);
                if (packageCallback != null) {
                    ((RecommendedFragment) fragment).setPackageCallback(packageCallback);
                }
                if (recommendedPackages != null && recommendedPackages.size() > 0) {
                    ((RecommendedFragment) fragment).setPackages(recommendedPackages);
                }
                Bundle bundle = new Bundle();
                // Each page receives its package under "face_folder_path".
                bundle.putSerializable("face_folder_path", packages.get(position));
                fragment.setArguments(bundle);
            } else if (emojiTabType != null && emojiTabType.equals("1")) {
                // Reuse happens only when a cached fragment's key equals the class name followed
                // by the package guid.
                fragment = findCachedFragment(
                        EmojiPageFragment.class.getName() + emojiPackage.getGuid());
                if (fragment == null) {
                    fragment = new EmojiPageFragment(position);
                }
                ((EmojiPageFragment) fragment).setPosition(position);
                if (recentCallback != null) {
                    ((EmojiPageFragment) fragment).setRecentCallback(recentCallback);
                }

                if (recentEmojiMap != null && recentEmojiMap.get(emojiPackage.getGuid()) != null) {
                    ((EmojiPageFragment) fragment).setEmojis(recentEmojiMap.get(emojiPackage.getGuid()));
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path", packages.get(position));
                // A reused fragment already has an arguments bundle, and the package is merged
                // into it. A new fragment gets the bundle as its arguments.
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(bundle);
                } else {
                    fragment.setArguments(bundle);
                }
            } else if (emojiPackage.getIsDefaultPackage().equals("0")) {
                fragment = findCachedFragment(
                        EmojiGridFragment.class.getName() + emojiPackage.getGuid());
                if (fragment == null) {
                    fragment = new EmojiGridFragment(position, EmojiGridFragment.InitState.inited);
                }
                ((EmojiGridFragment) fragment).setPosition(position);
                if (pageCallback != null) {
                    ((EmojiGridFragment) fragment).setPageCallback(pageCallback);
                }
                ((EmojiGridFragment) fragment).setKeyboardCallback(keyboardCallback);

                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path", packages.get(position));
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(bundle);
                } else {
                    fragment.setArguments(bundle);
                }
            } else {
                if (emojiPackage.is_emoji()) {
                    // This bundle is only passed to instantiate, so a reused EmojiFragment keeps
                    // the arguments it was created with.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("face_folder_path", packages.get(position));
                    fragment = findCachedFragment(
                            EmojiFragment.class.getName() + emojiPackage.getGuid());
                    if (fragment == null)
                        fragment = EmojiFragment.instantiate(context,
                                EmojiFragment.class.getName(), bundle);
                    ((EmojiFragment) fragment).setPosition(position);
                    ((EmojiFragment) fragment).setKeyboardCallback(keyboardCallback);
                } else {
                    Bundle bundle = new Bundle();
                    // As above, a reused PackageFragment keeps its original arguments and only
                    // gets its position, callbacks and emojis refreshed.
                    bundle.putSerializable("face_folder_path", packages.get(position));
                    fragment = findCachedFragment(
                            PackageFragment.class.getName() + emojiPackage.getGuid());
                    if (fragment == null)
                        fragment = PackageFragment.instantiate(context,
                                PackageFragment.class.getName(), bundle);
                    ((PackageFragment) fragment).setPosition(position);
                    ((PackageFragment) fragment).setKeyboardCallback(keyboardCallback);
                    if(itemCallback!=null){
                        ((PackageFragment) fragment).setItemCallback(itemCallback);
                    }
                    if (emojiMap != null && emojiMap.get(emojiPackage.getGuid()) != null) {
                        ((PackageFragment) fragment).setEmojis(emojiMap.get(emojiPackage.getGuid()));
                    }
                }
            }
        }

        // A blank Fragment stands in wherever no package fragment was chosen, so the pager never
        // gets null.
        return fragment != null ? fragment : new Fragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Only these three types are cached, while recommended and page fragments are simply
        // destroyed. The list is locked because findCachedFragment edits it too.
        synchronized (cachedFragments) {
            if (object instanceof PackageFragment) {
                cachedFragments.add((PackageFragment) object);
            } else if (object instanceof EmojiGridFragment) {
                cachedFragments.add((EmojiGridFragment) object);
            } else if (object instanceof EmojiFragment) {
                cachedFragments.add((EmojiFragment) object);
            }
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Destroyed fragments are held here oldest first, and findCachedFragment caps their number at
     * 8.
     */
    private ArrayList<Fragment> cachedFragments;

    /**
     * 查找缓存的Fragment,未找到时返回null
     */
    public Fragment findCachedFragment(String key) {

        Fragment fragment = null;
        // A null or empty key returns null and leaves the cache untouched. Otherwise the scan
        // drops every non-KeyedFragment entry it meets. The first keyed match is removed and
        // returned, so each cached fragment is handed out at most once.
        if (key != null && !key.equals("")) {

            synchronized (cachedFragments) {

                Iterator<Fragment> iterator = cachedFragments.iterator();
                while (iterator.hasNext()) {
                    Class<KeyedFragment> clazz = KeyedFragment.class;
                    Fragment f = iterator.next();
                    if (clazz.isInstance(f)) {
                        KeyedFragment keyedFragment = (KeyedFragment) f;
                        String k = keyedFragment.getKey();
                        if (k != null && k.equals(key)) {
                            // A matching EmojiPageFragment is released before being handed back
                            // for reuse.
                            if (k.startsWith(EmojiPageFragment.class.getName())) {
                                ((EmojiPageFragment) keyedFragment).release();
                            }
                            iterator.remove();
                            fragment = (Fragment) keyedFragment;
                            return fragment;
                        }
                    } else {
                        iterator.remove();
                    }
                }

                // This trim runs only when nothing matched. With 10 entries left, the two oldest
                // are removed.
                while (cachedFragments.size() > 8) {
                    cachedFragments.remove(0);
                }
            }
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // The comparison uses exact class names, so subclasses fall through to the default result,
        // POSITION_UNCHANGED.
        if (object.getClass().getName().equals(RecommendedFragment.class.getName())
                || object.getClass().getName().equals(EmojiFragment.class.getName())
                || object.getClass().getName().equals(PackageFragment.class.getName())
                || object.getClass().getName().equals(EmojiPageFragment.class.getName())
                || object.getClass().getName().equals(EmojiGridFragment.class.getName())) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * set keyboard callback
     * 
     * @param keyboardCallback
     *            keyboard callback
     */
    public void setKeyboardCallback(KeyboardCallback keyboardCallback) {
        this.keyboardCallback = keyboardCallback;

    }

    public void setPackages(List<EmojiPackage> packages) {
        // The list is copied, so later edits to the caller's list change nothing until setPackages
        // is called again. getPackages returns this internal copy.
        this.packages = new ArrayList<EmojiPackage>(packages);
    }

    public List<EmojiPackage> getPackages() {
        return packages;
    }

    public void setPackageCallback(PackageCallback packageCallback) {
        this.packageCallback = packageCallback;
    }

    public void setRecommendedPackages(List<EmojiPackage> recommendedPackages) {
        // Stored by reference and read on each later getItem.
        this.recommendedPackages = recommendedPackages;
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setEmojiMap(Map<String, List<Emoji>> emojiMap) {
        // Stored by reference and may be null. Only fragments fetched afterwards receive the new
        // emojis.
        this.emojiMap = emojiMap;
    }

    public void setRecentCallback(RecentCallback recentCallback) {
        this.recentCallback = recentCallback;
    }

    public void setRecentEmojiMap(Map<String, List<Emoji>> recentEmojiMap) {
        // Stored by reference and may be null, which getItem tolerates.
        this.recentEmojiMap = recentEmojiMap;
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

}
