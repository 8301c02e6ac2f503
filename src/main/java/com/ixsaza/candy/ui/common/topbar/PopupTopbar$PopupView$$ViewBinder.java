/*
 * Generated view binding for PopupView. bind finds the required popup_list view in the source,
 * casts it to RecyclerView and stores it in the target's popupList field. It then returns an
 * unbinder that keeps the target until unbind, when that field is cleared. unbind may run only
 * once.
 */
package com.ixsaza.candy.ui.common.topbar;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class PopupTopbar$PopupView$$ViewBinder<T extends PopupTopbar.PopupView> implements ViewBinder<T> {
              @Override
              public Unbinder bind(final Finder finder, final T target, Object source) {
                // The unbinder is made before the lookup, so a subclass that overrides
                // createUnbinder supplies its own clearing for the same target.
                PopupViewUnbinder<T> unbinder = createUnbinder(target);
                View view;
                view = finder.findRequiredView(source, R.id.popup_list, "field 'popupList'");
                target.popupList = (RecyclerView) finder.castView(view, R.id.popup_list, "field 'popupList'");
                return unbinder;
              }

              protected PopupViewUnbinder<T> createUnbinder(T target) {
                return new PopupViewUnbinder<>(target);
              }

              protected static class PopupViewUnbinder<T extends PopupTopbar.PopupView> implements Unbinder {
                private T target;

                protected PopupViewUnbinder(T target) {
                  this.target = target;
                }

                @Override
                public final void unbind() {
                  // A second unbind finds target already null and throws, so each binding is
                  // cleared at most once.
                  if (target == null) throw new IllegalStateException("Bindings already cleared.");
                  unbindTarget(target);
                  target = null;
                }

                protected void unbindTarget(T target) {
                  target.popupList = null;
                }
              }
            }
