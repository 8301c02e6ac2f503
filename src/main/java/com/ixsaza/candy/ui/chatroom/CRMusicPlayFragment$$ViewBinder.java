/*
 * Binds the views of a CRMusicPlayFragment layout into the fragment's fields through Butter Knife.
 * It also returns an unbinder that nulls those fields again. bind looks up each required view by
 * id and casts it into the matching target field. It also wires the operate button's clicks to the
 * fragment's onClick through a debouncing listener. The returned FragmentUnbinder keeps the target
 * and the button view, so unbind must follow bind and can run only once.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class CRMusicPlayFragment$$ViewBinder<T extends CRMusicPlayFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so the clicked view can be stored on it and unhooked later in
    // clearFields.
    FragmentUnbinder<T> unbinder = createBinding(target);
    View view;
    view = finder.findRequiredView(source, R.id.music_operate_btn, "field 'musicOperateBtn' and method 'onClick'");
    target.musicOperateBtn = finder.castView(view, R.id.music_operate_btn, "field 'musicOperateBtn'");
    // Only the operate button is kept, because it is the one view that gets a listener here.
    unbinder.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.musicTrackName = finder.castView(finder.findRequiredView(source, R.id.music_track_name, "field 'musicTrackName'"), R.id.music_track_name, "field 'musicTrackName'");
    target.musicPlayTime = finder.castView(finder.findRequiredView(source, R.id.music_play_time, "field 'musicPlayTime'"), R.id.music_play_time, "field 'musicPlayTime'");
    target.musicPlayVolumnMusic = finder.castView(finder.findRequiredView(source, R.id.music_play_volumn_music, "field 'musicPlayVolumnMusic'"), R.id.music_play_volumn_music, "field 'musicPlayVolumnMusic'");
    target.musicPlayMusicSeekbar = finder.castView(finder.findRequiredView(source, R.id.music_play_music_seekbar, "field 'musicPlayMusicSeekbar'"), R.id.music_play_music_seekbar, "field 'musicPlayMusicSeekbar'");
    target.musicPlayProgressBar = finder.castView(finder.findRequiredView(source, R.id.music_play_progress_bar, "field 'musicPlayProgressBar'"), R.id.music_play_progress_bar, "field 'musicPlayProgressBar'");
    target.musicPlayMain = finder.castView(finder.findRequiredView(source, R.id.music_play_main, "field 'musicPlayMain'"), R.id.music_play_main, "field 'musicPlayMain'");
    return unbinder;
  }

  protected FragmentUnbinder<T> createBinding(T target) {
    return new FragmentUnbinder<T>(target);
  }

  protected static class FragmentUnbinder<T extends CRMusicPlayFragment> implements Unbinder {
    /**
     * Set by bind; clearFields dereferences it, so unbind must not run before bind has stored it.
     */
    View view;

    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and fails instead of clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * Removes the click listener before dropping the fields, so the detached button no longer
     * calls back into the fragment.
     */
    protected void clearFields(T target) {
      view.setOnClickListener(null);
      target.musicOperateBtn = null;
      target.musicTrackName = null;
      target.musicPlayTime = null;
      target.musicPlayVolumnMusic = null;
      target.musicPlayMusicSeekbar = null;
      target.musicPlayProgressBar = null;
      target.musicPlayMain = null;
    }
  }
}
