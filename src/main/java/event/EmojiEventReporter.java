package event;

import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import emoji.EmojiDatabase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records what the user did with emojis (e.g. "send") as usage events, one per emoji, in the
 * event table; EmojiManager's scheduled upload sends them later.
 */
public final class EmojiEventReporter {

    private EmojiEventReporter() {
    }

    public static void report(String action, List<Emoticon> emoticons) {
        long now = System.currentTimeMillis();
        EmojiDatabase db = EmojiDatabase.getInstance();
        for (Emoticon emoticon : emoticons) {
            JSONObject param = new JSONObject();
            try {
                param.put("emoji_id", emoticon.getGuid());
                param.put("emoji_code", emoticon.getEmoCode());
                param.put("emoji_text", emoticon.getEmoText());
                param.put("package_id", emoticon.getPackage_id());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            db.saveEvent(new BQMMEvent(action, "emoji", now, param.toString()));
        }
    }
}
