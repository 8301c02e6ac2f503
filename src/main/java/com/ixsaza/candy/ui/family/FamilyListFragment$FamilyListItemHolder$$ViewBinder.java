/*
 * Connects a FamilyListItemHolder to the seven views of one list row and later releases them. bind
 * finds each view by id in source, casts it to the field's type and assigns it to the holder, with
 * the finder failing if a required view is missing; it then returns an unbinder that holds the
 * holder. unbind nulls all seven fields and then its own reference, so the unbinder works once and
 * a second call throws IllegalStateException.
 */
package com.ixsaza.candy.ui.family;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

public class FamilyListFragment$FamilyListItemHolder$$ViewBinder<T extends FamilyListFragment.FamilyListItemHolder> implements ViewBinder<T> {
     protected FamilyListItemHolderUnbinder<T> createUnbinder(T target) {
          return new FamilyListItemHolderUnbinder(target);
     }

     @Override
     public Unbinder bind(Finder finder, T target, Object source) {
          FamilyListItemHolderUnbinder<T> unbinder = createUnbinder(target);
          // Each lookup passes a field description, so an error from the finder can name the field
          // that had no view or the wrong view type.
          target.leftIcon = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_icon, "field 'leftIcon'"), R.id.left_icon, "field 'leftIcon'");
          target.firstText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.first_text, "field 'firstText'"), R.id.first_text, "field 'firstText'");
          target.firstTailText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.first_tail, "field 'firstTailText'"), R.id.first_tail, "field 'firstTailText'");
          target.secondText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.second_text, "field 'secondText'"), R.id.second_text, "field 'secondText'");
          target.rightIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_icon, "field 'rightIcon'"), R.id.right_icon, "field 'rightIcon'");
          target.rightText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_text, "field 'rightText'"), R.id.right_text, "field 'rightText'");
          target.rightContent = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.right_content, "field 'rightContent'"), R.id.right_content, "field 'rightContent'");
          return unbinder;
     }

     protected static class FamilyListItemHolderUnbinder<T extends FamilyListFragment.FamilyListItemHolder> implements Unbinder {
          private T target;

          protected FamilyListItemHolderUnbinder(T target) {
               this.target = target;
          }

          @Override
          public final void unbind() {
               // Without this check a second call would reach unbind(null) and fail with a
               // NullPointerException instead of this message.
               if (target == null) {
                    throw new IllegalStateException("Bindings already cleared.");
               }
               unbind(target);
               target = null;
          }

          /**
           * Nulls the row views so the unbound holder no longer refers to them; the fields cleared
           * match those assigned in bind.
           */
          protected void unbind(T target) {
               target.leftIcon = null;
               target.firstText = null;
               target.firstTailText = null;
               target.secondText = null;
               target.rightIcon = null;
               target.rightText = null;
               target.rightContent = null;
          }
     }
}
