package holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixsaza.candy.ui.message.im.ChatMessageAdapter;
import com.ixsaza.candy.ui.message.im.imview.ImageMessageView;
import com.ixsaza.framework.utils.AppUtils;

import chat.ChatItem;

/**
 * Makes the holders of ChatMessageAdapter's clickable bubbles (view types 6 and 7): an
 * ImageMessageView facing the given direction. A tap on the image hands the bound item (the
 * adapter keeps it in the item view's tag) to the listener.
 */
public final class ClickableMessageHolderFactory {

    private ClickableMessageHolderFactory() {
    }

    public static RecyclerView.ViewHolder create(ViewGroup parent, int direction,
                                                 final ChatMessageAdapter.OnMessageClickListener listener) {
        final ImageMessageView view = new ImageMessageView(parent.getContext(), direction);
        view.getMessageViewImageContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(AppUtils.castIfInstance(ChatItem.class, view.getTag()));
                }
            }
        });
        return new SimpleMessageHolderFactory.MessageHolder(view);
    }
}
