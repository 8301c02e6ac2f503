/*
 * Binds a ReportFragment's seven view fields to views from its layout and routes clicks on the
 * four reason items and the submit button to the fragment's onClick. Each of those five views is
 * also stored in Bindings, so that unbind can detach its click listener as well as null the
 * fragment's fields. The returned Unbinder is single-use: after unbind, its target is cleared.
 */
package com.ixsaza.candy.ui.chatroom;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixsaza.candy.R;
import com.ixsaza.candy.ui.common.BlueImageView;
import com.ixsaza.candy.ui.common.topbar.DefaultChatRoomTopbar;

public class ReportFragment$$ViewBinder<T extends com.ixsaza.candy.ui.chatroom.ReportFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Bindings<T> bindings = createBindings(target);
    target.chatroomAvaterBg = finder.castView(finder.findRequiredView(source, R.id.chatroom_avater_bg, "field 'chatroomAvaterBg'"), R.id.chatroom_avater_bg, "field 'chatroomAvaterBg'");
    target.topbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topbar'"), R.id.topbar, "field 'topbar'");
    View view;
    // The message names both the field and the method, so a missing view reports what depended on
    // it; the same view is then cast for the field and given a click listener.
    view = finder.findRequiredView(source, R.id.report_sehuang, "field 'reportSehuang' and method 'onClick'");
    target.reportSehuang = finder.castView(view, R.id.report_sehuang, "field 'reportSehuang'");
    bindings.sehuangView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a quick
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.report_saorao, "field 'reportSaorao' and method 'onClick'");
    target.reportSaorao = finder.castView(view, R.id.report_saorao, "field 'reportSaorao'");
    bindings.saoraoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.report_buliangxinxi, "field 'reportBuliangxinxi' and method 'onClick'");
    target.reportBuliangxinxi = finder.castView(view, R.id.report_buliangxinxi, "field 'reportBuliangxinxi'");
    bindings.buliangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.report_guanggao, "field 'reportGuanggao' and method 'onClick'");
    target.reportGuanggao = finder.castView(view, R.id.report_guanggao, "field 'reportGuanggao'");
    bindings.guanggaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_report, "field 'btnReport' and method 'onClick'");
    target.btnReport = finder.castView(view, R.id.btn_report, "field 'btnReport'");
    // The submit button goes to the same onClick as the reasons, and onClick tells them apart by
    // view id.
    bindings.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return bindings;
  }

  protected Bindings<T> createBindings(T target) {
    return new Bindings<T>(target);
  }

  protected static class Bindings<T extends com.ixsaza.candy.ui.chatroom.ReportFragment> implements Unbinder {
    private T target;

    View sehuangView;

    View saoraoView;

    View buliangView;

    View guanggaoView;

    View submitView;

    protected Bindings(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call fails here, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindFields(target);
      target = null;
    }

    protected void unbindFields(T target) {
      target.chatroomAvaterBg = null;
      target.topbar = null;
      // Listeners are removed through the stored views rather than the fragment's fields, since
      // those fields are being nulled in the same pass.
      sehuangView.setOnClickListener(null);
      target.reportSehuang = null;
      saoraoView.setOnClickListener(null);
      target.reportSaorao = null;
      buliangView.setOnClickListener(null);
      target.reportBuliangxinxi = null;
      guanggaoView.setOnClickListener(null);
      target.reportGuanggao = null;
      submitView.setOnClickListener(null);
      target.btnReport = null;
    }
  }
}
