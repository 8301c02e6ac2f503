/*
 * Keeps one FeatureHandler per Feature in a map and runs those handlers over text. getInstance
 * lazily creates a shared instance, although the constructor is also public. applyFeatures runs
 * the handlers for a caller-chosen list and returns the spannable. render and renderWithTag run
 * every stored handler and return nothing. Listeners are set or cleared on the stored handler for
 * one feature.
 */
package com.ixsaza.framework.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichTextManager {

    public static final String TAG = RichTextManager.class.getSimpleName();

    public static enum Feature {
        EMOTICON(0),
        NUMBER(1);

        private Feature(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        private int value;
    }

    private static RichTextManager instance;

    private Map<Feature, FeatureHandler> handlers;

    /**
     * synchronized makes the null check and the creation one step, so concurrent first calls get
     * the same instance.
     */
    public static synchronized RichTextManager getInstance() {
        if (null == instance) {
            instance = new RichTextManager();
        }
        return instance;
    }

    public RichTextManager() {
        handlers = new HashMap<Feature, FeatureHandler>();
    }

    public FeatureHandler getHandler(Feature feature) {
        return handlers.get(feature);
    }

    public Spannable applyFeatures(Context context, CharSequence text, List<Feature> features) {
        Spannable spannable;

        // A Spannable argument is used as is, so handlers change the caller's object in place. Any
        // other text is copied into a new SpannableString.
        if (text instanceof Spannable) {
            spannable = (Spannable) text;
        } else {
            spannable = new SpannableString(text);
        }

        // Features with no stored handler are skipped. The size limit passed is Integer.MAX_VALUE,
        // the same value render substitutes for a non-positive size.
        for (Feature feature : features) {
            FeatureHandler handler = handlers.get(feature);
            if (null != handler) {
                handler.apply(context, spannable, Integer.MAX_VALUE);
            }
        }

        return spannable;
    }

    public void render(Context context, CharSequence text, int textSize) {
        renderWithTag(context, text, textSize, null);
    }

    public void renderWithTag(Context context, CharSequence text, int textSize, Object tag) {
        Spannable spannable;

        if (text instanceof Spannable) {
            spannable = (Spannable) text;
        } else {
            spannable = new SpannableString(text);
        }

        // Handlers run in HashMap iteration order, which need not follow the enum order.
        for (Map.Entry<Feature, FeatureHandler> entry : handlers.entrySet()) {
            FeatureHandler handler = entry.getValue();
            int textSizeLimit = textSize;
            // For example, textSize 0 or -1 becomes Integer.MAX_VALUE, while 32 is passed through
            // unchanged.
            if (textSizeLimit <= 0) {
                textSizeLimit = Integer.MAX_VALUE;
            }
            // A null tag selects apply; any other tag goes to applyWithTag.
            if (null == tag) {
                handler.apply(context, spannable, textSizeLimit);
            } else {
                handler.applyWithTag(context, spannable, textSizeLimit, tag);
            }
        }
    }

    /**
     * Does nothing when the feature has no handler; clearListener below behaves the same way.
     */
    public void setListener(Feature feature, FeatureHandler.Listener listener) {
        FeatureHandler handler = handlers.get(feature);
        if (null != handler) {
            handler.setListener(listener);
        }
    }

    public void clearListener(Feature feature) {
        FeatureHandler handler = handlers.get(feature);
        if (null != handler) {
            handler.setListener(null);
        }
    }

}
