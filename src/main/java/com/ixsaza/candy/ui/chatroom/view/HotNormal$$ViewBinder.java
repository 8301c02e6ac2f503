/*
 * Binds a HotNormal to its layout. bind finds the first, second and third tiles by ID in source,
 * casts them to the field type and stores them on the target. It then returns an unbinder that
 * later sets all three fields back to null.
 */
package com.ixsaza.candy.ui.chatroom.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class HotNormal$$ViewBinder<T extends HotNormal> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    HotNormalUnbinder<T> unbinder = createUnbinder(target);
    target.first = finder.castView(finder.findRequiredView(source, R.id.first, "field 'first'"), R.id.first, "field 'first'");
    target.second = finder.castView(finder.findRequiredView(source, R.id.second, "field 'second'"), R.id.second, "field 'second'");
    target.third = finder.castView(finder.findRequiredView(source, R.id.third, "field 'third'"), R.id.third, "field 'third'");
    return unbinder;
  }

  protected HotNormalUnbinder<T> createUnbinder(T target) {
    return new HotNormalUnbinder<T>(target);
  }

  protected static class HotNormalUnbinder<T extends HotNormal> implements Unbinder {
    private T target;

    protected HotNormalUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind works only once; target is cleared afterwards, so a repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    /**
     * The fields here must match those assigned in bind.
     */
    protected void unbindFields(T target) {
      target.first = null;
      target.second = null;
      target.third = null;
    }
  }
}
