/*
 * Fills one chatroom user row's view fields from its layout and routes taps on the kickout icon to
 * the holder's onClick. It returns an unbinder that keeps that icon's view, so unbinding can
 * detach the click listener as well as null the six fields. As with other unbinders, a second
 * unbind throws.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRUserOnlineFragment$UserListItemViewHolder$$ViewBinder<T extends CRUserOnlineFragment.UserListItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    HolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.chatroom_userlist_avater, "field 'mChatroomUserlistAvater'");
    target.mChatroomUserlistAvater = finder.castView(view, R.id.chatroom_userlist_avater, "field 'mChatroomUserlistAvater'");
    view = finder.findRequiredView(source, R.id.chatroom_userlist_nickname, "field 'mChatroomUserlistNickname'");
    target.mChatroomUserlistNickname = finder.castView(view, R.id.chatroom_userlist_nickname, "field 'mChatroomUserlistNickname'");
    view = finder.findRequiredView(source, R.id.chatroom_userlist_sign, "field 'mChatroomUserlistSign'");
    target.mChatroomUserlistSign = finder.castView(view, R.id.chatroom_userlist_sign, "field 'mChatroomUserlistSign'");
    // This view is both a bound field and the click source, so the failure text names the field
    // and the method.
    view = finder.findRequiredView(source, R.id.chatroom_userlist_kickout, "field 'mChatroomUserlistKickout' and method 'onClick'");
    target.mChatroomUserlistKickout = finder.castView(view, R.id.chatroom_userlist_kickout, "field 'mChatroomUserlistKickout'");
    // The view is kept in the unbinder because unbindFields needs it to remove the listener, and
    // the holder's own field gets cleared there too.
    unbinder.kickoutView = view;
    // ButterKnife's debouncing listener ignores further clicks until the re-enable it posts has
    // run, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.chatroom_userlist_onmicstate, "field 'mOnMicState'");
    target.mOnMicState = finder.castView(view, R.id.chatroom_userlist_onmicstate, "field 'mOnMicState'");
    return unbinder;
  }

  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<T>(target);
  }

  protected static class HolderUnbinder<T extends CRUserOnlineFragment.UserListItemViewHolder> implements Unbinder {
    private T target;

    /**
     * Set only during bind; unbindFields reads it, so bind must have finished before unbind is
     * called.
     */
    View kickoutView;

    protected HolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      target.parent = null;
      target.mChatroomUserlistAvater = null;
      target.mChatroomUserlistNickname = null;
      target.mChatroomUserlistSign = null;
      // The listener is detached before the field is nulled; otherwise the listener would still
      // reference the holder after unbinding.
      kickoutView.setOnClickListener(null);
      target.mChatroomUserlistKickout = null;
      target.mOnMicState = null;
    }
  }
}
