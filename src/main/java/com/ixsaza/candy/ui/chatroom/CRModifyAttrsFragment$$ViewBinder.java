/*
 * Connects the four view fields of CRModifyAttrsFragment to the views in its inflated layout, and
 * returns an Unbinder that clears them again; bind has to come first, and each binding can be
 * unbound only once.
 */
package com.ixsaza.candy.ui.chatroom;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRModifyAttrsFragment$$ViewBinder<T extends CRModifyAttrsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Binding<T> binding = createBinding(target);
    // Each field is looked up as a required view by its id and cast to the field's type; the
    // quoted description names the field in the error raised when the layout lacks that id.
    target.mChatroomBg = finder.castView(finder.findRequiredView(source, R.id.avater_bg, "field 'mChatroomBg'"), R.id.avater_bg, "field 'mChatroomBg'");
    target.mTopbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'mTopbar'"), R.id.topbar, "field 'mTopbar'");
    target.mInputContent = finder.castView(finder.findRequiredView(source, R.id.input_content, "field 'mInputContent'"), R.id.input_content, "field 'mInputContent'");
    target.mBtnOk = finder.castView(finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk'"), R.id.btn_ok, "field 'mBtnOk'");
    return binding;
  }

  protected Binding<T> createBinding(T target) {
    return new Binding<T>(target);
  }

    protected static class Binding<T extends CRModifyAttrsFragment> implements Unbinder {
    private T target;

    protected Binding(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws instead of clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      target.mChatroomBg = null;
      target.mTopbar = null;
      target.mInputContent = null;
      target.mBtnOk = null;
    }
  }
}
