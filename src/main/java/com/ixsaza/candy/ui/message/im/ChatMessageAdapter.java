/*
 * Backs a RecyclerView of chat messages with a ChatItem list that it owns and changes in place.
 * Callers load a page with setItems, add older pages at the top with prependItems, and add newer
 * messages at the bottom with appendItems or addItem. updateMessage swaps in a changed message,
 * and each of these paths fires the matching RecyclerView notification. Each row's view type comes
 * from its ChatItem and picks a holder factory, and binding gives the item both its holder and the
 * item before it. Every row view is tagged with its item, so a click can be routed to the
 * registered OnMessageClickListener.
 */
package com.ixsaza.candy.ui.message.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.message.MessageUtils;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;

import chat.ChatItem;
import holder.ClickableMessageHolderFactory;
import holder.SimpleMessageHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Never null after construction, because setItems swaps a null list for an empty ArrayList.
     * The adapter keeps the caller's list object and changes it directly.
     */
    private List<ChatItem> items;

    private OnMessageClickListener itemClickListener;

    public ChatMessageAdapter(List<ChatItem> items) {
        this.setItems(items);
    }

    public OnMessageClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public void setItemClickListener(OnMessageClickListener listener) {
        this.itemClickListener = listener;
    }

    //预处理items
    public void setItems(List<ChatItem> items) {
        this.items = items;
        if (null == this.items) {
            this.items = new ArrayList<ChatItem>();
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts a batch before the current first item: adding 20 older messages to 5 shown ones
     * makes rows 0-19 new and moves the old rows to 20-24. When nothing is shown, the batch
     * becomes the list itself.
     */
    public void prependItems(List<ChatItem> items) {
        if (CollectionUtils.isEmpty(this.items)) {
            setItems(items);
            notifyDataSetChanged();
        } else {
            this.items.addAll(0, items);
            notifyItemRangeInserted(0, items.size());
        }
    }

    public void appendItems(List<ChatItem> items) {
        if (CollectionUtils.isEmpty(this.items)) {
            setItems(items);
            notifyDataSetChanged();
        } else {
            // Taken before addAll so the range starts at the first new row: with 5 shown and 3
            // appended, rows 5 to 7 are reported as inserted.
            final int start = getItemCount();
            this.items.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void addItem(ChatItem item) {
        if (CollectionUtils.isEmpty(this.items)) {
            this.items = new ArrayList<ChatItem>();
        }
        this.items.add(item);
        // The new item is last, so its index is the count minus one, read after the add.
        notifyItemInserted(getItemCount() - 1);
    }

    public ChatItem getFirstItem() {
        ChatItem item = null;
        if (CollectionUtils.isEmpty(this.items)) {
        } else {
            item = items.get(0);
        }
        return item;
    }

    public ChatItem getLastItem() {
        ChatItem item = null;
        if (CollectionUtils.isEmpty(this.items)) {
        } else {
            item = items.get(items.size() - 1);
        }
        return item;
    }

    public void updateMessage(IMMessageEntity entity) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        } else {
            // Scans from the newest message back to the oldest and replaces every item whose
            // message id equals the entity's id, with two null ids counting as a match. Each
            // replacement is wrapped again from the entity and passed as the change payload.
            for (int i = items.size() - 1; i >= 0; i--) {
                ChatItem item = items.get(i);
                if (entity.getId() == null ? item.getMessage().getId() == null : entity.getId().equals(item.getMessage().getId())) {
                    ChatItem newItem = MessageUtils.wrapEntity(entity);
                    items.set(i, newItem);
                    notifyItemChanged(i, newItem);
                }
            }
        }
    }

    public ChatItem getItem(int index) {
        // An index out of range returns null instead of throwing; onBindViewHolder relies on this
        // for row 0, where the index it asks for is -1.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Reads back the ChatItem that onBindViewHolder stored as the row view's tag.
            final ChatItem item = AppUtils.castIfInstance(ChatItem.class, view.getTag());
            itemClickListener.onItemClick(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        // The cases 2, 3, 6 and 7 match values returned by ChatItem.getViewType, and each factory
        // also gets a variant argument of 0 or 1.
        RecyclerView.ViewHolder holder = null;
        // text messages use the simple holders, image messages the clickable ones
        switch (vt) {
            case 2:
                holder = SimpleMessageHolderFactory.create(parent, 0);
                break;
            case 3:
                holder = SimpleMessageHolderFactory.create(parent, 1);
                break;
            case 6:
                holder = ClickableMessageHolderFactory.create(parent, 0, itemClickListener);
                break;
            case 7:
                holder = ClickableMessageHolderFactory.create(parent, 1, itemClickListener);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatItem item = items.get(position);
        // Binding receives the item before this one, which is null on row 0 because of getItem's
        // range check.
        item.bind(holder, getItem(position - 1));
        // Setting the tag after binding lets onClick get the item back from the clicked view.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemViewType(int position) {
        ChatItem item = items.get(position);
        int vt = item.getViewType();
        return vt;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnMessageClickListener {
        void onItemClick(ChatItem item);
    }
}
