package emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * The send button calls onContentChanged with contain true if any item is an Emoji.
 */
public interface EmojiInputListener {

    /**
     * @param emoji 发送的表情
     */
    public void onEmojiSelected(Emoji emoji);

    /**
     * @param content 消息内容
     * @param contain 内容中是否包含表情
     */
    public void onContentChanged(List<Object> content, boolean contain);

}
