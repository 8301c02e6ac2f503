/*
 * Wires CRWodiResultDialogFragment's six result views and its ok button to views from the inflated
 * layout, and unwires them later. bind finds and casts each required view. For ok, it also keeps
 * the raw view in the unbinder and attaches a debouncing click listener that calls the fragment's
 * onClick. unbind clears all fields and removes that listener, and may run only once.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixsaza.candy.R;

public class CRWodiResultDialogFragment$$ViewBinder<T extends CRWodiResultDialogFragment> implements butterknife.internal.ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    DialogUnbinder<T> unbinder = createUnbinder(target);
    target.wodiResultTitle = finder.castView(finder.findRequiredView(source, R.id.wodi_result_title, "field 'wodiResultTitle'"), R.id.wodi_result_title, "field 'wodiResultTitle'");
    target.wodiResultPmTimu = finder.castView(finder.findRequiredView(source, R.id.wodi_result_pm_timu, "field 'wodiResultPmTimu'"), R.id.wodi_result_pm_timu, "field 'wodiResultPmTimu'");
    target.wodiResultPmFirst = finder.castView(finder.findRequiredView(source, R.id.wodi_result_pm_first, "field 'wodiResultPmFirst'"), R.id.wodi_result_pm_first, "field 'wodiResultPmFirst'");
    target.wodiResultPmSecond = finder.castView(finder.findRequiredView(source, R.id.wodi_result_pm_second, "field 'wodiResultPmSecond'"), R.id.wodi_result_pm_second, "field 'wodiResultPmSecond'");
    target.wodiResultWodiTimu = finder.castView(finder.findRequiredView(source, R.id.wodi_result_wodi_timu, "field 'wodiResultWodiTimu'"), R.id.wodi_result_wodi_timu, "field 'wodiResultWodiTimu'");
    target.wodiResultWdFirst = finder.castView(finder.findRequiredView(source, R.id.wodi_result_wd_first, "field 'wodiResultWdFirst'"), R.id.wodi_result_wd_first, "field 'wodiResultWdFirst'");
    View view;
    view = finder.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = finder.castView(view, R.id.ok, "field 'ok'");
    // The raw ok view is kept in the unbinder so clearFields can still reach it to detach the
    // click listener.
    unbinder.okView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap calls onClick
    // once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected DialogUnbinder<T> createUnbinder(T target) {
    return new DialogUnbinder<>(target);
  }

  protected static class DialogUnbinder<T extends CRWodiResultDialogFragment> implements Unbinder {
    private T target;

    View okView;

    protected DialogUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind fails here, because the first one nulls target after clearing the
      // bindings.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.wodiResultTitle = null;
      target.wodiResultPmTimu = null;
      target.wodiResultPmFirst = null;
      target.wodiResultPmSecond = null;
      target.wodiResultWodiTimu = null;
      target.wodiResultWdFirst = null;
      // Removing the listener drops the anonymous listener's reference to the fragment.
      okView.setOnClickListener(null);
      target.ok = null;
    }
  }
}
