/*
 * Generic RecyclerView adapter that keeps its rows in its own NoDuplicatesArrayList, filled by
 * copying from the caller, and offers reset, append, prepend and remove operations on it. Appends
 * and single removals report just the affected range to RecyclerView, while resets and list
 * prepends ask for a full refresh. The lookup behind removeItem goes through areItemsEqual, which
 * subclasses may override.
 */
package com.ixsaza.candy.ui;

import android.support.v7.widget.RecyclerView;

import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.List;

public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter {

    protected NoDuplicatesArrayList<T> items;

    /**
     * Starts from an empty list of its own and copies the given rows in, so later edits to the
     * caller's list do not reach the adapter.
     */
    public RecyclerListAdapter(NoDuplicatesArrayList<T> items) {
        this.items = new NoDuplicatesArrayList<T>();

        setItems(items);
    }

    public void setItems(NoDuplicatesArrayList<T> items) {
        this.items.clear();
        if(!CollectionUtils.isEmpty(items))
           this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (!CollectionUtils.isEmpty(item)){
            // The inserted count is the real growth of the list, not a fixed one: if the list did
            // not grow, the count is 0.
            int index = getItemCount();
            this.items.add(index, item);
            notifyItemRangeInserted(index, getItemCount() - index);
        }
    }

    public void prependItem(T item) {
        if (!CollectionUtils.isEmpty(item) && !items.contains(item)) {
            items.add(0, item);
            notifyItemRangeInserted(0, 1);
        }
    }

    public void addItems(List<T> items) {
        if (!CollectionUtils.isEmpty(items)){
            // Same growth-based count as addItem: 10 rows growing to 13 notifies the range
            // starting at 10 with length 3.
            int index = getItemCount();
            this.items.addAll(index, items);
            notifyItemRangeInserted(index, getItemCount() - index);
        }
    }

    public void prependItems(List<T> items) {
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(0, items);
            notifyDataSetChanged();
        }
    }

    public void removeItemAt(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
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
    protected int indexOf(T t) {
        for (int i = 0, len = items.size(); i < len; i++) {
            if (areItemsEqual(items.get(i), t)) {
                return i;
            }
        }
        return -1;
    }

    protected boolean areItemsEqual(T item, T t) {
        return item.equals(t);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
