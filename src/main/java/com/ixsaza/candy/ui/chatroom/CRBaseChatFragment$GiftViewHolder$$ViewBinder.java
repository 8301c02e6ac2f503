/*
 * Binds a gift row's sender name, receiver name and gift text views onto a GiftViewHolder, and
 * returns an Unbinder that clears them again. The Unbinder works once only; a second unbind
 * throws.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class CRBaseChatFragment$GiftViewHolder$$ViewBinder<T extends CRBaseChatFragment.GiftViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from the overridable createUnbinder hook and is made before any field is
    // assigned.
    GiftViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent from the row layout, and the quoted field name
    // goes into that failure message, so all three ids must exist in the gift row layout.
    target.nicknameFrom = finder.castView(finder.findRequiredView(source, R.id.nickname_from, "field 'nicknameFrom'"), R.id.nickname_from, "field 'nicknameFrom'");
    target.nicknameTo = finder.castView(finder.findRequiredView(source, R.id.nickname_to, "field 'nicknameTo'"), R.id.nickname_to, "field 'nicknameTo'");
    target.giftContent = finder.castView(finder.findRequiredView(source, R.id.gift_content, "field 'giftContent'"), R.id.gift_content, "field 'giftContent'");
    return unbinder;
  }

  protected GiftViewHolderUnbinder<T> createUnbinder(T target) {
    return new GiftViewHolderUnbinder<>(target);
  }

  protected static class GiftViewHolderUnbinder<T extends CRBaseChatFragment.GiftViewHolder> implements Unbinder {
    private T target;

    protected GiftViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a repeated call fails here rather than
      // clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    protected void clearBindings(T target) {
      target.nicknameFrom = null;
      target.nicknameTo = null;
      target.giftContent = null;
    }
  }
}
