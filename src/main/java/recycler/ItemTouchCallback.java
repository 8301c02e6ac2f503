package recycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The ItemTouchHelper callback of a reorderable list or grid: an item dragged over another hands
 * both positions to the adapter, and the listener hears when the touch ends. Dragging is started
 * by the caller (ItemTouchHelper.startDrag), not by a long press; items are not swiped away.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /** The adapter whose items are moved. */
    public interface ItemTouchAdapter {
        void onItemMove(int from, int to);

        void onItemDismiss(int position);
    }

    /** Told when a drag has ended and the item is let go. */
    public interface Listener {
        void onTouchFinished();
    }

    private final ItemTouchAdapter adapter;
    private Listener listener;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    public ItemTouchCallback setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.onTouchFinished();
        }
    }
}
