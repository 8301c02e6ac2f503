/*
 * Binds a HotItemView to its layout. bind finds avater, avater_mask, bg_cover and name by ID in
 * source, casts each one to its field's type and stores it on the target. The returned unbinder
 * keeps the target until unbind, which clears those four fields and then its own reference.
 */
package com.ixsaza.candy.ui.chatroom.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class HotItemView$$ViewBinder<T extends HotItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    HotItemViewUnbinder<T> unbinder = createUnbinder(target);
    target.avater = finder.castView(finder.findRequiredView(source, R.id.avater, "field 'avater'"), R.id.avater, "field 'avater'");
    target.avaterMask = finder.castView(finder.findRequiredView(source, R.id.avater_mask, "field 'avaterMask'"), R.id.avater_mask, "field 'avaterMask'");
    target.bgCover = finder.castView(finder.findRequiredView(source, R.id.bg_cover, "field 'bgCover'"), R.id.bg_cover, "field 'bgCover'");
    target.name = finder.castView(finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
    return unbinder;
  }

  protected HotItemViewUnbinder<T> createUnbinder(T target) {
    return new HotItemViewUnbinder<T>(target);
  }

  protected static class HotItemViewUnbinder<T extends HotItemView> implements Unbinder {
    private T target;

    protected HotItemViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeat unbind throws, because target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    /**
     * Mirrors the assignments in bind; a new bound field needs a line in both methods.
     */
    protected void unbindFields(T target) {
      target.avater = null;
      target.avaterMask = null;
      target.bgCover = null;
      target.name = null;
    }
  }
}
