package chat;

import com.bumptech.glide.Glide;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.message.immessage.ImageImMessage;
import com.ixsaza.candy.ui.message.im.imview.ImageMessageView;
import com.ixsaza.candy.ui.message.im.imview.MessageView;
import com.ixsaza.framework.utils.CollectionUtils;

import java.io.File;

/**
 * An image message, in a clickable bubble (a click opens the preview).
 */
public class ImageChatItem extends ChatItem {
    /**
     * Size code of the image URL used in the bubble.
     */
    private static final int THUMB_SIZE = 2;

    public ImageChatItem(ImageImMessage message) {
        super(message);
    }

    @Override
    protected int getBaseViewType() {
        return 6;
    }

    @Override
    protected void bindContent(MessageView view) {
        if (view instanceof ImageMessageView) {
            ImageMessageView imageView = (ImageMessageView) view;
            ImageImMessage imageMessage = (ImageImMessage) message;
            // The local file is shown while it exists (an own image being sent); otherwise the
            // uploaded one.
            String localPath = imageMessage.getLocalPath();
            if (!CollectionUtils.isEmpty(localPath) && new File(localPath).exists()) {
                Glide.with(view.getContext()).load(new File(localPath)).into(imageView.getMessageViewImageContent());
            } else if (!CollectionUtils.isEmpty(imageMessage.getImageFileId())) {
                Glide.with(view.getContext()).load(ServerUrls.getSizedImageUrl(imageMessage.getImageFileId(), THUMB_SIZE))
                        .into(imageView.getMessageViewImageContent());
            } else {
                Glide.with(view.getContext()).load((String) null).into(imageView.getMessageViewImageContent());
            }
            bindSenderStatus(imageView.getMessageViewSenderStatus());
        }
    }
}
