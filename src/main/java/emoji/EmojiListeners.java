/*
 * Holds a single nested listener interface that is notified with the selected Emoji.
 */
package emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;

public class EmojiListeners {

	public interface OnEmojiSelectedListener {

		void onEmojiSelected(Emoji emoji);

	}
}
