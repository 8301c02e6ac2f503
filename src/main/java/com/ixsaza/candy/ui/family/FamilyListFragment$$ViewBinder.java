/*
 * Connects a FamilyListFragment to the views of its inflated layout and later releases them. bind
 * looks up the top bar, the recycler view and the pull-to-refresh frame by id, casts each to its
 * field type and stores it on the target, then returns an unbinder that holds that target. Calling
 * unbind on it nulls the same three fields and drops the target, so a second call throws.
 */
package com.ixsaza.candy.ui.family;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.topbar.DefaultTopbar;

public class FamilyListFragment$$ViewBinder<T extends FamilyListFragment> implements ViewBinder<T> {
     /**
      * Being protected, this can be overridden to return an unbinder subclass that clears more
      * fields.
      */
     protected FamilyListViewUnbinder<T> createUnbinder(T target) {
          return new FamilyListViewUnbinder(target);
     }

     @Override
     public Unbinder bind(Finder finder, T target, Object source) {
          FamilyListViewUnbinder<T> unbinder = createUnbinder(target);
          target.topbar = (DefaultTopbar) finder.castView((View) finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
          target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
          target.ptrFrame = (PtrClassicFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ptr_frame, "field 'ptrFrame'"), R.id.ptr_frame, "field 'ptrFrame'");
          return unbinder;
     }

     protected static class FamilyListViewUnbinder<T extends FamilyListFragment> implements Unbinder {
          private T target;

          protected FamilyListViewUnbinder(T target) {
               this.target = target;
          }

          @Override
          public final void unbind() {
               // A null target marks an unbinder that has already been used.
               if (target == null) {
                    throw new IllegalStateException("Bindings already cleared.");
               }
               unbind(target);
               target = null;
          }

          protected void unbind(T target) {
               target.topbar = null;
               target.recyclerView = null;
               target.ptrFrame = null;
          }
     }
}
