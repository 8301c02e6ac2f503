/*
 * Binds a HotHeader to its layout. bind looks up first, second and space_parent by ID in source,
 * casts them and stores them on the target. It returns an unbinder that later sets those three
 * fields back to null.
 */
package com.ixsaza.candy.ui.chatroom.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class HotHeader$$ViewBinder<T extends HotHeader> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    HotHeaderUnbinder<T> unbinder = createUnbinder(target);
    target.first = finder.castView(finder.findRequiredView(source, R.id.first, "field 'first'"), R.id.first, "field 'first'");
    target.second = finder.castView(finder.findRequiredView(source, R.id.second, "field 'second'"), R.id.second, "field 'second'");
    target.spaceParent = finder.castView(finder.findRequiredView(source, R.id.space_parent, "field 'spaceParent'"), R.id.space_parent, "field 'spaceParent'");
    return unbinder;
  }

  protected HotHeaderUnbinder<T> createUnbinder(T target) {
    return new HotHeaderUnbinder<T>(target);
  }

  protected static class HotHeaderUnbinder<T extends HotHeader> implements Unbinder {
    private T target;

    protected HotHeaderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Only one unbind is allowed. target is set to null after the fields are cleared, so a
      // repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    /**
     * Keep in step with bind, which assigns the same three fields.
     */
    protected void unbindFields(T target) {
      target.first = null;
      target.second = null;
      target.spaceParent = null;
    }
  }
}
