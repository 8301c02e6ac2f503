/*
 * Connects a CRMusicPlaylistListFragment's annotated view fields to the views in its inflated
 * layout, and releases them again. bind looks up each required view by resource id through the
 * Finder, casts it to the field's type and stores it on the target. It also wires the add-music
 * view to the fragment's onClick. It returns a FragmentUnbinder that keeps the target and that
 * clickable view. Its unbind nulls the bound fields, detaches the click listener and may be called
 * once per bind.
 */
package com.ixsaza.candy.ui.chatroom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.DefaultChatRoomTopbar;

public class CRMusicPlaylistListFragment$$ViewBinder<T extends CRMusicPlaylistListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so the clickable view can be recorded on it while
    // binding proceeds.
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    target.avaterBg = finder.castView((View) finder.findRequiredView(source, R.id.avater_bg, "field 'avaterBg'"), R.id.avater_bg, "field 'avaterBg'");
    target.topbar = finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
    target.musicList = finder.castView((View) finder.findRequiredView(source, R.id.music_list, "field 'musicList'"), R.id.music_list, "field 'musicList'");
    target.contentParent = finder.castView((View) finder.findRequiredView(source, R.id.content_parent, "field 'contentParent'"), R.id.content_parent, "field 'contentParent'");
    target.noDataIcon = finder.castView((View) finder.findRequiredView(source, R.id.no_data_icon, "field 'noDataIcon'"), R.id.no_data_icon, "field 'noDataIcon'");
    View view;
    // One lookup serves both the field and the click handler, so the description passed to the
    // finder names both uses.
    view = (View) finder.findRequiredView(source, R.id.add_music, "field 'addMusic' and method 'onClick'");
    target.addMusic = finder.castView(view, R.id.add_music, "field 'addMusic'");
    // Kept so that clearFields can later remove this listener. Without it, the view would keep
    // referencing the target through the anonymous listener.
    unbinder.clickView = view;
    // DebouncingOnClickListener ignores further clicks until its pending reset runs, so a quick
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.emptyParent = finder.castView((View) finder.findRequiredView(source, R.id.empty_parent, "field 'emptyParent'"), R.id.empty_parent, "field 'emptyParent'");
    return unbinder;
  }

  /**
   * Creates a unbinder for this target. Override to create a specialized
   * FragmentUnbinder subclass.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<>(target);
  }

  /**
   * Holds the target until unbind. createUnbinder can supply a subclass that clears extra state.
   */
  protected static class FragmentUnbinder<T extends CRMusicPlaylistListFragment> implements Unbinder {
    private T target;

    View clickView;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one set target to null after clearing the
      // fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * This method sets all fields to {@code null}. This is called during {@link
     * #unbind()} and can be overridden by subclasses to clear
     * more fields to prevent memory leaks in the case of incorrect bindings or other issues
     * that prevent the binding instance from being garbage collected.
     */
    protected void clearFields(T target) {
      target.avaterBg = null;
      target.topbar = null;
      target.musicList = null;
      target.contentParent = null;
      target.noDataIcon = null;

      // Detaches the listener so the add-music view no longer reaches the fragment after
      // unbinding.
      clickView.setOnClickListener(null);
      target.addMusic = null;

      target.emptyParent = null;
    }
  }
}
