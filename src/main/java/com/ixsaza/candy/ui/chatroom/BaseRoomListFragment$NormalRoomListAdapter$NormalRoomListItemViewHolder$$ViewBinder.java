/*
 * Looks up six views by id in a list row and stores them, cast to their field types, in the row
 * holder's fields. It then returns an unbinder that clears those same fields. bind must run before
 * the holder touches its views, and each unbinder may unbind only once.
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

public class BaseRoomListFragment$NormalRoomListAdapter$NormalRoomListItemViewHolder$$ViewBinder<T extends BaseRoomListFragment.NormalRoomListAdapter.NormalRoomListItemViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        Unbinder unbinder = createUnbinder(target);
        View view;
        // Every id goes through findRequiredView, so a layout missing any of these six views fails
        // here instead of leaving a field null; the quoted field name labels that failure.
        view = finder.findRequiredView(source, R.id.avater, "field 'avater'");
        target.avater = finder.castView(view, R.id.avater, "field 'avater'");
        view = finder.findRequiredView(source, R.id.avater_mask, "field 'avaterMask'");
        target.avaterMask = finder.castView(view, R.id.avater_mask, "field 'avaterMask'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.online, "field 'online'");
        target.online = finder.castView(view, R.id.online, "field 'online'");
        view = finder.findRequiredView(source, R.id.blue_bg, "field 'blueImageView'");
        target.blueImageView = finder.castView(view, R.id.blue_bg, "field 'blueImageView'");
        view = finder.findRequiredView(source, R.id.content_parent, "field 'contentParent'");
        target.contentParent = finder.castView(view, R.id.content_parent, "field 'contentParent'");
        return unbinder;
    }

    /**
     * A subclass can override this to return its own HolderUnbinder subclass, for example one
     * whose clearFields also nulls extra fields.
     */
    protected HolderUnbinder<T> createUnbinder(T target) {
        return new HolderUnbinder<T>(target);
    }

    protected static class HolderUnbinder<T extends BaseRoomListFragment.NormalRoomListAdapter.NormalRoomListItemViewHolder> implements Unbinder {

        private T target;

        protected HolderUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is nulled after clearing, so a second unbind on the same unbinder throws
            // instead of clearing again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }

        /**
         * Nulls exactly the six fields that bind sets; a field added to bind has to be added here
         * as well.
         */
        protected void clearFields(T target) {
            target.avater = null;
            target.avaterMask = null;
            target.name = null;
            target.online = null;
            target.blueImageView = null;
            target.contentParent = null;

        }
    }
}
