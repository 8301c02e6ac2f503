/*
 * Adapts CandySlideView's item-click listener to a SlideFragment, passing each clicked view and
 * its SlidItem unchanged to lambda$initEvents$13.
 */
package com.ixsaza.candy.ui.main;

import android.view.View;

import com.ixsaza.candy.ui.common.CandySlideView;

final class SlideItemCallback implements CandySlideView.OnItemClickListener {
  private final SlideFragment instance;

  private SlideItemCallback(SlideFragment instance) {
    this.instance = instance;
  }

  @Override
  public void onItemClick(View view, CandySlideView.SlidItem item) {
    // Both arguments go through as received, with no filtering or null check here.
    instance.lambda$initEvents$13(view, item);
  }

  /**
   * Each call builds a new listener that keeps a strong reference to the fragment for as long as
   * the view holds it.
   */
  public static CandySlideView.OnItemClickListener create(SlideFragment instance) {
    return new SlideItemCallback(instance);
  }

  private static CandySlideView.OnItemClickListener lambdaFactory(SlideFragment instance) {
    return new SlideItemCallback(instance);
  }
}
