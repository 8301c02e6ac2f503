/*
 * Connects a DrawGuessView to the views inflated into it. bind looks up each required view by id
 * and casts it into the matching field of the target. For the five clickable views it also
 * installs a listener that forwards to the target's onClick. Those five views are kept in a
 * DrawGuessBindings object, which bind returns. Calling unbind on it later removes the listeners
 * and nulls every field, and that can be done only once.
 */
package com.ixsaza.candy.ui.chatroom.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

/**
 * The bound on T lets this one binder serve DrawGuessView or any subclass of it.
 */
public class DrawGuessView$$ViewBinder<T extends com.ixsaza.candy.ui.chatroom.view.DrawGuessView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The bindings object is created first so each clickable view can be stored in it as soon
        // as it is found, before its listener is attached.
        DrawGuessBindings<T> bindings = createBinding(target);

        // Field definitions.
        target.dgDrawboard = finder.castView(finder.findRequiredView(source, R.id.dg_drawboard, "field 'dgDrawboard'"), R.id.dg_drawboard, "field 'dgDrawboard'");
        target.dgTitle = finder.castView(finder.findRequiredView(source, R.id.dg_title, "field 'dgTitle'"), R.id.dg_title, "field 'dgTitle'");
        // If the id is not in the inflated layout, findRequiredView fails with this description in
        // its message. The raw View is kept in a local because it is used three times: for the
        // field, for later unbinding and for the listener.
        View crOpView = finder.findRequiredView(source, R.id.dg_cr_op, "field 'dgCrOp' and method 'onClick'");
        target.dgCrOp = finder.castView(crOpView, R.id.dg_cr_op, "field 'dgCrOp'");
        bindings.opView = crOpView;
        // DebouncingOnClickListener filters a burst of repeated clicks so the target sees one. All
        // five listeners call the same target.onClick, which tells the buttons apart by view id.
        crOpView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View crColorView = finder.findRequiredView(source, R.id.dg_cr_color, "field 'dgCrColor' and method 'onClick'");
        target.dgCrColor = finder.castView(crColorView, R.id.dg_cr_color, "field 'dgCrColor'");
        bindings.colorView = crColorView;
        crColorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View crCleanView = finder.findRequiredView(source, R.id.dg_cr_clean, "field 'dgCrClean' and method 'onClick'");
        target.dgCrClean = finder.castView(crCleanView, R.id.dg_cr_clean, "field 'dgCrClean'");
        bindings.cleanView = crCleanView;
        crCleanView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are only looked up and cast. Nothing about them goes into
        // the bindings, because unbinding them only needs the field nulled.
        target.dgCrParent = finder.castView(finder.findRequiredView(source, R.id.dg_cr_parent, "field 'dgCrParent'"), R.id.dg_cr_parent, "field 'dgCrParent'");
        target.dgTips = finder.castView(finder.findRequiredView(source, R.id.dg_tips, "field 'dgTips'"), R.id.dg_tips, "field 'dgTips'");
        target.dgShifuWorks = finder.castView(finder.findRequiredView(source, R.id.dg_shifu_works, "field 'dgShifuWorks'"), R.id.dg_shifu_works, "field 'dgShifuWorks'");
        target.dgOwnerResult = finder.castView(finder.findRequiredView(source, R.id.dg_owner_result, "field 'dgOwnerResult'"), R.id.dg_owner_result, "field 'dgOwnerResult'");
        target.dgColorPanel = finder.castView(finder.findRequiredView(source, R.id.dg_color_panel, "field 'dgColorPanel'"), R.id.dg_color_panel, "field 'dgColorPanel'");
        View giftTtView = finder.findRequiredView(source, R.id.dg_gift_tt, "field 'dgGiftTt' and method 'onClick'");
        target.dgGiftTt = finder.castView(giftTtView, R.id.dg_gift_tt, "field 'dgGiftTt'");
        bindings.giftTtView = giftTtView;
        giftTtView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View giftJdView = finder.findRequiredView(source, R.id.dg_gift_jd, "field 'dgGiftJd' and method 'onClick'");
        target.dgGiftJd = finder.castView(giftJdView, R.id.dg_gift_jd, "field 'dgGiftJd'");
        bindings.giftJdView = giftJdView;
        giftJdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.dgResultGift = finder.castView(finder.findRequiredView(source, R.id.dg_result_gift, "field 'dgResultGift'"), R.id.dg_result_gift, "field 'dgResultGift'");
        target.dgNotdrawTips = finder.castView(finder.findRequiredView(source, R.id.dg_notdraw_tips, "field 'dgNotdrawTips'"), R.id.dg_notdraw_tips, "field 'dgNotdrawTips'");

        // The caller keeps this Unbinder, and it holds a reference to the target until unbind is
        // called.
        return bindings;
    }

    /**
     * This is an overridable hook: a subclass binder can return its own bindings subclass with
     * extra views to clear.
     */
    protected DrawGuessBindings<T> createBinding(T target) {
        return new DrawGuessBindings<T>(target);
    }

    /**
     * Holds the target and the five views that received listeners. Those views are the only ones
     * that need more than a field reset on unbind.
     */
    protected static class DrawGuessBindings<T_ extends com.ixsaza.candy.ui.chatroom.view.DrawGuessView> implements Unbinder {
        /**
         * These fields are written directly by bind, and each is non-null once bind returns, which
         * clearViews relies on.
         */
        View opView;

        View colorView;

        View cleanView;

        View giftTtView;

        View giftJdView;

        /**
         * Non-null from construction until the first unbind; null marks these bindings as already
         * spent.
         */
        private T_ target;

        protected DrawGuessBindings(T_ target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // By the second call the fields are already cleared, so a repeat unbind is rejected
            // with an exception rather than passing silently.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            clearViews(target);
            // The target is dropped after clearing so this object no longer keeps the view
            // reachable.
            target = null;
        }

        /**
         * Each listener has to be removed because it captures the target. Otherwise a view could
         * still call onClick on a target whose fields are now null.
         */
        protected void clearViews(T_ target) {
            // Field unbinding
            target.dgDrawboard = null;
            target.dgTitle = null;
            // Listeners are removed through the stored views rather than the target's fields,
            // because each field is set to null right after.
            opView.setOnClickListener(null);
            target.dgCrOp = null;
            colorView.setOnClickListener(null);
            target.dgCrColor = null;
            cleanView.setOnClickListener(null);
            target.dgCrClean = null;
            target.dgCrParent = null;
            target.dgTips = null;
            target.dgShifuWorks = null;
            target.dgOwnerResult = null;
            target.dgColorPanel = null;
            giftTtView.setOnClickListener(null);
            target.dgGiftTt = null;
            giftJdView.setOnClickListener(null);
            target.dgGiftJd = null;
            target.dgResultGift = null;
            target.dgNotdrawTips = null;
        }
    }
}
