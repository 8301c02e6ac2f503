/*
 * Callback for loading one emoji: either the loaded emoji or the error.
 */
package emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;

public interface EmojiResultListener {

    public void onEmojiLoaded(Emoji emoji);

    public void onLoadError(Throwable e);
}
