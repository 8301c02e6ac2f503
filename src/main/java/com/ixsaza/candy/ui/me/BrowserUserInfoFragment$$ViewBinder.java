/*
 * Binds the profile fragment's layout views into its fields by resource id, casting each to its
 * field's type, and wires six of them to the fragment's shared onClick through debounced
 * listeners. bind creates the Bindings holder before any lookup so each clickable view can be
 * recorded in it as it is found, then returns that holder as the Unbinder. A later unbind nulls
 * every field and detaches the recorded listeners. The holder can be unbound only once, because a
 * second call throws. A missing required view makes bind fail at the lookup for that id.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

/**
 * Generic over subclasses of the fragment, so the same binding code serves any subclass target.
 */
public class BrowserUserInfoFragment$$ViewBinder<T extends BrowserUserInfoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created through the overridable factory so a subclass can supply its own Bindings with extra
    // cleanup in clearFields.
    Bindings<T> unbinder = createBindings(target);
    View view;
    // The description string only feeds the error message that the finder builds when the view is
    // absent or has the wrong type.
    view = finder.findRequiredView(source, R.id.sign, "field 'sign'");
    target.sign = finder.castView(view, R.id.sign, "field 'sign'");
    view = finder.findRequiredView(source, R.id.candy_id, "field 'candyId'");
    target.candyId = finder.castView(view, R.id.candy_id, "field 'candyId'");
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.age, "field 'age'");
    target.age = finder.castView(view, R.id.age, "field 'age'");
    view = finder.findRequiredView(source, R.id.interest, "field 'interest'");
    target.interest = finder.castView(view, R.id.interest, "field 'interest'");
    // The description names both the field and the handler, because this one view serves as a
    // bound field and as a click source.
    view = finder.findRequiredView(source, R.id.follow, "field 'follow' and method 'onClick'");
    target.follow = finder.castView(view, R.id.follow, "field 'follow'");
    // Recorded in the holder because clearFields needs the exact view to remove its listener after
    // the target's field has been nulled.
    unbinder.followView = view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks before forwarding to the
    // fragment's single onClick, which then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.gift, "field 'gift' and method 'onClick'");
    target.gift = finder.castView(view, R.id.gift, "field 'gift'");
    unbinder.giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.avater, "field 'avater' and method 'onClick'");
    target.avater = finder.castView(view, R.id.avater, "field 'avater'");
    unbinder.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.room_name, "field 'roomName'");
    target.roomName = finder.castView(view, R.id.room_name, "field 'roomName'");
    view = finder.findRequiredView(source, R.id.divider_sign, "field 'dividerSign'");
    target.dividerSign = finder.castView(view, R.id.divider_sign, "field 'dividerSign'");
    view = finder.findRequiredView(source, R.id.divider_age, "field 'dividerAge'");
    target.dividerAge = finder.castView(view, R.id.divider_age, "field 'dividerAge'");
    view = finder.findRequiredView(source, R.id.divider_interest, "field 'dividerInterest'");
    // No cast is needed here, because the target field is declared as a plain View.
    target.dividerInterest = view;
    view = finder.findRequiredView(source, R.id.item_setting_text, "field 'itemSettingText'");
    target.itemSettingText = finder.castView(view, R.id.item_setting_text, "field 'itemSettingText'");
    view = finder.findRequiredView(source, R.id.xq_arrow, "field 'xqArrow'");
    target.xqArrow = finder.castView(view, R.id.xq_arrow, "field 'xqArrow'");
    view = finder.findRequiredView(source, R.id.xq_count, "field 'xqCount'");
    target.xqCount = finder.castView(view, R.id.xq_count, "field 'xqCount'");
    view = finder.findRequiredView(source, R.id.xq_parent, "field 'xqParent' and method 'onClick'");
    target.xqParent = finder.castView(view, R.id.xq_parent, "field 'xqParent'");
    unbinder.xqParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.received_gift_content, "field 'receivedGiftContent'");
    target.receivedGiftContent = finder.castView(view, R.id.received_gift_content, "field 'receivedGiftContent'");
    view = finder.findRequiredView(source, R.id.scroll_content, "field 'scrollContent'");
    target.scrollContent = finder.castView(view, R.id.scroll_content, "field 'scrollContent'");
    view = finder.findRequiredView(source, R.id.bottom_icon, "field 'bottomIcon'");
    target.bottomIcon = finder.castView(view, R.id.bottom_icon, "field 'bottomIcon'");
    view = finder.findRequiredView(source, R.id.bottom_room, "field 'bottomRoom'");
    target.bottomRoom = finder.castView(view, R.id.bottom_room, "field 'bottomRoom'");
    view = finder.findRequiredView(source, R.id.browser_parent, "field 'browserParent'");
    target.browserParent = finder.castView(view, R.id.browser_parent, "field 'browserParent'");
    view = finder.findRequiredView(source, R.id.sign_parent, "field 'signParent'");
    target.signParent = finder.castView(view, R.id.sign_parent, "field 'signParent'");
    view = finder.findRequiredView(source, R.id.interest_parent, "field 'interestParent'");
    target.interestParent = finder.castView(view, R.id.interest_parent, "field 'interestParent'");
    view = finder.findRequiredView(source, R.id.avater_mask, "field 'avaterMask' and method 'onClick'");
    target.avaterMask = finder.castView(view, R.id.avater_mask, "field 'avaterMask'");
    unbinder.avatarMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.avater_parent, "field 'avaterParent'");
    target.avaterParent = finder.castView(view, R.id.avater_parent, "field 'avaterParent'");
    view = finder.findRequiredView(source, R.id.chat, "field 'chat' and method 'onClick'");
    target.chat = finder.castView(view, R.id.chat, "field 'chat'");
    unbinder.chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The returned holder is the only handle that can later clear these fields and listeners.
    return unbinder;
  }

  /** Creates the bindings holder for {@code target}. */
  protected Bindings<T> createBindings(T target) {
    // Subclass hook; the default holder clears exactly the fields and listeners set in bind.
    return new Bindings<T>(target);
  }

  /**
   * Sets all the target's bound fields to null and removes the click listeners that were set.
   * Override in a subclass to perform custom cleanup.
   */
  protected static class Bindings<T extends BrowserUserInfoFragment> implements Unbinder {
    /**
     * Doubles as the bound or unbound flag: unbind sets it to null, which makes any further unbind
     * call throw.
     */
    private T target;
    /**
     * These six views hold the click listeners set in bind, and are used only to detach them.
     */
    View followView;
    View giftView;
    View avatarView;
    View xqParentView;
    View avatarMaskView;
    View chatView;

    protected Bindings(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The check enforces the single-use rule before any field is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Cleared after clearFields so that a subclass override still receives a live target.
      target = null;
    }

    /**
     * Expects a completed bind, because the six listener views in the holder are assigned only
     * there; each listener is removed next to the nulling of its field.
     */
    protected void clearFields(T target) {
      target.sign = null;
      target.candyId = null;
      target.sex = null;
      target.age = null;
      target.interest = null;
      followView.setOnClickListener(null);
      target.follow = null;
      giftView.setOnClickListener(null);
      target.gift = null;
      avatarView.setOnClickListener(null);
      target.avater = null;
      target.roomName = null;
      target.dividerSign = null;
      target.dividerAge = null;
      target.dividerInterest = null;
      target.itemSettingText = null;
      target.xqArrow = null;
      target.xqCount = null;
      xqParentView.setOnClickListener(null);
      target.xqParent = null;
      target.receivedGiftContent = null;
      target.scrollContent = null;
      target.bottomIcon = null;
      target.bottomRoom = null;
      target.browserParent = null;
      target.signParent = null;
      target.interestParent = null;
      avatarMaskView.setOnClickListener(null);
      target.avaterMask = null;
      target.avaterParent = null;
      chatView.setOnClickListener(null);
      target.chat = null;
    }
  }
}
