/*
 * Routes keyboard actions to the manager's edit view or input listener. A selected emoji goes one
 * of two ways depending on SdkConstants.IM_PREFIX_CURRENT. Delete, insert-emoji and insert-text
 * actions always act on the edit view and are dropped when the manager has none.
 */
package emoji;

import app.emoji.ui.SdkConstants;

import event.EmojiEventReporter;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.util.ArrayList;
import java.util.List;

class EmojiKeyboardListener implements KeyboardListener {

	final EmojiManager owner;
	
	EmojiKeyboardListener(EmojiManager manager)
	{
		owner=manager;
	}
	
	@Override
	public void onEmojiSelected(Emoji emoji) {
		
		// In bqmm_im mode the emoji goes to the manager's inputListener, and a send event is
		// reported carrying one Emoticon copied from its guid, code, text and package id. With no
		// listener nothing happens.
		if (SdkConstants.IM_PREFIX_CURRENT.equals("bqmm_im")) {
            if (owner.inputListener != null) {
                owner.inputListener.onEmojiSelected(emoji);
                List<Emoticon> emoticonRequests = new ArrayList<Emoticon>();
                Emoticon mEmoticon = new Emoticon();
                mEmoticon.setGuid(emoji.getGuid());
                mEmoticon.setEmoCode(emoji.getEmoCode());
                mEmoticon.setEmoText(emoji.getEmoText());
                mEmoticon.setPackage_id(emoji.getPackageId());
                emoticonRequests.add(mEmoticon);
                if (emoticonRequests != null
                        && emoticonRequests.size() > 0) {
                    EmojiEventReporter.report("send",
                            emoticonRequests);
                }
            }
        } else if (SdkConstants.IM_PREFIX_CURRENT.equals("bqmm_cm")) {
            // In bqmm_cm mode the emoji is appended to the edit view; any other prefix ignores the
            // selection.
            BQMMEditView edittext = owner.getEditView();
            if (edittext != null) {
                edittext.appendEmoji(emoji);
            }
        }

	}

	
	@Override
	public void onDelete() {
		BQMMEditView edittext = owner.getEditView();
        if (edittext != null) {
        	// The backspace is delegated to the manager rather than applied here.
        	owner.sendBackspace(edittext);
        }
	}

	@Override
	public void onEmojiInserted(Emoji emoji) {
		BQMMEditView edittext = owner.getEditView();
        if (edittext != null) {
            edittext.insertEmoji(emoji);
        }
	}

	
	@Override
	public void onTextInserted(String text) {
		BQMMEditView edittext = owner.getEditView();
        if (edittext != null) {
            edittext.insertText(text);
        }
	}

}
