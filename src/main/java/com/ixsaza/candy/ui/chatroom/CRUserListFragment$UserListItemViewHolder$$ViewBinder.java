/*
 * Binds the row views of a UserListItemViewHolder by id and sends clicks on the kick-out icon to
 * the holder's onClick. bind fills six fields through the Finder and keeps the kick-out view in
 * the ItemViewHolderBinding it returns. That binding's unbind detaches the click listener, nulls
 * the fields, and throws if it is called a second time.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRUserListFragment$UserListItemViewHolder$$ViewBinder<T extends com.ixsaza.candy.ui.chatroom.CRUserListFragment.UserListItemViewHolder> implements ViewBinder<T>
{

    @Override
    public Unbinder bind(Finder finder, final T target, Object source)
    {
    	ItemViewHolderBinding<T> ItemViewHolderBinding = createBinding(target);
        target.parent = finder.castView(finder.findRequiredView(source, R.id.parent, "field 'parent'"), R.id.parent, "field 'parent'");
        target.mChatroomUserlistAvater = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_avater, "field 'mChatroomUserlistAvater'"), R.id.chatroom_userlist_avater, "field 'mChatroomUserlistAvater'");
        target.mChatroomUserlistNickname = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_nickname, "field 'mChatroomUserlistNickname'"), R.id.chatroom_userlist_nickname, "field 'mChatroomUserlistNickname'");
        target.mChatroomUserlistSign = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_sign, "field 'mChatroomUserlistSign'"), R.id.chatroom_userlist_sign, "field 'mChatroomUserlistSign'");
        View view;
        // The kick-out view is looked up once and used three ways: cast into its field, stored in
        // the binding so unbind can later detach its listener, and given the click listener.
        view = finder.findRequiredView(source, R.id.chatroom_userlist_kickout, "field 'mChatroomUserlistKickout' and method 'onClick'");
        target.mChatroomUserlistKickout = finder.castView(view, R.id.chatroom_userlist_kickout, "field 'mChatroomUserlistKickout'");
        ItemViewHolderBinding.view = view;
        // DebouncingOnClickListener filters out repeated clicks in quick succession, so a fast
        // double tap reaches target.onClick once rather than opening two confirmations.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                // The anonymous listener captures target, so the holder stays reachable from the
                // view until clearFields removes the listener.
                target.onClick();
            }
        });
        target.mOnMicState = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_onmicstate, "field 'mOnMicState'"), R.id.chatroom_userlist_onmicstate, "field 'mOnMicState'");
        return ItemViewHolderBinding;
    }

   	protected ItemViewHolderBinding<T> createBinding(T target) {
		return new ItemViewHolderBinding<>(target);
	}

    protected static class ItemViewHolderBinding<T extends com.ixsaza.candy.ui.chatroom.CRUserListFragment.UserListItemViewHolder> implements Unbinder {
    	private T target;

    	View view;

    	protected ItemViewHolderBinding(T target) {
    		this.target = target;
    	}

    	@Override
    	public final void unbind() {
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      clearFields(target);
      target = null;
    }

    	/**
    	 * view is assigned in bind before the binding is returned, so it is non-null whenever
    	 * unbind can reach this method.
    	 */
    	protected void clearFields(T target) {
    		target.parent = null;
    		target.mChatroomUserlistAvater = null;
    		target.mChatroomUserlistNickname = null;
    		target.mChatroomUserlistSign = null;
    		// Detaching the listener breaks the view's reference to the captured holder; the
    		// kick-out field itself is cleared only afterwards.
    		view.setOnClickListener(null);
    		target.mChatroomUserlistKickout = null;
    		target.mOnMicState = null;
    	}
    }
}
