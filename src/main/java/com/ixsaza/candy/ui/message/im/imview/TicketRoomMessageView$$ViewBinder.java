/*
 * Wires the five ticket-room widgets of a TicketRoomMessageView into its package-visible fields
 * and returns an unbinder that clears them again. bind looks up each id under source, casts the
 * view to the field's widget type and assigns it. createUnbinder captures the target first, so the
 * returned object releases exactly those five fields. senderStatus is not handled here.
 */
package com.ixsaza.candy.ui.message.im.imview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class TicketRoomMessageView$$ViewBinder<T extends TicketRoomMessageView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup. If a required id is missing or has the wrong
        // type, findRequiredView or castView throws. Fields assigned before that point stay set,
        // and no unbinder is returned.
        TicketRoomViewUnbinder<T> unbinder = createUnbinder(target);
        target.blueBg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.blue_bg, "field 'blueBg'"), R.id.blue_bg, "field 'blueBg'");
        target.avater = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.avater, "field 'avater'"), R.id.avater, "field 'avater'");
        target.roomName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.room_name, "field 'roomName'"), R.id.room_name, "field 'roomName'");
        target.roomOnline = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.room_online, "field 'roomOnline'"), R.id.room_online, "field 'roomOnline'");
        target.messageViewTicketRoomContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.message_view_ticket_room_container, "field 'messageViewTicketRoomContainer'"), R.id.message_view_ticket_room_container, "field 'messageViewTicketRoomContainer'");
        return unbinder;
    }

    /**
     * This is a protected hook, so a binder for a subclass can return an unbinder that also clears
     * that subclass's own fields.
     */
    protected TicketRoomViewUnbinder<T> createUnbinder(T target) {
        return new TicketRoomViewUnbinder<>(target);
    }

    protected static class TicketRoomViewUnbinder<T extends TicketRoomMessageView> implements Unbinder {
        private T target;

        protected TicketRoomViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Nulling target after release makes unbind one-shot, so a second call reaches this
            // check and throws.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            releaseViews(this.target);
            this.target = null;
        }

        protected void releaseViews(T target) {
            target.blueBg = null;
            target.avater = null;
            target.roomName = null;
            target.roomOnline = null;
            target.messageViewTicketRoomContainer = null;
        }
    }
}
