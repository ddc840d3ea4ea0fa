/*
 * Binds a HomeGuideShopDialog to its views. It fills the two image fields and the claim text
 * field, and routes taps on the claim text and the close image to onViewClicked. It keeps both
 * clickable views so that unbind, allowed once, can detach them.
 */
package com.zalveto.shop.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalveto.shop.R;
import com.view.imageview.view.NetworkImageView;

/**
 * ViewBinding
 */
public class HomeGuideShopDialog_ViewBinding implements Unbinder {
  private HomeGuideShopDialog target;

  private View toGetView;

  private View closeView;

  public HomeGuideShopDialog_ViewBinding(HomeGuideShopDialog target) {
    // Searches the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HomeGuideShopDialog_ViewBinding(final HomeGuideShopDialog target, View source) {
    this.target = target;

    View view;
    target.imgHomeShopBg = Utils.findRequiredViewAsType(source, R.id.img_home_shop_bg, "field 'imgHomeShopBg'", NetworkImageView.class);
    target.imgBtnBg = Utils.findRequiredViewAsType(source, R.id.img_btn_bg, "field 'imgBtnBg'", NetworkImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_to_get, "field 'tvToGet' and method 'onViewClicked'");
    target.tvToGet = Utils.castView(view, R.id.tv_to_get, "field 'tvToGet'", TextView.class);
    toGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The close image is looked up only for its click; the dialog has no field for it.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeGuideShopDialog target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHomeShopBg = null;
    target.imgBtnBg = null;
    target.tvToGet = null;

    // Detaching the listeners drops the dialog reference that each one captures.
    toGetView.setOnClickListener(null);
    toGetView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
