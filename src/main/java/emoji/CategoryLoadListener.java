/*
 * Passes package details fetched for one category response, together with the recommended packages
 * kept from that response, to the manager's mergePackages to be staged as pending, then marks the
 * packages as loaded in SdkPrefs.
 */
package emoji;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.utils.SdkPrefs;

import java.util.List;

class CategoryLoadListener implements EmojiPackageManager.EmojiPackageListener {

    final EmojiPackageManager.CategoryLoadThread thread;
    final List packages;

    CategoryLoadListener(EmojiPackageManager.CategoryLoadThread thread, List packages) {
        this.thread = thread;
        this.packages = packages;
    }

    @Override
    public void onPackagesLoaded(List<EmojiPackage> loadedPackages) {
        EmojiPackageManager manager = thread.getManager();
        manager.mergePackages(packages, loadedPackages);
        SdkPrefs.getInstance().markPackagesLoaded();
    }

}
