/*
 * Sends the edit view's text when the send button is clicked. The text is parsed against stored
 * emojis and passed to the manager's sendEmojiMessage, and a send-button statistic is reported.
 */
package emoji;

import android.annotation.SuppressLint;
import android.view.View;

import app.emoji.ui.SdkConstants;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.stats.StatisticsReporter;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;

import java.util.List;

class SendButtonClickListener implements View.OnClickListener {

	final EmojiManager owner;
	
	SendButtonClickListener(EmojiManager manager)
	{
		owner=manager;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		BQMMEditView editView = owner.getEditView();
		
    	if(editView==null)
    		return;
		String text = editView.getText().toString();
		// Empty text skips parsing, sending and the statistic.
		if (!text.isEmpty()) {
			List<Emoji> alreadyParsedGIFAndEmojiList = null;
			// In bqmm_im mode only rows with isEmoji 1 are candidates; other modes match against
			// every stored emoji.
			if(SdkConstants.IM_PREFIX_CURRENT.equals("bqmm_im")){
				alreadyParsedGIFAndEmojiList = EmojiDatabase.getInstance().findEmojiOnly();
			}else{
				alreadyParsedGIFAndEmojiList = EmojiDatabase.getInstance().findAllEmojis();
			}
						
			// The parser returns a mixed list of Objects, which goes to sendEmojiMessage
			// unchanged.
			List<Object> p_emoji_array = owner.getEmojiParser().parseText(text, alreadyParsedGIFAndEmojiList);
			owner.sendEmojiMessage(p_emoji_array);
			if (!EmojiManager.isReady()) {// clear emoji cache in edittext when
											// emoji manager is not ready
				editView.setText("");
				editView.getmEmojilist().clear();
			}
			StatisticsReporter.report(owner.context,
					StatisticsReporter.EventType.clickSendButton.toString());
		}
	}

}
