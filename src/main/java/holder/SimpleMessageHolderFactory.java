package holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixsaza.candy.ui.message.im.imview.TextMessageView;

/**
 * Makes the holders of ChatMessageAdapter's plain bubbles (view types 2 and 3): a TextMessageView
 * facing the given direction (MessageView.DIRECTION_LEFT or DIRECTION_RIGHT).
 */
public final class SimpleMessageHolderFactory {

    private SimpleMessageHolderFactory() {
    }

    public static RecyclerView.ViewHolder create(ViewGroup parent, int direction) {
        return new MessageHolder(new TextMessageView(parent.getContext(), direction));
    }

    /**
     * A holder around one message view, which takes the list's full width so that bubbles of
     * either direction sit at their own side.
     */
    static final class MessageHolder extends RecyclerView.ViewHolder {
        MessageHolder(View view) {
            super(view);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
