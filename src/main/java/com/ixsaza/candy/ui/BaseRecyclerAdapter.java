package com.ixsaza.candy.ui;

import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CollectionUtils2;

import java.util.List;

/**
 * RecyclerListAdapter that also takes plain lists, finds rows by predicate and redraws one row.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerListAdapter<T> {

    public BaseRecyclerAdapter(NoDuplicatesArrayList<T> items) {
        super(items);
    }

    /**
     * Replaces all rows with the list's items; null or empty leaves no rows.
     */
    public void setData(List<T> data) {
        items.clear();
        if (!CollectionUtils.isEmpty(data)) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The position of the first item the predicate accepts, or -1.
     */
    public int findIndex(CollectionUtils2.Predicate<T> predicate) {
        for (int i = 0, len = items.size(); i < len; i++) {
            if (predicate.apply(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the item at the position and redraws that row. Out-of-range positions are ignored.
     */
    public void updateItem(int position, T item) {
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
            notifyItemChanged(position);
        }
    }

    /**
     * Removes the row at the position and tells the list. Out-of-range positions are ignored.
     */
    public void removeAt(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
