/*
 * Fills the seven view fields of a circle-room list row holder from its item view, and returns an
 * Unbinder that later nulls them. bind looks up each id through the Finder, casts the view to the
 * field's declared type and stores it on the target. The returned Binding keeps the target until
 * unbind clears those same fields. The holder's constructor runs this through ButterKnife.bind, so
 * the fields are set before any row is bound.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class RoomCircleFragment$CircleRoomListAdapter$CircleRoomListItemViewHolder$$ViewBinder<T extends RoomCircleFragment.CircleRoomListAdapter.CircleRoomListItemViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The Binding is made first so it can be returned once every field is set. createBinding is a
    // protected hook, so a subclass can supply its own Binding.
    Binding<T> binding = createBinding(target);
    View view;
    // findRequiredView fails the whole bind if the layout lacks this id, and the message string
    // names the field in that error.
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
    view = finder.findRequiredView(source, R.id.followers_parent, "field 'followersParent'");
    target.followersParent = finder.castView(view, R.id.followers_parent, "field 'followersParent'");
    return binding;
  }

  protected Binding<T> createBinding(T target) {
    return new Binding<T>(target);
  }

  protected static class Binding<T extends RoomCircleFragment.CircleRoomListAdapter.CircleRoomListItemViewHolder> implements Unbinder {
    private T target;

    protected Binding(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws instead of passing silently, because the target is dropped after
      // the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * This must null the same fields that bind sets, so a field added to the holder needs a line
     * in both places.
     */
    protected void clearFields(T target) {
      target.avater = null;
      target.avaterMask = null;
      target.name = null;
      target.online = null;
      target.blueImageView = null;
      target.contentParent = null;
      target.followersParent = null;
    }
  }
}
