package emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges EmojiListListener2 to EmojiListListener, merging the original list with the emojis found
 * here and the fetched files through buildEmojiList.
 */
class ConvertingEmojiCallback implements EmojiListListener2 {

	final EmojiManager owner;
	final EmojiListListener callback;
	final List emojis;
	final List<Emoji> found;
	
	ConvertingEmojiCallback(EmojiManager manager,EmojiListListener listener,List emojiList,List<Emoji> foundList)
	{
		owner=manager;
		callback=listener;
		emojis=emojiList;
		found=foundList;
	}
	
	@Override
	public void onEmojisLoaded(List<Emoji> fileList) {
		List<Emoji> all = new ArrayList<Emoji>(found);
		all.addAll(fileList);
		callback.onEmojisLoaded(owner.buildEmojiList(emojis, all));
	}

	@Override
	public void onError(Throwable e) {
		callback.onLoadError(e);
	}

}
