/*
 * Binds the six child views of one room row to the holder's fields and returns an unbinder that
 * nulls all six. The six are avater, its lock mask, the title, the online count, the blurred
 * background and the content container. The holder's constructor calls bind once, before any of
 * those fields are read. The unbinder keeps the holder only until its first unbind and throws on
 * any later call.
 */
package com.ixsaza.candy.ui.chatroom;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class RoomLatestFragment$HotAdapter$HotViewHolder$$ViewBinder<T extends RoomLatestFragment.HotAdapter.HotViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    HotViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup passes the resource id and a field description used in the lookup and cast
    // messages. The cast makes sure the layout's view has the widget type declared for that field.
    target.avater = (CircleImageView) finder.castView(finder.findRequiredView(source, R.id.avater, "field 'avater'"), R.id.avater, "field 'avater'");
    target.avaterMask = (CircleImageView) finder.castView(finder.findRequiredView(source, R.id.avater_mask, "field 'avaterMask'"), R.id.avater_mask, "field 'avaterMask'");
    target.name = (TextView) finder.castView(finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
    target.online = (TextView) finder.castView(finder.findRequiredView(source, R.id.online, "field 'online'"), R.id.online, "field 'online'");
    target.blueImageView = (BlueImageView) finder.castView(finder.findRequiredView(source, R.id.blue_bg, "field 'blueImageView'"), R.id.blue_bg, "field 'blueImageView'");
    target.contentParent = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.content_parent, "field 'contentParent'"), R.id.content_parent, "field 'contentParent'");
    return unbinder;
  }

  protected HotViewHolderUnbinder<T> createUnbinder(T target) {
    return new HotViewHolderUnbinder<T>(target);
  }

  protected static class HotViewHolderUnbinder<T extends RoomLatestFragment.HotAdapter.HotViewHolder> implements Unbinder {
    private T target;

    protected HotViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran for this holder, so a repeat call fails instead of
      // silently doing nothing.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      releaseViews(target);
      target = null;
    }

    /**
     * This must mirror bind. Any field added there needs a matching null here, or the holder still
     * points at a view after unbind.
     */
    protected void releaseViews(T target) {
      target.avater = null;
      target.avaterMask = null;
      target.name = null;
      target.online = null;
      target.blueImageView = null;
      target.contentParent = null;
    }
  }
}
