/*
 * Connects the title, result list and OK button fields of DrawguessResultDialogFragment to its
 * layout, and routes OK clicks to the fragment's onClick. The binding keeps the clicked view so
 * that unbind can detach the listener as well as clear the fields; unbind works only once.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class DrawguessResultDialogFragment$$ViewBinder<T extends DrawguessResultDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Binding<T> binding = createBinding(target);
    target.dgTitle = finder.castView(finder.findRequiredView(source, R.id.dg_title, "field 'dgTitle'"), R.id.dg_title, "field 'dgTitle'");
    target.dgResultList = finder.castView(finder.findRequiredView(source, R.id.dg_result_list, "field 'dgResultList'"), R.id.dg_result_list, "field 'dgResultList'");
    View view;
    // One lookup serves both the field and the click handler, so the error description names both.
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    binding.clickTarget = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first
    // click's reset has run, so a double tap dismisses only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return binding;
  }

  protected Binding<T> createBinding(T target) {
    return new Binding<T>(target);
  }

    protected static class Binding<T extends DrawguessResultDialogFragment> implements Unbinder {
    private T target;

      View clickTarget;

    protected Binding(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      target.dgTitle = null;
      target.dgResultList = null;
      // The listener is removed before the fields are nulled, so the button no longer calls back
      // into the fragment after unbind.
      clickTarget.setOnClickListener(null);
      target.btnOk = null;
    }
  }
}
