// Stand-in for the sticker SDK's drag-sort list (not in the tree): a ListView whose rows can be
// dragged by their handle view (the id given to the constructor) to a new place. On drop the row
// moves in the adapter when it is an ArrayAdapter, and the DropListener (if any) is told.
package com.ixdetec.bqmmsdk.widget.dragsort;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private final int handleId;
    private int dragFrom = INVALID_POSITION;
    private DropListener dropListener;

    public DragSortListView(Context context, int handleId) {
        super(context);
        this.handleId = handleId;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
            dragFrom = INVALID_POSITION;
            if (pos != INVALID_POSITION) {
                View row = getChildAt(pos - getFirstVisiblePosition());
                View handle = row == null ? null : row.findViewById(handleId);
                if (handle != null && hit(handle, row, ev)) {
                    dragFrom = pos;
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean hit(View handle, View row, MotionEvent ev) {
        int x = (int) ev.getX() - row.getLeft();
        int y = (int) ev.getY() - row.getTop();
        int left = 0;
        int top = 0;
        for (View v = handle; v != row && v != null; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to != INVALID_POSITION && to != dragFrom) {
                move(dragFrom, to);
            }
            dragFrom = INVALID_POSITION;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragFrom = INVALID_POSITION;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void move(int from, int to) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof ArrayAdapter) {
            ArrayAdapter<Object> a = (ArrayAdapter<Object>) adapter;
            Object item = a.getItem(from);
            a.setNotifyOnChange(false);
            a.remove(item);
            a.insert(item, to);
            a.notifyDataSetChanged();
        }
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }
}
