/*
 * Wires a ShoppingFragment to its layout. The constructor looks up each required view under the
 * given root and stores it in the fragment's field. It also routes taps on the new-person panel,
 * the back image and the my-orders text to the fragment's onViewClicked. The three clickable views
 * are kept here as well, so that unbind, which may run only once, can detach their listeners and
 * clear every fragment field.
 */
package com.zalveto.shop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalveto.framework.common.base.BaseWebView;
import com.view.imageview.view.NetworkImageView;
import com.view.stateview.MultipleStatusView;

/**
 * ViewBinding
 */
public class ShoppingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already released.
   */
  private ShoppingFragment target;

  /**
   * Held only so unbind can remove the click listener, which captures the target.
   */
  private View newPersonView;

  private View backView;

  private View myOrdersView;

  public ShoppingFragment_ViewBinding(final ShoppingFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source or, for the typed lookups, if the view
    // has another class. The quoted text names the field in that error.
    target.shopWebView = Utils.findRequiredViewAsType(source, R.id.web_view_shop, "field 'shopWebView'", BaseWebView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view_shop_fag, "field 'stateView'", MultipleStatusView.class);
    // Clickable views are fetched untyped first and then cast, so the same View reference gets the
    // listener and is remembered for unbind.
    view = Utils.findRequiredView(source, R.id.ll_shop_new_person, "field 'flShopNewPerson' and method 'onViewClicked'");
    target.flShopNewPerson = Utils.castView(view, R.id.ll_shop_new_person, "field 'flShopNewPerson'", LinearLayout.class);
    newPersonView = view;
    // Debounced, so rapid repeated taps are filtered before they reach onViewClicked, which
    // receives the tapped view to tell the three apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgNewPersonGift = Utils.findRequiredViewAsType(source, R.id.img_new_person_gift, "field 'imgNewPersonGift'", NetworkImageView.class);
    target.tvNewPersonCountDown = Utils.findRequiredViewAsType(source, R.id.tv_new_person_count_down, "field 'tvNewPersonCountDown'", TextView.class);
    target.llTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'llTips'", LinearLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.imgTriangle = Utils.findRequiredViewAsType(source, R.id.img_triangle, "field 'imgTriangle'", NetworkImageView.class);
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", NetworkImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_orders, "field 'tvMyOrders' and method 'onViewClicked'");
    target.tvMyOrders = Utils.castView(view, R.id.tv_my_orders, "field 'tvMyOrders'", TextView.class);
    myOrdersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ShoppingFragment target = this.target;
    // Nulling target first makes a second unbind fail here instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopWebView = null;
    target.stateView = null;
    target.flShopNewPerson = null;
    target.imgNewPersonGift = null;
    target.tvNewPersonCountDown = null;
    target.llTips = null;
    target.tvTips = null;
    target.imgTriangle = null;
    target.statusBar = null;
    target.imgBack = null;
    target.tvMyOrders = null;

    // Removing the listeners drops their captured reference to the fragment.
    newPersonView.setOnClickListener(null);
    newPersonView = null;
    backView.setOnClickListener(null);
    backView = null;
    myOrdersView.setOnClickListener(null);
    myOrdersView = null;
  }
}
