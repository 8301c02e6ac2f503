package chat;

import com.ixsaza.candy.model.message.immessage.TextImMessage;
import com.ixsaza.candy.ui.message.im.imview.MessageView;
import com.ixsaza.candy.ui.message.im.imview.TextMessageView;

/**
 * A text or sticker message, in a plain bubble.
 */
public class TextChatItem extends ChatItem {

    public TextChatItem(TextImMessage message) {
        super(message);
    }

    @Override
    protected int getBaseViewType() {
        return 2;
    }

    @Override
    protected void bindContent(MessageView view) {
        if (view instanceof TextMessageView) {
            TextMessageView textView = (TextMessageView) view;
            textView.getMessageViewTextTv().setBQMMText(message.getDisplayContent());
            bindSenderStatus(textView.getMessageViewSenderStatus());
        }
    }
}
