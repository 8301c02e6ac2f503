/*
 * Binds three views of the chat fragment's layout into its fields and returns an unbinder that
 * later sets them to null. bind looks up each required view by id in the source and casts it into
 * the matching field; the field name in each message string is what an error reports when a view
 * is missing or has the wrong type. The unbinder keeps the target until unbind is called, and a
 * second unbind throws.
 */
package com.ixsaza.candy.ui.message.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class BaseChatFragment$$ViewBinder<T extends BaseChatFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder comes from an overridable factory, so a subclass binder can return an unbinder
    // that clears more fields.
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTopbar'");
    target.mTopbar = finder.castView(view, R.id.title_bar, "field 'mTopbar'");
    view = finder.findRequiredView(source, R.id.chat_list, "field 'mMessageList'");
    target.mMessageList = finder.castView(view, R.id.chat_list, "field 'mMessageList'");
    view = finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.ptr_frame, "field 'mPtrFrame'");
    return unbinder;
  }

  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<>(target);
  }

  protected static class FragmentUnbinder<T extends BaseChatFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearViews(target);
      // Dropping the reference releases the fragment and also marks the bindings as cleared for
      // the null check above.
      target = null;
    }

    protected void clearViews(T target) {
      target.mTopbar = null;
      target.mMessageList = null;
      target.mPtrFrame = null;
    }
  }
}
