package chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.ui.message.im.imview.MessageView;
import com.ixsaza.framework.utils.TimeUtils;

import app.di.CoreManager;

/**
 * One IM message in the chat list. The view type tells ChatMessageAdapter which bubble to make:
 * 2/3 a plain bubble, 6/7 a clickable one, the odd ones for the user's own messages (the bubble's
 * direction, MessageView.DIRECTION_LEFT or DIRECTION_RIGHT, is added to the base type).
 */
public abstract class ChatItem {
    /**
     * The time is shown above a message that comes this long after the one before it.
     */
    private static final int TIME_HEADER_GAP_SECONDS = 5 * 60;

    protected final IMMessage message;

    protected ChatItem(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    public int getViewType() {
        return getBaseViewType() + getDirection();
    }

    /**
     * 2 for a plain bubble, 6 for a clickable one.
     */
    protected abstract int getBaseViewType();

    protected int getDirection() {
        long selfId = CoreManager.get(AccountService.class).getUserId();
        return message.isSend(selfId) ? MessageView.DIRECTION_RIGHT : MessageView.DIRECTION_LEFT;
    }

    /**
     * Fills the holder's message view. previous is the item above, or null for the first one.
     */
    public void bind(RecyclerView.ViewHolder holder, ChatItem previous) {
        if (!(holder.itemView instanceof MessageView)) {
            return;
        }
        MessageView view = (MessageView) holder.itemView;
        TextView header = view.getMessageViewHeader();
        if (header != null) {
            boolean showTime = previous == null
                    || message.getStamp() - previous.getMessage().getStamp() >= TIME_HEADER_GAP_SECONDS;
            header.setVisibility(showTime ? View.VISIBLE : View.GONE);
            if (showTime) {
                header.setText(TimeUtils.formatDate(message.getStamp() * 1000L, "MM-dd HH:mm"));
            }
        }
        bindContent(view);
    }

    protected abstract void bindContent(MessageView view);

    /**
     * Shows "sending" or "failed" beside the user's own message; nothing once it is sent. Bubbles
     * of received messages have no status view.
     */
    protected void bindSenderStatus(TextView status) {
        if (status == null) {
            return;
        }
        switch (message.getStatus()) {
            case IMMessageEntity.STATUS_SENDING:
                status.setVisibility(View.VISIBLE);
                status.setText("发送中");
                break;
            case IMMessageEntity.STATUS_SEND_FAIL:
                status.setVisibility(View.VISIBLE);
                status.setText("发送失败");
                break;
            default:
                status.setVisibility(View.GONE);
                break;
        }
    }
}
