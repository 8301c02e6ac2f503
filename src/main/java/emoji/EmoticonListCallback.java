/*
 * Turns a server reply of emoticons into a load request. A successful, non-empty list is converted
 * to Emoji objects and handed to EmojiFetcher with the same listener, and every other outcome
 * reaches the listener's onError.
 */
package emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.loader.EmojiFetcher;
import com.ixdetec.sop.api.client.ApiCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.List;

class EmoticonListCallback implements ApiCallback<Emoticon> {

	final EmojiManager owner;
	final EmojiListListener2 callback;
	
	EmoticonListCallback(EmojiManager manager,EmojiListListener2 listener)
	{
		owner=manager;
		callback=listener;
	}
	
	@Override
	public void onResponse(ApiResponse<Emoticon> emoticonsData) {

		// A zero code with an empty or null list is still reported as an error, carrying the
		// server's message.
		if (emoticonsData.getCode() == 0) {
			List<Emoticon> emoticonList = emoticonsData.getDataList();

			if (emoticonList != null && emoticonList.size() > 0) {
				final List<Emoji> emojiList = owner
						.convertToEmojis(emoticonList);
				// The listener is not called here; the fetcher reports to it later.
				EmojiFetcher.getInstance().fetch( emojiList,callback);
			} else {
				callback.onError(new Exception(emoticonsData.getMessage()));
			}
		} else {
			callback.onError(new Exception(emoticonsData.getMessage()));
		}

	}

	@Override
	public void onFailure(Throwable e) {
		callback.onError(e);
	}

}
