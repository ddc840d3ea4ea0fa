/*
 * Binds a ShopGuideRewardDialog to its views. It fills the two image fields and the browse frame,
 * and routes taps on the browse text and the close image to onViewClicked. It keeps both clickable
 * views so that unbind can detach them.
 */
package com.zalveto.shop.dialog;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalveto.shop.R;
import com.view.imageview.view.NetworkImageView;

/**
 * ViewBinding
 */
public class ShopGuideRewardDialog_ViewBinding implements Unbinder {
  private ShopGuideRewardDialog target;

  private View browseView;

  private View closeView;

  public ShopGuideRewardDialog_ViewBinding(ShopGuideRewardDialog target) {
    // Looks up views from the dialog window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ShopGuideRewardDialog_ViewBinding(final ShopGuideRewardDialog target, View source) {
    this.target = target;

    View view;
    target.imgShopSignBg = Utils.findRequiredViewAsType(source, R.id.img_shop_sign_bg, "field 'imgShopSignBg'", NetworkImageView.class);
    target.imgBtnBg = Utils.findRequiredViewAsType(source, R.id.img_btn_bg, "field 'imgBtnBg'", NetworkImageView.class);
    target.flBrowse = Utils.findRequiredViewAsType(source, R.id.fl_browse, "field 'flBrowse'", FrameLayout.class);
    // The browse text is fetched only for its click and is not stored on the dialog. flBrowse, the
    // pulsing frame, is a separate view.
    view = Utils.findRequiredView(source, R.id.tv_browse, "method 'onViewClicked'");
    browseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    ShopGuideRewardDialog target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgShopSignBg = null;
    target.imgBtnBg = null;
    target.flBrowse = null;

    // Detaching the listeners drops the dialog reference that each one captures.
    browseView.setOnClickListener(null);
    browseView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
