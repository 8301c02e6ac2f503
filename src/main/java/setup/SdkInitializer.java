package setup;

import android.content.Context;

import emoji.EmojiManager;

/**
 * The last step of the sticker SDK's own start-up, once its settings and database are open: marks
 * the SDK ready (EmojiManager.isReady).
 */
public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init(Context context) {
        EmojiManager.getInstance().setReady(true);
    }
}
