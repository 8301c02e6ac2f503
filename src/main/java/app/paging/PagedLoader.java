/*
 * Walks a fixed list of keys page by page and builds up the values that a subclass loads for them.
 * loadNextPage starts the walk. The subclass's loadValues must call onPageLoaded with each page's
 * result, and onPageLoaded then asks for the next page. Once no keys remain, the full key list and
 * the collected values go to deliver. cancel only stops this chaining.
 */
package app.paging;

import com.ixsaza.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedLoader<K, V> {
    private boolean finished;
    protected List<K> items;
    protected List<V> results;
    /**
     * Position of the last key handed out; -1 means none yet, so the first page starts at 0.
     */
    private int index = -1;
    private int pageSize = 20;



    public PagedLoader(List<K> items, int pageSize) {
        this.items = items;

        this.pageSize = pageSize;

        // The check runs after both fields are assigned, so an empty key list throws only once the
        // fields are already set.
        if (CollectionUtils.isEmpty(items)) {
            throw new RuntimeException("args must be size large than 0");
        }
    }


    public void loadNextPage() {
        List<K> nextKeys = nextKeys();
        if (CollectionUtils.isEmpty(nextKeys)) {
            // When no page was ever loaded, results is still null here, so deliver can receive
            // null values.
            deliver(items, results);
        } else {
            loadValues(nextKeys);
        }

    }

    protected abstract void deliver(List<K> keys, List<V> values);
    protected abstract void loadValues(List<K> keys);

    protected void onPageLoaded(List<K> pageDatas, List<V> pageResult) {
        if (results == null) {
            results = new ArrayList<V>();
        }

        if (!CollectionUtils.isEmpty(pageResult)) {
            results.addAll(pageResult);
        }

        // Results of the page just finished are still appended above; only the request for the
        // next page and delivery are skipped.
        if (finished) { // cancelled: nothing more is loaded or delivered
        } else if (hasMore()) {
            List<K> nextPageIds = nextKeys();
            if (CollectionUtils.isEmpty(nextPageIds)) {
                deliver(items, results);
            } else {
                loadValues(nextPageIds);
            }
        } else { // last page
            deliver(items, results);
        }
    }

    public void cancel() {
        this.finished = true;
    }

    protected boolean hasMore() {
        int size = items.size();
        // Example: with 45 keys and pageSize 20, index becomes 19, 39, then 44; 44 < 44 is false,
        // so the third page is the last.
        return index < size - 1;
    }

    protected List<K> nextKeys() {
        int from = index + 1;
        int size = items.size();
        List<K> keys = new ArrayList<K>();

        for (int i = 0; i < pageSize; ++i) {
            if (from + i >= size) {
                break;
            }
            K k = items.get(from + i);
            keys.add(k);
            // index advances per key taken, so a short final page leaves it at size - 1.
            index = from + i;
        }

        return keys;
    }



}
