/*
 * Fills the five views of one gift-rank row holder from a row view, and clears them again later.
 * The five are the rank number, the avatar, two text lines and the rank-change label. bind
 * resolves each id with findRequiredView, casts the view to the field's type and assigns it on the
 * holder, and the returned unbinder remembers that holder. unbind nulls all five fields once and
 * then drops the holder reference, so a second unbind throws IllegalStateException.
 */
package com.ixsaza.candy.ui.gift;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class GiftRankFragment$ViewHolder$$ViewBinder<T extends GiftRankFragment.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    GiftRankViewHolderUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup is required: if the row layout lacks the id or the view has another type, the
    // Finder fails here rather than leaving a null field.
    target.rank = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rank, "field 'rank'"), R.id.rank, "field 'rank'");
    target.avater = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.avater, "field 'avater'"), R.id.avater, "field 'avater'");
    target.firstText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.first_text, "field 'firstText'"), R.id.first_text, "field 'firstText'");
    target.secondText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.second_text, "field 'secondText'"), R.id.second_text, "field 'secondText'");
    target.rankChangeView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rank_change, "field 'rankChangeView'"), R.id.rank_change, "field 'rankChangeView'");
    return unbinder;
  }

  protected GiftRankViewHolderUnbinder<T> createUnbinder(T target) {
    return new GiftRankViewHolderUnbinder<>(target);
  }

  protected static class GiftRankViewHolderUnbinder<T extends GiftRankFragment.ViewHolder> implements Unbinder {
    private T target;

    protected GiftRankViewHolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      target = null;
    }

    protected void releaseFields(T target) {
      target.rank = null;
      target.avater = null;
      target.firstText = null;
      target.secondText = null;
      target.rankChangeView = null;
    }
  }
}
