/*
 * Butter Knife binder for the chat text row. bind looks up the nickname and content views from the
 * source object and assigns them to the holder. It returns an Unbinder that later nulls both
 * fields. The unbinder is created before the lookups and drops its target reference when unbound.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.BQMMTextView;

public class CRChatComponent$IMViewHolder$$ViewBinder<T extends CRChatComponent.IMViewHolder> implements ViewBinder<T> {

    protected static class BindingUnbinder<T extends CRChatComponent.IMViewHolder> implements Unbinder {
        private T target;

        protected BindingUnbinder(T t) {
            this.target = t;
        }

        @Override
        public final void unbind() {
            // A second unbind throws, because target is set to null after the first one.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        protected void clearFields(T t) {
            t.nickname = null;
            t.content = null;
        }
    }

    @Override
    public Unbinder bind(Finder finder, T t, Object obj) {
        BindingUnbinder<T> unbinder = createUnbinder(t);
        // findRequiredView fails when the layout lacks the id, and castView checks that the found
        // view fits the field's type.
        t.nickname = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.nickname, "field 'nickname'"), R.id.nickname, "field 'nickname'");
        t.content = (BQMMTextView) finder.castView((View) finder.findRequiredView(obj, R.id.content, "field 'content'"), R.id.content, "field 'content'");
        return unbinder;
    }

    protected BindingUnbinder<T> createUnbinder(T t) {
        return new BindingUnbinder<>(t);
    }
}
