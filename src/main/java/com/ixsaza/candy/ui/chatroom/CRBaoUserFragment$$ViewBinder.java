/*
 * Binds the four views of CRBaoUserFragment by id from a source view: the blurred avatar
 * background, the top bar, the user list and the pull-to-refresh frame. It returns a
 * FragmentUnbinder that sets those same fields back to null. bind must run before the fields are
 * read. The unbinder works once, and a second unbind call throws.
 */
package com.ixsaza.candy.ui.chatroom;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRBaoUserFragment$$ViewBinder<T extends CRBaoUserFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first and returned at the end. A subclass can override createUnbinder to supply an
    // unbinder that clears extra fields.
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the given field description when the id is absent from source.
    // castView then casts the found view to the field's declared type.
    target.mChatroomAvaterBg = finder.castView(finder.findRequiredView(source, R.id.avater_bg, "field 'mChatroomAvaterBg'"), R.id.avater_bg, "field 'mChatroomAvaterBg'");
    target.mTopbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'mTopbar'"), R.id.topbar, "field 'mTopbar'");
    target.mChatroomUserlistRecyclerview = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_recyclerview, "field 'mChatroomUserlistRecyclerview'"), R.id.chatroom_userlist_recyclerview, "field 'mChatroomUserlistRecyclerview'");
    target.mPtrFrame = finder.castView(finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'"), R.id.ptr_frame, "field 'mPtrFrame'");
    return unbinder;
  }

  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<T>(target);
  }

  protected static class FragmentUnbinder<T extends CRBaoUserFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Setting target to null afterwards turns this check into the guard: a repeated unbind
      // throws instead of nulling the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      target.mChatroomAvaterBg = null;
      target.mTopbar = null;
      target.mChatroomUserlistRecyclerview = null;
      target.mPtrFrame = null;
    }
  }
}
