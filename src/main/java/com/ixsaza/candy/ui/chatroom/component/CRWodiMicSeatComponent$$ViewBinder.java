/*
 * Butter Knife binder for CRWodiMicSeatComponent. bind finds the required chatroom_mic_component
 * view in the source and casts it into the target's micView field. It returns an unbinder that
 * holds the target until unbind nulls that field; a second unbind call throws.
 */
package com.ixsaza.candy.ui.chatroom.component;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRWodiMicSeatComponent$$ViewBinder<T extends CRWodiMicSeatComponent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    target.micView = finder.castView(finder.findRequiredView(source, R.id.chatroom_mic_component, "field 'micView'"), R.id.chatroom_mic_component, "field 'micView'");
    return unbinder;
  }

  /**
   * Kept as an overridable factory so a subclass binder can return an unbinder that also clears
   * its own fields.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends CRWodiMicSeatComponent> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Dropping the target reference is what makes the null check above reject a repeated unbind.
      this.target = null;
    }

    protected void clearFields(T target) {
      target.micView = null;
    }
  }
}
