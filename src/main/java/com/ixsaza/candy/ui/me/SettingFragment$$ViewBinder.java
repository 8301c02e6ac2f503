/*
 * Binds the settings layout's views to a SettingFragment's fields and routes clicks on the shake,
 * version and logout rows to its onClick through debounced listeners. bind looks each view up in
 * source by id and assigns it to the matching field. It also records the three clickable views on
 * the BindingHolder it returns. Calling unbind on that holder removes those listeners and nulls
 * every bound field, and it may be called only once.
 */
package com.ixsaza.candy.ui.me;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;
import com.ixsaza.candy.ui.common.widget.NormalSettingItem;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so each clickable view can be recorded on it as it is bound.
    BindingHolder<T> holder = createHolder(target);
    // findRequiredView makes a layout lacking this id fail at bind time, and castView checks the
    // view against the field's declared type.
    target.topbar = finder.castView(finder.<View>findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
    target.notify = finder.castView(finder.<View>findRequiredView(source, R.id.notify, "field 'notify'"), R.id.notify, "field 'notify'");
    target.sound = finder.castView(finder.<View>findRequiredView(source, R.id.sound, "field 'sound'"), R.id.sound, "field 'sound'");
    View shakeView;
    shakeView = finder.findRequiredView(source, R.id.shake, "field 'shake' and method 'onClick'");
    target.shake = finder.castView(shakeView, R.id.shake, "field 'shake'");
    // Kept on the holder so unbindFields can clear the listener through the view itself.
    holder.shakeView = shakeView;
    // Debounced so rapid repeated taps do not each reach onClick, which tells the three rows apart
    // by view id.
    shakeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    View versionView;
    versionView = finder.findRequiredView(source, R.id.version, "field 'version' and method 'onClick'");
    target.version = finder.castView(versionView, R.id.version, "field 'version'");
    holder.versionView = versionView;
    versionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.dividerSound = finder.<View>findRequiredView(source, R.id.divider_sound, "field 'dividerSound'");
    target.dividerShake = finder.<View>findRequiredView(source, R.id.divider_shake, "field 'dividerShake'");
    View logoutView;
    logoutView = finder.findRequiredView(source, R.id.logout, "field 'logout' and method 'onClick'");
    target.logout = finder.castView(logoutView, R.id.logout, "field 'logout'");
    holder.logoutView = logoutView;
    logoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    return holder;
  }

  protected BindingHolder<T> createHolder(T target) {
    return new BindingHolder<T>(target);
  }

  protected static class BindingHolder<T extends SettingFragment> implements Unbinder {
    private T target;

    View shakeView;

    View versionView;

    View logoutView;

    protected BindingHolder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws rather than touching a fragment already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      target.topbar = null;
      target.notify = null;
      target.sound = null;

      // Removed via the holder's recorded view, independent of the target field nulled next.
      shakeView.setOnClickListener(null);
      target.shake = null;

      versionView.setOnClickListener(null);
      target.version = null;

      target.dividerSound = null;
      target.dividerShake = null;

      logoutView.setOnClickListener(null);
      target.logout = null;

    }
  }
}
