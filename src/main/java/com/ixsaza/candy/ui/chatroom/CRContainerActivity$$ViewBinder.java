/*
 * Binds the five annotated views of CRContainerActivity and later clears them. bind looks up each
 * required view by id in the source, casts it to the field's type and stores it on the target. It
 * returns an unbinder that holds the target until unbind nulls those same five fields.
 * createUnbinder is the single place that builds that unbinder, so a subclass can return its own.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.ChatRoomTopbar;
import com.ixsaza.framework.ui.common.FixedViewPager;
import com.ixsaza.framework.ui.widget.TouchFrameLayout;

public class CRContainerActivity$$ViewBinder<T extends CRContainerActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        ActivityUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView takes the field description so a failed lookup can name the field;
        // castView then checks the view against the declared type before it is assigned.
        target.parent = (TouchFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.parent, "field 'parent'"), R.id.parent, "field 'parent'");
        target.avaterBg = (BlueImageView) finder.castView((View) finder.findRequiredView(source, R.id.chatroom_avater_bg, "field 'avaterBg'"), R.id.chatroom_avater_bg, "field 'avaterBg'");
        target.topbar = (ChatRoomTopbar) finder.castView((View) finder.findRequiredView(source, R.id.chatroom_topbar, "field 'topbar'"), R.id.chatroom_topbar, "field 'topbar'");
        target.viewPager = (FixedViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'"), R.id.viewpager, "field 'viewPager'");
        target.contentParent = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.content_parent, "field 'contentParent'"), R.id.content_parent, "field 'contentParent'");
        return unbinder;
    }

    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<>(target);
    }

    protected static class ActivityUnbinder<T extends CRContainerActivity> implements Unbinder {
        private T target;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind finds target already nulled and throws, so each unbinder clears its
            // fields only once.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        /**
         * Must null exactly the fields that bind assigned; a view added to bind but not here would
         * stay referenced after unbind.
         */
        protected void clearFields(T target) {
            target.parent = null;
            target.avaterBg = null;
            target.topbar = null;
            target.viewPager = null;
            target.contentParent = null;
        }
    }
}
