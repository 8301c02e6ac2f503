/*
 * Pluggable strategy that splits message text into items, given known emojis.
 */
package emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface EmojiTextParser{
    public List<Object> parseText(String msg, List<Emoji> emojis);
}
