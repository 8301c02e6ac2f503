/*
 * Binds the discover screen's views from the inflated layout into the fragment's fields and sends
 * clicks on its four setting items to the fragment's one onClick(View) handler. bind looks up each
 * view as required and casts it into the matching target field. For each clickable item it also
 * stores the raw view on the unbinder so the listener can be removed later. The returned unbinder
 * holds the target until unbind clears the listeners and nulls the fields; a second unbind throws.
 * createUnbinder is a protected hook, so a subclass can supply its own unbinder.
 */
package com.ixsaza.candy.ui.discover;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.NormalSettingItem;

public class DiscoverFragment$$ViewBinder <T extends DiscoverFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as that
    // view is bound.
    DiscoverFragmentUnbinder<T> unbinder = createUnbinder(target);
    // The top bar has no click binding, so it is not stored on the unbinder.
    target.topbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
    View view;
    view = finder.findRequiredView(source, R.id.item_vlove, "field 'itemVlove' and method 'onClick'");
    target.itemVlove = finder.castView(view, R.id.item_vlove, "field 'itemVlove'");
    // The raw view is kept so unbindFields can still detach its listener after the typed field on
    // the target is nulled.
    unbinder.vloveView = view;
    // Butter Knife's debouncing listener drops extra taps that land while a previous click is
    // still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_rank, "field 'itemRank' and method 'onClick'");
    target.itemRank = finder.castView(view, R.id.item_rank, "field 'itemRank'");
    unbinder.rankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_add_friend, "field 'itemAddFriend' and method 'onClick'");
    target.itemAddFriend = finder.castView(view, R.id.item_add_friend, "field 'itemAddFriend'");
    unbinder.addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_xq, "field 'itemXq' and method 'onClick'");
    target.itemXq = finder.castView(view, R.id.item_xq, "field 'itemXq'");
    unbinder.xqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  protected DiscoverFragmentUnbinder<T> createUnbinder(T target) {
    return new DiscoverFragmentUnbinder<>(target);
  }

  protected static class DiscoverFragmentUnbinder<T extends DiscoverFragment> implements Unbinder {
    private T target;

    View vloveView;

    View rankView;

    View addFriendView;

    View xqView;

    protected DiscoverFragmentUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target means unbind already ran, so a repeated call fails instead of touching views
      // that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      // Dropping the reference to the target makes it possible to detect a repeated call.
      target = null;
    }

    /**
     * For each item, the listener is removed before the field is nulled, so no stale click can
     * reach a fragment whose fields are gone.
     */
    protected void unbindFields(T target) {
      target.topbar = null;

      vloveView.setOnClickListener(null);
      target.itemVlove = null;

      rankView.setOnClickListener(null);
      target.itemRank = null;

      addFriendView.setOnClickListener(null);
      target.itemAddFriend = null;

      xqView.setOnClickListener(null);
      target.itemXq = null;
    }
  }
}
