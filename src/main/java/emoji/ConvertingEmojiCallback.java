package emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Bridges EmojiListListener2 to EmojiListListener, merging the original list with the fetched
 * files through buildEmojiList.
 */
class ConvertingEmojiCallback implements EmojiListListener2 {

	final EmojiManager owner;
	final EmojiListListener callback;
	final List emojis;
	
	ConvertingEmojiCallback(EmojiManager manager,EmojiListListener listener,List emojiList)
	{
		owner=manager;
		callback=listener;
		emojis=emojiList;
	}
	
	@Override
	public void onEmojisLoaded(List<Emoji> fileList) {
		callback.onEmojisLoaded(owner.buildEmojiList(emojis, fileList));
	}

	@Override
	public void onError(Throwable e) {
		callback.onLoadError(e);
	}

}
