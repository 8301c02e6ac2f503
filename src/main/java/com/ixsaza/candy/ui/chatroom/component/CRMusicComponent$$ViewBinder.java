/*
 * Connects the music component's view pager and tab indicator to the views with matching ids in
 * its inflated layout, casting each to its field type. It returns an unbinder that later nulls
 * both fields. Each unbinder works once, because unbind clears its stored target after releasing
 * the views.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.framework.ui.common.FixedViewPager;
import com.ixsaza.framework.ui.customtablayout.CustomTabLayout;

public class CRMusicComponent$$ViewBinder<T extends CRMusicComponent> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        View view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = (FixedViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = (View) finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = (CustomTabLayout) finder.castView(view, R.id.indicator, "field 'indicator'");
        return unbinder;
    }

    /**
     * Protected, so a subclass can return an unbinder that also releases fields of its own.
     */
    protected ComponentUnbinder<T> createUnbinder(T target) {
        return new ComponentUnbinder(target);
    }

    protected static class ComponentUnbinder<T extends CRMusicComponent> implements Unbinder {
        private T target;

        protected ComponentUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran, so a second call throws instead of releasing
            // the views again.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseViews(this.target);
            this.target = null;
        }

        protected void releaseViews(T target) {
            target.viewpager = null;
            target.indicator = null;
        }
    }
}
