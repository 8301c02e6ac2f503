/*
 * Abstract RecyclerView adapter for rows that each carry user ids, which keeps the rows in a
 * NoDuplicatesArrayList and loads the matching user profiles in the background. The constructor
 * and every add and prepend path hand their rows to loadUsers, an Rx pipeline that batches the ids
 * and passes each batch to UserRepository; results land in userCache and trigger a full refresh so
 * view binding can read them through getUserInfo. destroy cancels pending pipelines, clears the
 * cache and marks the adapter released, after which no new load starts.
 */
package com.ixsaza.candy.ui;

import android.support.v7.widget.RecyclerView;

import app.cache.CacheFactory;
import app.cache.KeyValueCache;
import app.callback.ResultCallback;
import app.di.CoreManager;
import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CollectionUtils2;
import scheduler.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 用户列表通用的adapter，用来在列表中管理用户头像信息异步请求和更新
 *
 * 存在问题：userCache没有在removeItem时里面删除对应的用户
 */
public abstract class UserListAdapter<T extends UserIdsHolder> extends RecyclerView.Adapter {
    /**
     * Number of holders gathered into one fetch; 45 holders give batches of 20, 20 and 5, each
     * flattened into one id list.
     */
    private static final int BUFFER_SIZE = 20;

    protected NoDuplicatesArrayList<T> items = new NoDuplicatesArrayList<>();

    private KeyValueCache<Long, UserInfo> userCache;

    // 是否启用从远程拉取用户信息的功能
    private boolean enableLoad = true;
    // 是否启用本地缓存用户信息的功能
    private boolean enableCache = false;

    private rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Set by destroy; loadUsers checks it because the subscription container is null from then on.
     */
    boolean released;

    public UserListAdapter(NoDuplicatesArrayList<T> items, boolean enableLoad, boolean enableCache) {
        // The cache is created with a bound of 200 entries and is emptied by clearItems and
        // destroy.
        this.userCache = CacheFactory.createBounded(200);
        this.enableLoad = enableLoad;
        this.enableCache = enableCache;

        this.subscriptions = new rx.subscriptions.CompositeSubscription();
        // The rows are copied into the adapter's list, but the load runs on the given list, which
        // loadUsers skips when it is empty.
        setItems(items);
        loadUsers(items);
    }

    public void setItems(NoDuplicatesArrayList<T> items) {
        // Reports removal of the old rows and insertion of the new ones as two ranges instead of a
        // full refresh; each notification is skipped when its range would be empty.
        int oldSize = this.items.size();
        this.items.clear();
        if (oldSize > 0) {
            notifyItemRangeRemoved(0, oldSize);
        }
        if(!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
            notifyItemRangeInserted(0, this.items.size());
        }
    }

    public void clearItems() {
        int size = this.items.size();
        this.items.clear();
        this.userCache.clear();
        if (size > 0) {
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * 用来取消异步请求
     */
    public void destroy() {
        this.userCache.clear();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions.clear();
            subscriptions = null;
        }
        released = true;
    }

    public void addItem(T item) {
        if (!CollectionUtils.isEmpty(item)){
            // add reports whether the row went in; the user load runs either way, so a row that
            // was already present still triggers a fetch.
            if (items.add(item)) {
                notifyItemInserted(getItemCount() - 1);
            }
            loadUser(item);
        }
    }

    public void prependItem(T item) {
        if (!CollectionUtils.isEmpty(item)) {
            if (!items.contains(item)) {
                items.add(0, item);
                notifyItemInserted(0);
            }
            loadUser(item);
        }
    }

    public void addItems(List<T> items) {
        if (!CollectionUtils.isEmpty(items)) {
            int index = getItemCount();
            this.items.addAll(index, items);
            notifyItemRangeInserted(index, getItemCount() - index);
            loadUsers(items);
        }
    }

    public void prependItems(List<T> items) {
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(0, items);
            notifyDataSetChanged();
            loadUsers(items);
        }
    }

    public void removeItem(T t) {
        int index = indexOf(t);
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeItems(List<T> t) {
        if (items.removeAll(t)) {
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return AppUtils.getOrNull(items, position);
    }
    /**
     * The adapter's own list: changes to it show after a notify call.
     */
    public List<T> getData() {
        return items;
    }

    /**
     * The first item the predicate accepts, or null.
     */
    public T findItem(CollectionUtils2.Predicate<T> predicate) {
        return CollectionUtils2.find(predicate, items);
    }

    protected int indexOf(T t) {
        for (int i = 0, len = items.size(); i < len; i++) {
            if (areItemsEqual(items.get(i), t)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Used by indexOf, so removeItem matches rows by this rule; subclasses can override it to
     * match differently.
     */
    protected boolean areItemsEqual(T item, T t) {
        return item.equals(t);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public UserInfo getUserInfo(long uid) {
        return userCache.get(uid);
    }

    protected void loadUser(T item) {
        List<T> users = new ArrayList<>();
        users.add(item);

        loadUsers(users);
    }

    // 拉取远程用户信息
    protected void loadUsers(List<T> items) {
        if (CollectionUtils.isEmpty(items) || released) return;

        // Each holder becomes its id array, 20 holders are buffered, their ids are merged into one
        // list, a batch equal to an earlier batch is dropped by distinct, and each remaining batch
        // is fetched on the main thread.
        this.subscriptions.add(
            rx.Observable.
                from(items).
                map(UserListAdapter::extractUserIds).
                buffer(BUFFER_SIZE).
                map(UserListAdapter::flattenUserIds).
                distinct().
                observeOn(MainThreadScheduler.mainThread()).
                subscribe(this::fetchUserInfo)
        );
    }

    private static Long[] extractUserIds(UserIdsHolder item) {
        return item.getUserIds();
    }

    private static List flattenUserIds(List ids) {
        List list = new NoDuplicatesArrayList();
        for (Long[] array : (List<Long[]>)ids) {
            // Null or empty id arrays are skipped; the ids of all holders in a batch go into one
            // list.
            if (array != null && array.length > 0) {
                for (Long id : array) {
                    list.add(id);
                }
            }
        }
        return list;
    }

    // 从远程拉取用户信息
    private void fetchUserInfo(List userIds) {
        CoreManager.get(UserRepository.class).fetchUserInfoList(userIds, enableLoad, enableCache, new ResultCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> userInfos) {
                // Profiles are keyed by uid, then a full refresh lets every row rebind and read
                // them through getUserInfo, since one batch can touch rows anywhere in the list.
                for (UserInfo info : userInfos) {
                    userCache.put(info.getUid(), info);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String error) {
                // 忽略错误，不展示用户信息
            }
        });
    }
}
