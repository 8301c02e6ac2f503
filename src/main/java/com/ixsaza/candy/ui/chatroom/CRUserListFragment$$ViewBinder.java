/*
 * Binds the four views of CRUserListFragment's layout into its fields and returns an Unbinder that
 * nulls them again. bind looks up each view by id through the Finder and casts it to its field's
 * type. It returns the FragmentBinding made by createBinding, and that binding's unbind clears the
 * fields once and throws if called again.
 */
package com.ixsaza.candy.ui.chatroom;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRUserListFragment$$ViewBinder<T extends com.ixsaza.candy.ui.chatroom.CRUserListFragment> implements ViewBinder<T>
{

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source)
    {
    	// The binding exists before any lookup, but findRequiredView throws when a required id is
    	// absent, so a half-bound target never gets an Unbinder back.
    	FragmentBinding<T> fragmentBinding = createBinding(target);
        target.mChatroomAvaterBg = finder.castView(finder.findRequiredView(source, R.id.avater_bg, "field 'mChatroomAvaterBg'"), R.id.avater_bg, "field 'mChatroomAvaterBg'");
        target.mTopbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'mTopbar'"), R.id.topbar, "field 'mTopbar'");
        target.mChatroomUserlistRecyclerview = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_recyclerview, "field 'mChatroomUserlistRecyclerview'"), R.id.chatroom_userlist_recyclerview, "field 'mChatroomUserlistRecyclerview'");
        target.mPtrFrame = finder.castView(finder.findRequiredView(source, R.id.ptr_frame, "field 'mPtrFrame'"), R.id.ptr_frame, "field 'mPtrFrame'");
        return fragmentBinding;
    }

   	protected FragmentBinding<T> createBinding(T target) {
		return new FragmentBinding<>(target);
	}

    protected static class FragmentBinding<T extends com.ixsaza.candy.ui.chatroom.CRUserListFragment> implements Unbinder {
    	private T target;

    	protected FragmentBinding(T target) {
    		this.target = target;
    	}

    	@Override
    	public final void unbind() {
      // The target reference is dropped after the first unbind, so a repeated call ends here
      // instead of clearing the fields a second time.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      clearFields(target);
      target = null;
    }

    	/**
    	 * Exactly the fields that bind fills are set back to null, so the fragment no longer holds
    	 * views after unbinding.
    	 */
    	protected void clearFields(T target) {
    		target.mChatroomAvaterBg = null;
    		target.mTopbar = null;
    		target.mChatroomUserlistRecyclerview = null;
    		target.mPtrFrame = null;
    	}
    }
}
