package chat;

import android.view.View;

import com.ixsaza.candy.model.message.immessage.TextImMessage;
import com.ixsaza.candy.ui.bqmm.BqmmJsonUtils;
import com.ixsaza.candy.ui.message.im.imview.MessageView;
import com.ixsaza.candy.ui.message.im.imview.TextMessageView;

import emoji.EmojiManager;

/**
 * A text or sticker message, in a plain bubble: text with small emojis in the text view, a sticker
 * (a face message) in the GIF view, loaded by its code.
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
            TextImMessage.TextContentType type = ((TextImMessage) message).getContentType();
            String sticker = type != null && type.getContentType() == TextImMessage.TextContentType.FACE
                    ? BqmmJsonUtils.parseFirstSelectedCode(message.getDisplayContent()) : null;
            textView.getMessageViewTextTv().setVisibility(sticker == null ? View.VISIBLE : View.GONE);
            textView.getMessageViewTextGif().setVisibility(sticker == null ? View.GONE : View.VISIBLE);
            if (sticker == null) {
                textView.getMessageViewTextTv().setBQMMText(message.getDisplayContent());
            } else {
                textView.getMessageViewTextGif().setMovie(null);
                EmojiManager.getInstance().loadEmojiIntoView(sticker, textView.getMessageViewTextGif());
            }
            bindSenderStatus(textView.getMessageViewSenderStatus());
        }
    }
}
