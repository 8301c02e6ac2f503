/*
 * Connects the six views of one hot-room row to the holder's fields and gives back an unbinder
 * that releases them. bind takes each view from the row by its layout id, casts it to the field's
 * widget type and assigns it. HolderUnbinder keeps the holder until unbind, then sets every field
 * bound here back to null and drops its reference, so a second unbind throws.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class RoomHotFragment$HotAdapter$HotViewHolder$$ViewBinder<T extends RoomHotFragment.HotAdapter.HotViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder exists before the first lookup, so createUnbinder overrides always see the
        // same holder that bind fills.
        HolderUnbinder<T> unbinder = createUnbinder(target);
        // Each field follows the same pattern: the lookup fails with the quoted field name when
        // the id is missing, and the cast fails the same way when the view has another type.
        target.avater = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.avater, "field 'avater'"), R.id.avater, "field 'avater'");
        target.avaterMask = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.avater_mask, "field 'avaterMask'"), R.id.avater_mask, "field 'avaterMask'");
        target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
        target.online = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.online, "field 'online'"), R.id.online, "field 'online'");
        // The blue_bg view is stored as a BlueImageView, which is where the row later draws its
        // blurred background.
        target.blueImageView = (BlueImageView) finder.castView((View) finder.findRequiredView(source, R.id.blue_bg, "field 'blueImageView'"), R.id.blue_bg, "field 'blueImageView'");
        target.contentParent = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.content_parent, "field 'contentParent'"), R.id.content_parent, "field 'contentParent'");
        return unbinder;
    }

    /**
     * Protected hook, so a subclass binder can supply an unbinder that clears more fields.
     */
    protected HolderUnbinder<T> createUnbinder(T target) {
        return new HolderUnbinder<>(target);
    }

    protected static class HolderUnbinder<T extends RoomHotFragment.HotAdapter.HotViewHolder> implements Unbinder {
        private T target;

        protected HolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Guards against a double unbind, which would otherwise pass null to unbindFields.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbindFields(this.target);
            this.target = null;
        }

        /**
         * Clears exactly the six fields that bind assigned, which lets the row views be released
         * with the holder.
         */
        protected void unbindFields(T target) {
            target.avater = null;
            target.avaterMask = null;
            target.name = null;
            target.online = null;
            target.blueImageView = null;
            target.contentParent = null;
        }
    }
}
