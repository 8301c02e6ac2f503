package chat;

import android.view.View;

import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.ui.message.im.imview.MessageView;
import com.ixsaza.candy.ui.message.im.imview.TextMessageView;

/**
 * Any other message (system, or a type this version does not know), shown as its display text in
 * a plain bubble.
 */
public class GenericChatItem extends ChatItem {

    public GenericChatItem(IMMessage message) {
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
            String content = message.getDisplayContent();
            textView.getMessageViewTextTv().setVisibility(View.VISIBLE);
            textView.getMessageViewTextGif().setVisibility(View.GONE);
            textView.getMessageViewTextTv().setBQMMText(content == null ? "" : content);
            bindSenderStatus(textView.getMessageViewSenderStatus());
        }
    }
}
