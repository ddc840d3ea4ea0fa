/*
 * Links BottomView's three view fields to views found in its inflated layout and clears them on
 * unbind. Each lookup is required, so a missing id or wrong type fails during construction. unbind
 * nulls target first, so a second call throws.
 */
package com.zalveto.explorer.main.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveto.explorer.R;
import com.view.imageview.view.NetworkImageView;

/**
 * 底部Tab View XML数据绑定类
 */
public class BottomView_ViewBinding implements Unbinder {
  private BottomView target;

  public BottomView_ViewBinding(BottomView target, View source) {
    this.target = target;

    target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_tab_name, "field 'tvTabName'", TextView.class);
    target.tabImage = Utils.findRequiredViewAsType(source, R.id.img_tab, "field 'tabImage'", NetworkImageView.class);
    target.redRedDot = Utils.findRequiredView(source, R.id.red_red_dot, "field 'redRedDot'");
  }

  @Override
  public void unbind() {
    BottomView target = this.target;
    // Because target is nulled just after this check, a repeat call always fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tvTabName = null;
    target.tabImage = null;
    target.redRedDot = null;
  }
}
