/*
 * Binds the two views MessageSqureFragment reads from its inflated layout, topbar and
 * squareViewpager, and returns an Unbinder that later nulls them. bind creates the UnbinderImpl
 * first. It then looks up each id as a required view, which fails at bind time if the id is
 * absent, and casts the view to the field's type. unbind works only once: a second call finds the
 * target already cleared and throws IllegalStateException.
 */
package com.ixsaza.candy.ui.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.TabLayoutTopbar;
import com.ixsaza.candy.ui.common.widget.NoScrollViewPager;

public class MessageSqureFragment$$ViewBinder<T extends MessageSqureFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        UnbinderImpl<T> unbinder = createUnbinder(target);
        target.topbar = (TabLayoutTopbar) finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
        target.squareViewpager = (NoScrollViewPager) finder.castView((View) finder.findRequiredView(source, R.id.square_viewpager, "field 'squareViewpager'"), R.id.square_viewpager, "field 'squareViewpager'");
        return unbinder;
    }

    /**
     * Protected so a subclass binder can supply an UnbinderImpl whose clearFields nulls more
     * fields.
     */
    protected UnbinderImpl<T> createUnbinder(T target) {
        return new UnbinderImpl<>(target);
    }

    protected static class UnbinderImpl<T extends MessageSqureFragment> implements Unbinder {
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

        protected void clearFields(T target) {
            target.topbar = null;
            target.squareViewpager = null;
        }
    }
}
