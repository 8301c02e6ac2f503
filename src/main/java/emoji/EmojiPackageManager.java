/*
 * Holds the singleton's two package lists: packages, the held packages in display order, and
 * storePackages, the preload list in which downstate "1" marks an entry that is held and "0" one
 * that is not. The constructor builds both from EmojiDatabase and SdkPrefs and registers a local
 * broadcast receiver that applies add and remove notices to the live lists at once. refresh
 * queries categories through CategoryCallback, whose CategoryLoadThread requests package details,
 * and mergePackages stages the results in pendingPackages and pendingStorePackages. Those become
 * live only when applyPending is called, which then notifies Observers. Order changes are written
 * to SdkPrefs through saveOrder, and a pending order is saved before it goes live.
 */
package emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.image.ImageCacheManager;
import com.ixdetec.bqmmsdk.utils.DefaultPackages;
import com.ixdetec.bqmmsdk.utils.EmoticonConverter;
import com.ixdetec.bqmmsdk.utils.SdkPrefs;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

import emoji.callback.PackageDetailRequest;
import query.QueryRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;

public class EmojiPackageManager extends Observable {

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static EmojiPackageManager instance = null;

    /**
     * Set by refresh before a query and cleared by CategoryCallback; while it is true, refresh
     * returns at once.
     */
    Boolean loading = false;
    /**
     * Live list in display order. The receiver adds and removes entries in place, and setPackages
     * replaces the list with the caller's own list.
     */
    private List<EmojiPackage> packages;
    /**
     * Preload packages as loaded, each marked "1" or "0" by whether its GUID is held; null when
     * none were stored.
     */
    private List<EmojiPackage> storePackages;
    /**
     * Order staged by mergePackages, null until a merge with loaded details happens, and cleared
     * by applyPending. While it is set, setPackages and the receiver keep it in step with live
     * changes so those changes survive the swap.
     */
    private List<EmojiPackage> pendingPackages;
    /**
     * Preload list with fresh marks, staged by mergePackages and swapped in by applyPending.
     */
    private List<EmojiPackage> pendingStorePackages;
    /**
     * The receiver and manager are kept so unregisterPackageReceiver can unregister the same
     * receiver.
     */
    private PackageChangeReceiver receiver;
    private LocalBroadcastManager broadcastManager;
    private IntentFilter filter;

    /**
     * Synchronized so only one instance is built. The first call runs the constructor, which reads
     * the database and prefs and takes its broadcast context from EmojiManager.
     */
    public synchronized static EmojiPackageManager getInstance() {
        if (instance == null) {
            instance = new EmojiPackageManager();
        }
        return instance;
    }

    private EmojiPackageManager() {
        // The lists are loaded before the receiver is registered, so the receiver's loops over
        // packages find a list in place.
        loadPackages();
        registerPackageReceiver();
    }

    @Override
    protected void finalize() throws Throwable {
        unregisterPackageReceiver();
        super.finalize();
    }

    /**
     * If SdkPrefs holds an ordered GUID list, packages become the database entries named in it, in
     * that order, each with its emojis loaded; GUIDs with no database row are dropped, and stored
     * packages not named are left out. Otherwise the order comes from a JSON string or from
     * reversed database order, the default package is appended if it is missing, and that order is
     * saved.
     */
    private void loadPackages() {
        List<String> orderedGuids = SdkPrefs.getInstance().getPackageGuids();
        EmojiDatabase database = EmojiDatabase.getInstance();
        List<EmojiPackage> packages = database.findAllEmojiPackages();
        if (packages == null) { // 未缓存数据
            packages = new ArrayList<>();
        }

        if(orderedGuids!= null){
            List<EmojiPackage> sortedPackages = new ArrayList<>();

            // For GUIDs [b, a] and database packages [a, b, c], the result is [b, a], and c is not
            // shown.
            for (int i = 0; i < orderedGuids.size(); i++) {
                String guid = orderedGuids.get(i);
                for (int j = 0; j < packages.size(); j++) {
                    if (guid.equals(packages.get(j).getGuid())) {
                        EmojiPackage pack = packages.get(j);
                        List<Emoji> emojis = database.findEmojisByPackageId(pack.getGuid());
                        pack.setEmojis(emojis);
                        sortedPackages.add(pack);
                        break;
                    }
                }
            }
            this.packages = sortedPackages;
        } else {
            // Named packages are moved into sortedPackages and removed from the database list, so
            // each entry is taken once; unnamed ones are dropped. JSON ["c", "a"] over [a, b, c]
            // gives [c, a]. A parse error leaves database order.
            String packageOrderJson = SdkPrefs.getInstance().getPackageOrderJson();
            if (!TextUtils.isEmpty(packageOrderJson)) {
                try {
                    JSONArray jsonArray = new JSONArray(packageOrderJson);
                    List<String> guids = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String guid = jsonArray.getString(i);
                        guids.add(guid);
                    }
                    List<EmojiPackage> sortedPackages = new ArrayList<>();
                    for (int i = 0; i < guids.size(); i++) {
                        for (int j = 0; j < packages.size(); j++) {
                            if (guids.get(i).equals(packages.get(j).getGuid())) {
                                sortedPackages.add(packages.get(j));
                                packages.remove(j);
                                break;
                            }
                        }
                    }
                    packages = sortedPackages;
                } catch (JSONException e) {

                }
            } else {
                // With no stored order of either kind, [a, b, c] becomes [c, b, a].
                Collections.reverse(packages);
            }

            // Emojis are loaded for each kept package, and the default package is appended at the
            // end only when no kept package shares its GUID, so this branch always ends with the
            // default present.
            EmojiPackage defaultPkg = DefaultPackages.getDefault();
            Boolean found = false;
            for (EmojiPackage pkg : packages) {
                List<Emoji> emojis = database.findEmojisByPackageId(pkg.getGuid());
                pkg.setEmojis(emojis);
                if (TextUtils.equals(pkg.getGuid(), defaultPkg.getGuid())) {
                    found = true;
                }
            }

            if (!found) {
                packages.add(DefaultPackages.getDefault());
            }

            this.packages = packages;
            // The resolved order, including any appended default package, is written back.
            saveOrder(packages);
        }


        // Each stored preload entry is marked against the local list. In the ordered-GUID branch
        // that list is every database package, including ones left out of this.packages.
        List<EmojiPackage> undownloadedPackages = SdkPrefs.getInstance().getPreloadPackages();

        if (undownloadedPackages != null) {
            for (EmojiPackage pkg : undownloadedPackages) {
                pkg.setDownstate("0");
                for (EmojiPackage downloadedPkg : packages) {
                    if (downloadedPkg.getGuid().equals(pkg.getGuid())) {
                        pkg.setDownstate("1");
                        break;
                    }
                }
            }
        }
        this.storePackages = undownloadedPackages;
    }

    /**
     * Starts a category query unless one is already running or the stored next update time is at
     * or after the current time; for example, a stored time one minute ahead makes it return
     * without querying.
     */
    public void refresh() {
        if (loading) {
            return;
        }

        if (SdkPrefs.getInstance().getNextUpdateTime() >= System.currentTimeMillis()) {
            return;
        }

        // Set before the request, so a second refresh during the query returns early.
        loading = true;

        EmojiManager.getInstance().getContext();

        QueryRequest request = new QueryRequest();
        request.query(new CategoryCallback(this));
    }

    /**
     * Stages the results of a category load without touching the live lists. When packages, the
     * loaded details, is null or empty, preloadPackages is marked against the live list and only
     * pendingStorePackages is set. Otherwise new packages are put in front of the live order, that
     * order is saved and staged, and the marks are taken against it. It is reached through
     * CategoryLoadListener on whatever thread the detail callback runs.
     */
    final void mergePackages(List<EmojiPackage> preloadPackages, List<EmojiPackage> packages) {
        if (packages == null || packages.size() <= 0) {
            for (EmojiPackage pkg : preloadPackages) {
                pkg.setDownstate("0");
                for (EmojiPackage undownloadedPkg : this.packages) {
                    if (pkg.getGuid().equals(undownloadedPkg.getGuid())) {
                        pkg.setDownstate("1");
                        break;
                    }
                }
            }
            this.pendingStorePackages = preloadPackages;
            return;
        }

        List<EmojiPackage> mergedPackages = new ArrayList<>();
        mergedPackages.addAll(this.packages);
        List<String> removedPackageIds = SdkPrefs.getInstance().getRemovedPackageGuids();

        // Walking from last to first while inserting at index 0 keeps the response order: loaded
        // [x, y] over live [a] gives [x, y, a]. A package is skipped if its GUID is in the removed
        // list from SdkPrefs or is already held, so it is never duplicated and user-removed ones
        // stay out.
        for (int i = packages.size() - 1; i >= 0; i--) {
            EmojiPackage recommendPackage = packages.get(i);
            Boolean included = true;

            if (removedPackageIds != null) {
                for (String id : removedPackageIds) {
                    if (id.equals(recommendPackage.getGuid())) {
                        included = false;
                        break;
                    }
                }
            }

            if (included) {
                for (EmojiPackage included_package : this.packages) {
                    if (included_package.getGuid().equals(recommendPackage.getGuid())) {
                        included = false;
                        break;
                    }
                }
            }

            if (included) {
                mergedPackages.add(0, recommendPackage);
            }
        }

        // Saved now even though the merged order becomes live only after applyPending.
        pendingPackages = mergedPackages;
        saveOrder(mergedPackages);

        // Marking against the merged order means a preload entry that is also among the new loaded
        // packages counts as held.
        for (EmojiPackage pkg : preloadPackages) {
            pkg.setDownstate("0");
            for (EmojiPackage undownloadedPkg : mergedPackages) {
                if (pkg.getGuid().equals(undownloadedPkg.getGuid())) {
                    pkg.setDownstate("1");
                    break;
                }
            }
        }

        pendingStorePackages = preloadPackages;
    }

    /**
     * Stores only the GUIDs, in list order; an empty list stores an empty order.
     */
    private void saveOrder(List<EmojiPackage> packages) {
        List<String> guids = new ArrayList<>(packages.size());

        for (EmojiPackage pkg : packages) {
            guids.add(pkg.getGuid());
        }

        SdkPrefs.getInstance().savePackageOrder(guids);
    }

    /**
     * Swaps each staged list in for its live one and clears the staged field, so a second call
     * with no new merge changes nothing and sends no notice. Observers are notified once, and only
     * when at least one list was swapped.
     */
    public void applyPending() {
        Boolean changed = false;

        if (pendingStorePackages != null) {
            storePackages = pendingStorePackages;
            pendingStorePackages = null;
            changed = true;
        }

        if (pendingPackages != null) {
            packages = pendingPackages;
            pendingPackages = null;
            changed = true;
        }


        if (changed) {
            this.setChanged();
            this.notifyObservers();
        }
    }


    /**
     * Returns a new list, so callers may reorder it without changing the live order; the package
     * objects themselves are shared.
     */
    public List<EmojiPackage> getPackages() {
        return new ArrayList<>(packages);
    }

    /**
     * Returns null when storePackages is null or empty; otherwise a list, possibly empty, of the
     * entries with downstate "0".
     */
    public List<EmojiPackage> getUndownloadedPackages() {
        return filterUndownloaded(storePackages);
    }

    private List<EmojiPackage> filterUndownloaded(List<EmojiPackage> packages) {
        List<EmojiPackage> undownloadedPackages = null;

        if (isNotEmpty(packages)) {
            undownloadedPackages = new ArrayList<>();
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).getDownstate().equals("0")) {
                    undownloadedPackages.add(packages.get(i));
                }
            }
        }
        return undownloadedPackages;
    }

    private <T> boolean isNotEmpty(List<T> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Replaces the live list with the given order. If a merge is pending, the pending list is
     * rebuilt as its packages that are absent from the new list, followed by the new list, and
     * that list is saved instead. Pending [n, a, b] with new [b, a] gives [n, b, a]. Observers are
     * notified in both cases.
     */
    public void setPackages(List<EmojiPackage> packages) {
        if (pendingPackages != null) {
            List<EmojiPackage> mergedPackages = new ArrayList<>();

            for (int i = 0; i < pendingPackages.size(); i++) {
                EmojiPackage pendingPackage = pendingPackages.get(i);
                Boolean exists = false;
                for (EmojiPackage pkg : packages) {
                    if (pendingPackage.getGuid().equals(pkg.getGuid())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    mergedPackages.add(pendingPackage);
                }
            }

            mergedPackages.addAll(packages);
            pendingPackages = mergedPackages;

            saveOrder(mergedPackages);
        } else {
            saveOrder(packages);
        }
        // The caller's list is kept as is, so later adds and removes by the receiver change that
        // same list.
        this.packages = packages;

        this.setChanged();
        this.notifyObservers();
    }

    /**
     * Runs removePackages away from the calling thread on the list it is given;
     * PackageDetailCallback starts it with freshly converted packages.
     */
    class RemovePackagesThread extends Thread {

        private List<EmojiPackage> packages;

        public RemovePackagesThread(List<EmojiPackage> packages) {
            this.packages = packages;
        }

        @Override
        public void run() {
            super.run();
            removePackages(this.packages);
        }
    }

    /**
     * Works through a category response off the callback thread: it converts the "recommend" and
     * "preloads" categories, requests details for the preload packages, and stores the recommended
     * list and the next update time in SdkPrefs.
     */
    class CategoryLoadThread extends Thread {

        private ApiResponse<PackageCategory> response;

        public CategoryLoadThread(ApiResponse<PackageCategory> response) {
            this.response = response;
        }

        /**
         * Lets CategoryLoadListener, a separate class, reach the enclosing manager.
         */
        EmojiPackageManager getManager() {
            return EmojiPackageManager.this;
        }

        @Override
        public void run() {
            List<EmojiPackage> recommendPackages = null;
            List<EmojiPackage> undownloadedPackages = null;
            Long newUpdateTime = response.getNextUpdateTime();

            List<PackageCategory> responses = response.getDataList();
            // If a code appears twice, the later category wins; categories with other codes are
            // ignored.
            for (PackageCategory category : responses) {
                if ("recommend".equals(category.getCodeField())) {
                    List<EmoticonPackage> recommend_emoticonpackages = category.getEmoticonPackages();
                    recommendPackages = EmoticonConverter.convert(EmojiManager.getInstance().getContext(), recommend_emoticonpackages);
                } else if ("preloads".equals(category.getCodeField())) {
                    List<EmoticonPackage> unsaved_emoticonpackages = category.getEmoticonPackages();
                    undownloadedPackages = EmoticonConverter.convert(EmojiManager.getInstance().getContext(), unsaved_emoticonpackages);
                }
            }


            // Details are requested only when preloads came back non-empty; otherwise
            // mergePackages is never reached for this response and nothing is staged.
            if (undownloadedPackages != null && undownloadedPackages.size() > 0) {
                List<String> guids = new ArrayList<>(undownloadedPackages.size());
                for (EmojiPackage pkg : undownloadedPackages) {
                    guids.add(pkg.getGuid());
                }

                // GUIDs are joined with "$" and no trailing separator: [a, b, c] gives "a$b$c",
                // and a single GUID gives just that GUID.
                String param = "";
                for (int i = 0; i < guids.size(); i++) {
                    if (i != guids.size() - 1) {
                        param = param + guids.get(i) + "$";
                    } else {
                        param = param + guids.get(i);
                    }
                }

                // The listener carries recommendPackages, which mergePackages later marks and
                // stages as the store list.
                loadPackageDetail(param, EmojiManager.getInstance().getContext(), new CategoryLoadListener(this, recommendPackages));
            }

            // These are saved even when no preload details were requested.
            if (recommendPackages != null) {
                SdkPrefs.getInstance().savePreloadPackages(recommendPackages);
            }

            if (newUpdateTime != null) {
                SdkPrefs.getInstance().saveUpdateTime(newUpdateTime);
            }
        }
    }

    /**
     * Hands converted package details back from PackageDetailCallback; CategoryLoadThread uses
     * CategoryLoadListener as its implementation.
     */
    interface EmojiPackageListener {
        void onPackagesLoaded(List<EmojiPackage> packages);
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent through it within the app
     * with action "notification_package" reach the receiver.
     */
    public void registerPackageReceiver() {
        filter = new IntentFilter();
        filter.addAction("notification_package");
        receiver = new PackageChangeReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(EmojiManager.getInstance().getContext());
        broadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * Does nothing if registration never happened.
     */
    public void unregisterPackageReceiver() {
        if(null != broadcastManager && null != receiver){
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * Applies add and remove notices straight to the live lists, unlike refresh results, which
     * wait in the pending fields. Only intents whose "notification_package" extra is "1" are
     * handled, and the id comes from the serialized package when one is present, else from the
     * "packagechange_content" extra.
     */
    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("notification_package")) {
                String broadcastFlag = intent.getStringExtra("notification_package");
                String action = intent.getStringExtra("packagechange_action");

                if (broadcastFlag.equals("1")) {
                    if (action.equals("packagechange_action_add")) {
                        EmojiPackage serializablePackage = (EmojiPackage) intent.getSerializableExtra("packagechange_package");
                        String packageId = intent.getStringExtra("packagechange_content");
                        if (serializablePackage != null) {
                            packageId = serializablePackage.getGuid();
                        }
                        if (packageId != null) {
                            Boolean isChanged = false;
                            Boolean isExistInHave = false;

                            // A package that is already held is not added again, but a matching
                            // preload entry is still marked "1". With only an id and no serialized
                            // package, only that mark changes.
                            for (EmojiPackage pkg : packages) {
                                if (pkg.getGuid().equals(packageId)) {
                                    isExistInHave = true;
                                    break;
                                }
                            }

                            if (isNotEmpty(storePackages)) {
                                for (EmojiPackage preloadPackage : storePackages) {
                                    if (preloadPackage.getGuid().equals(packageId)) {
                                        preloadPackage.setDownstate("1");
                                        isChanged = true;
                                        break;
                                    }
                                }
                            }

                            // A package not yet held, when sent whole, goes to the front of the live list.
                            if (!isExistInHave && serializablePackage != null) {
                                packages.add(0, serializablePackage);
                                isChanged = true;
                                // The package is also moved to the front of the pending list,
                                // after any earlier copy is removed, and that order is saved, so
                                // it stays once applyPending replaces the live list.
                                if (pendingPackages != null) {
                                    for (int i = 0; i < pendingPackages.size(); i++) {
                                        if (pendingPackages.get(i).getGuid().equals(packageId)) {
                                            pendingPackages.remove(i);
                                            break;
                                        }
                                    }
                                    pendingPackages.add(0, serializablePackage);
                                    saveOrder(pendingPackages);
                                } else {
                                    saveOrder(packages);
                                }
                            }

                            // Observers hear one notice per broadcast, and only when a list
                            // changed.
                            if (isChanged) {
                                EmojiPackageManager.this.setChanged();
                                EmojiPackageManager.this.notifyObservers();
                            }
                        }
                    } else if (action.equals("packagechange_action_remove")) {
                        EmojiPackage serializablePackage = (EmojiPackage) intent.getSerializableExtra("packagechange_package");
                        String packageId = intent.getStringExtra("packagechange_content");
                        if (serializablePackage != null) {
                            packageId = serializablePackage.getGuid();
                        }
                        if (packageId != null) {
                            Boolean isChanged = false;
                            // Only the first held package with that id is dropped, and its preload
                            // entry is marked "0".
                            for (int i = 0; i < packages.size(); i++) {
                                if (packages.get(i).getGuid().equals(packageId)) {
                                    packages.remove(i);
                                    isChanged = true;
                                    break;
                                }
                            }

                            if (isNotEmpty(storePackages)) {
                                for (EmojiPackage preloadPackage : storePackages) {
                                    if (preloadPackage.getGuid().equals(packageId)) {
                                        preloadPackage.setDownstate("0");
                                        isChanged = true;
                                        break;
                                    }
                                }
                            }

                            if (isChanged) {
                                EmojiPackageManager.this.setChanged();
                                EmojiPackageManager.this.notifyObservers();
                            }

                            // The package is also taken out of the pending list so applyPending
                            // doesn't bring it back; the order is saved even when nothing matched.
                            if (pendingPackages != null) {
                                for (int i = 0; i < pendingPackages.size(); i++) {
                                    if (pendingPackages.get(i).getGuid().equals(packageId)) {
                                        pendingPackages.remove(i);
                                        break;
                                    }
                                }
                                saveOrder(pendingPackages);
                            } else {
                                saveOrder(packages);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes each package and each of its emojis into EmojiDatabase, going from the last package
     * to the first, then clears the whole image cache.
     */
    private void removePackages(List<EmojiPackage> packages) {
        EmojiDatabase db = EmojiDatabase.getInstance();

        for (int i = packages.size() - 1; i >= 0; i -= 1) {
            EmojiPackage pkg = packages.get(i);

            db.saveEmojiPackage(pkg);
            for (int j = 0; j < pkg.getEmojis().size(); j += 1) {
                db.saveEmoji(pkg.getEmojis().get(j));
            }
        }
        ImageCacheManager.getInstance().clearCache();
    }

    /**
     * Sends the "$"-joined id string; the reply reaches the listener through
     * PackageDetailCallback, which also starts the database writes.
     */
    private void loadPackageDetail(String packageIds, Context context, EmojiPackageListener listener) {
        PackageDetailRequest emoticon = new PackageDetailRequest();
        emoticon.request(packageIds, new PackageDetailCallback(this, context, listener));
    }
}
