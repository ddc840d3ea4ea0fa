/*
 * Links MainActivity's view fields to views found in an inflated layout, sends clicks on the task
 * tab image to the activity's onClick, and clears those links on unbind. The constructor finds
 * each required view by id and assigns it straight into the activity's fields. It keeps the
 * clickable view so its listener can be removed later. unbind must follow construction and runs
 * once; a second call throws.
 */
package com.zalveto.explorer.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalveto.explorer.R;
import com.view.imageview.view.NetworkImageView;

/**
 * 主页面XML数据绑定类
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Held apart from target.mainTabTaskImg so unbind can still reach the view after the activity
   * field is nulled.
   */
  private View mainTabTaskView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;
    View view;
    // Each required lookup raises an error naming the quoted field when the id is missing or the
    // view has another type.
    target.flHomeContent = Utils.findRequiredViewAsType(source, R.id.fl_home_content, "field 'flHomeContent'",
        FrameLayout.class);
    target.mainBottomDivider = Utils.findRequiredView(source, R.id.main_bottom_divider, "field 'mainBottomDivider'");
    target.mainBottomLayout = Utils.findRequiredViewAsType(source, R.id.main_bottom_layout, "field 'mainBottomLayout'",
        LinearLayout.class);
    // One lookup serves both the field and the click listener; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.main_tab_task_img, "field 'mainTabTaskImg' and method 'onClick'");
    target.mainTabTaskImg = Utils.castView(view, R.id.main_tab_task_img, "field 'mainTabTaskImg'", NetworkImageView.class);
    mainTabTaskView = view;
    // The debouncing listener filters rapid repeated taps so one burst does not run target.onClick
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.startContent = Utils.findRequiredViewAsType(source, R.id.fl_start_content, "field 'startContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Because target is nulled first, a second unbind call always reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.flHomeContent = null;
    target.mainBottomDivider = null;
    target.mainBottomLayout = null;
    target.mainTabTaskImg = null;
    target.startContent = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    mainTabTaskView.setOnClickListener(null);
    mainTabTaskView = null;

  }
}
