/*
 * Base adapter for ListView-style widgets that keeps its rows in a NoDuplicatesArrayList, appends
 * single items or whole lists at the end and refreshes the whole view after each change, leaving
 * row views to subclasses.
 */
package com.ixsaza.candy.ui;

import android.widget.BaseAdapter;

import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected NoDuplicatesArrayList<T> items;

    /**
     * A non-empty list is used as is, so the caller shares it with the adapter; an empty one is
     * swapped for a fresh list, which the caller's list then no longer sees.
     */
    public BaseListAdapter(NoDuplicatesArrayList<T> items) {
        this.items = items;
        if (CollectionUtils.isEmpty(this.items)) {
            this.items = new NoDuplicatesArrayList<>();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (!CollectionUtils.isEmpty(item)) {
            items.add(getCount(), item);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<T> items) {
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(getCount(), items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
