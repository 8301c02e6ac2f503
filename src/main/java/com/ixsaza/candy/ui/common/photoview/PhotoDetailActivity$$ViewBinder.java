package com.ixsaza.candy.ui.common.photoview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.framework.ui.common.FixedViewPager;

/**
 * Binds the views of {@link PhotoDetailActivity}.
 */
public class PhotoDetailActivity$$ViewBinder<T extends PhotoDetailActivity>
    implements ViewBinder<T> {
  /**
   * findRequiredView fails if a view id is missing from the layout. So both fields are non-null
   * once bind returns.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    return unbinder;
  }

  /** Creates a new {@link BindingUnbinder} for the target. */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  /** An {@link Unbinder} which runs {@link #clearFields} on the target that was bound. */
  protected static class BindingUnbinder<T extends PhotoDetailActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding can happen only once. A second call throws, because target is nulled after
     * clearFields.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Clears the {@linkplain butterknife.BindView injected views} from the target.
     */
    protected void clearFields(T target) {
      // The view references are dropped, so the activity no longer holds views after unbinding.
      target.viewpager = null;
      target.indicator = null;
    }
  }
}
