/*
 * Looks up the six views of one user-list row inside the row's view and assigns them to a
 * UserListItemViewHolder: container, avatar, nickname, signature, kick-out icon and mic-state
 * icon. It then returns a HolderUnbinder that resets those fields to null. ButterKnife.bind in the
 * holder's constructor drives this binding, so each row gets its fields filled once, when the
 * holder is created. Unbinding is single-use and throws if repeated.
 */
package com.ixsaza.candy.ui.chatroom;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRBaoUserFragment$UserListItemViewHolder$$ViewBinder<T extends CRBaoUserFragment.UserListItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Built up front and returned last. Overriding createUnbinder lets a subclass clear more
    // fields.
    HolderUnbinder<T> unbinder = createUnbinder(target);
    target.parent = finder.castView(finder.findRequiredView(source, R.id.parent, "field 'parent'"), R.id.parent, "field 'parent'");
    target.mChatroomUserlistAvater = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_avater, "field 'mChatroomUserlistAvater'"), R.id.chatroom_userlist_avater, "field 'mChatroomUserlistAvater'");
    target.mChatroomUserlistNickname = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_nickname, "field 'mChatroomUserlistNickname'"), R.id.chatroom_userlist_nickname, "field 'mChatroomUserlistNickname'");
    target.mChatroomUserlistSign = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_sign, "field 'mChatroomUserlistSign'"), R.id.chatroom_userlist_sign, "field 'mChatroomUserlistSign'");
    target.mChatroomUserlistKickout = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_kickout, "field 'mChatroomUserlistKickout'"), R.id.chatroom_userlist_kickout, "field 'mChatroomUserlistKickout'");
    // Here the field name differs from the id's name. The quoted string only feeds the error
    // message raised when the view is missing.
    target.mOnMicState = finder.castView(finder.findRequiredView(source, R.id.chatroom_userlist_onmicstate, "field 'mOnMicState'"), R.id.chatroom_userlist_onmicstate, "field 'mOnMicState'");
    return unbinder;
  }

  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<T>(target);
  }

  protected static class HolderUnbinder<T extends CRBaoUserFragment.UserListItemViewHolder> implements Unbinder {
    private T target;

    protected HolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means the bindings were already cleared, so a repeat call throws rather than
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    /**
     * This method must null every field that bind assigns. A view added to bind needs a matching
     * reset here.
     */
    protected void unbindFields(T target) {
      target.parent = null;
      target.mChatroomUserlistAvater = null;
      target.mChatroomUserlistNickname = null;
      target.mChatroomUserlistSign = null;
      target.mChatroomUserlistKickout = null;
      target.mOnMicState = null;
    }
  }
}
