/*
 * Binds the search screen's top bar, input field and search button into the fragment. Clicks on
 * the button go to the fragment's onClick(), which takes no arguments. Only the button's view is
 * kept on the unbinder, because it is the only bound view with a listener. unbind removes that
 * listener, nulls all three fields and throws if called a second time.
 */
package com.ixsaza.candy.ui.discover;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.EasyClearEditText;

public class SearchUserFragment$$ViewBinder <T extends SearchUserFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created before any lookup so the search view can be recorded on it when it is bound.
    SearchUserFragmentUnbinder<T> unbinder = createUnbinder(target);
    target.topbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
    target.inputContent = finder.castView(finder.findRequiredView(source, R.id.input_content, "field 'inputContent'"), R.id.input_content, "field 'inputContent'");
    View view;
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    // Kept so the click listener can be removed during unbinding even after target.search is
    // nulled.
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // The view is not passed on, since the fragment's handler takes no parameters.
        target.onClick();
      }
    });
    return unbinder;
  }

  protected SearchUserFragmentUnbinder<T> createUnbinder(T target) {
    return new SearchUserFragmentUnbinder<>(target);
  }

  protected static class SearchUserFragmentUnbinder<T extends SearchUserFragment> implements Unbinder {
    private T target;

    View searchView;

    protected SearchUserFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target shows that unbind already ran, so a repeated call is rejected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    /**
     * The listener is cleared before the button field is nulled, so a late tap cannot reach a
     * fragment that has already been unbound.
     */
    protected void unbindFields(T target) {
      target.topbar = null;
      target.inputContent = null;

      searchView.setOnClickListener(null);
      target.search = null;
    }
  }
}
