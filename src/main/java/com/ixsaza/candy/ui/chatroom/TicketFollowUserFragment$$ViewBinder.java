/*
 * Binds the follow container and the comment field of TicketFollowUserFragment, and returns an
 * Unbinder that nulls both. The fragment's onCreateView runs this through ButterKnife.bind.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class TicketFollowUserFragment$$ViewBinder<T extends TicketFollowUserFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    Binding<T> binding = createBinding(target);
    View view;
    // Both ids are required; if the layout lacks either one, bind fails with a message naming the
    // field.
    view = finder.findRequiredView(source, R.id.follow_fragment, "field 'followFragment'");
    target.followFragment = finder.castView(view, R.id.follow_fragment, "field 'followFragment'");
    view = finder.findRequiredView(source, R.id.ticket_comment, "field 'ticketComment'");
    target.ticketComment = finder.castView(view, R.id.ticket_comment, "field 'ticketComment'");
    return binding;
  }

  protected Binding<T> createBinding(T target) {
    return new Binding<T>(target);
  }

  protected static class Binding<T extends TicketFollowUserFragment> implements Unbinder {
    private T target;

    protected Binding(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding twice throws, because the target reference is dropped after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.followFragment = null;
      target.ticketComment = null;
    }
  }
}
