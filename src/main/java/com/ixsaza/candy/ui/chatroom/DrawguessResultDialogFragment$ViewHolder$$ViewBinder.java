/*
 * Connects the four row views of a result item (avatar, nickname, score and rank) to a
 * ViewHolder's fields, and returns an Unbinder that clears them; each row binds once in the
 * ViewHolder constructor.
 */
package com.ixsaza.candy.ui.chatroom;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;

public class DrawguessResultDialogFragment$ViewHolder$$ViewBinder<T extends DrawguessResultDialogFragment.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Binding<T> binding = createBinding(target);
    // Every view is required, so a row layout that lacks any of these ids fails at bind time with
    // an error naming the field.
    target.dgAvater = finder.castView(finder.findRequiredView(source, R.id.dg_avater, "field 'dgAvater'"), R.id.dg_avater, "field 'dgAvater'");
    target.dgNickname = finder.castView(finder.findRequiredView(source, R.id.dg_nickname, "field 'dgNickname'"), R.id.dg_nickname, "field 'dgNickname'");
    target.dgScore = finder.castView(finder.findRequiredView(source, R.id.dg_score, "field 'dgScore'"), R.id.dg_score, "field 'dgScore'");
    target.dgRank = finder.castView(finder.findRequiredView(source, R.id.dg_rank, "field 'dgRank'"), R.id.dg_rank, "field 'dgRank'");
    return binding;
  }

  protected Binding<T> createBinding(T target) {
    return new Binding<T>(target);
  }

    protected static class Binding<T extends DrawguessResultDialogFragment.ViewHolder> implements Unbinder {
    private T target;

    protected Binding(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind a second time throws because target has already been cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      target.dgAvater = null;
      target.dgNickname = null;
      target.dgScore = null;
      target.dgRank = null;
    }
  }
}
