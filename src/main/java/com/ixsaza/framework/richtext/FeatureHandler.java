package com.ixsaza.framework.richtext;

import android.content.Context;
import android.text.Spannable;

/**
 * One rich-text feature (see RichTextManager.Feature): it marks up a Spannable in place.
 */
public abstract class FeatureHandler {

    /**
     * Told about the feature's items; what it hears is up to each handler.
     */
    public interface Listener {
    }

    protected Listener listener;

    /**
     * Applies the feature to the text; textSizeLimit caps the size of what it draws.
     */
    public abstract void apply(Context context, Spannable text, int textSizeLimit);

    /**
     * Like apply, for text that carries a tag; handlers that keep no tag just apply.
     */
    public void applyWithTag(Context context, Spannable text, int textSizeLimit, Object tag) {
        apply(context, text, textSizeLimit);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
