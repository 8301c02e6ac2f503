/*
 * Connects four mic-seat views to the target's onClick. bind finds each required view by id,
 * installs a debouncing click listener that forwards the clicked view, and records the view in the
 * returned BindingHolder. No field on the target is assigned, so unbinding only removes the four
 * listeners. The holder allows a single unbind, and a second call throws.
 */
package com.ixsaza.candy.ui.chatroom.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRDGMicSeatComponent$$ViewBinder<T extends CRDGMicSeatComponent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    CRDGMicSeatComponent$$ViewBinder.BindingHolder bindingHolder = createHolder(target);
    View view;
    // The description names only the method, because no field is bound for this id.
    view = finder.findRequiredView(source, R.id.micseat_zero, "method 'onClick'");
    bindingHolder.zeroSeatView = view;
    // Each listener forwards the clicked view unchanged, so the target tells the seats apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.micseat_one, "method 'onClick'");
    bindingHolder.oneSeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.micseat_two, "method 'onClick'");
    bindingHolder.twoSeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.micseat_three, "method 'onClick'");
    bindingHolder.threeSeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return bindingHolder;
  }

  protected CRDGMicSeatComponent$$ViewBinder.BindingHolder createHolder(T target) {
    return new CRDGMicSeatComponent$$ViewBinder.BindingHolder(target);
  }

  protected static class BindingHolder<T extends CRDGMicSeatComponent> implements Unbinder {
    private T target;

    View zeroSeatView;

    View oneSeatView;

    View twoSeatView;

    View threeSeatView;

    protected BindingHolder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so any repeat call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    protected void unbindViews(T target) {
      // Listeners are cleared through the holder's stored views. The target's own fields are left
      // untouched because none were set.
      zeroSeatView.setOnClickListener(null);
      oneSeatView.setOnClickListener(null);
      twoSeatView.setOnClickListener(null);
      threeSeatView.setOnClickListener(null);
    }
  }
}
