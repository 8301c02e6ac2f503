/*
 * Callback for a batch emoji load: either the loaded list or the error.
 */
package emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface EmojiListListener {

    public void onEmojisLoaded(List<Emoji> emoji);

    public void onLoadError(Throwable e);
}
