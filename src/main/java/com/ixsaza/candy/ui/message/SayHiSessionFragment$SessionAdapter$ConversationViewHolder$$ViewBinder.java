/*
 * Binds the seven child views of one session row onto a ConversationViewHolder. Each is looked up
 * by id in the row view and cast to its field type, so a missing id or a wrong view type fails at
 * bind time rather than later in ConversationViewHolder.bind. The holder's constructor binds
 * itself against its own item view, and each bind call creates a new UnbinderImpl, so every holder
 * gets its own Unbinder. That Unbinder keeps the holder until unbind, which nulls the same seven
 * fields and then drops the holder. Calling unbind twice throws IllegalStateException.
 */
package com.ixsaza.candy.ui.message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class SayHiSessionFragment$SessionAdapter$ConversationViewHolder$$ViewBinder<T extends SayHiSessionFragment.SessionAdapter.ConversationViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        UnbinderImpl<T> unbinder = createUnbinder(target);
        target.avater = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.avater, "field 'avater'"), R.id.avater, "field 'avater'");
        target.firstText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.first_text, "field 'firstText'"), R.id.first_text, "field 'firstText'");
        target.stamp = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.stamp, "field 'stamp'"), R.id.stamp, "field 'stamp'");
        target.firstContent = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.first_content, "field 'firstContent'"), R.id.first_content, "field 'firstContent'");
        target.secondText = (BQMMTextView) finder.castView((View) finder.findRequiredView(source, R.id.second_text, "field 'secondText'"), R.id.second_text, "field 'secondText'");
        target.unread = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.unread, "field 'unread'"), R.id.unread, "field 'unread'");
        target.contentPrefix = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.content_prefix, "field 'contentPrefix'"), R.id.content_prefix, "field 'contentPrefix'");
        return unbinder;
    }

    protected UnbinderImpl<T> createUnbinder(T target) {
        return new UnbinderImpl<>(target);
    }

    /**
     * Typed to the holder class so clearFields can reach its package-visible fields; a subclass
     * can override clearFields to null extra fields.
     */
    protected static class UnbinderImpl<T extends SayHiSessionFragment.SessionAdapter.ConversationViewHolder> implements Unbinder {
        private T target;

        protected UnbinderImpl(T target) {
            this.target = target;
        }

        @Override // butterknife.Unbinder
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        /**
         * Mirrors the seven assignments in bind; a field added there without a matching line here
         * would keep its view after unbind.
         */
        protected void clearFields(T target) {
            target.avater = null;
            target.firstText = null;
            target.stamp = null;
            target.firstContent = null;
            target.secondText = null;
            target.unread = null;
            target.contentPrefix = null;
        }
    }
}
