/*
 * Connects ShopSignDetailDialog's annotated fields to the views in its layout and routes the close
 * button's clicks to onViewClicked. The constructor looks up each id under a root view, checks its
 * type and assigns it to the dialog, failing at once if any view is absent. Later, unbind clears
 * those fields and detaches the click listener. Binding must happen after the dialog's content
 * view is set, and unbind may run only once per binding.
 */
package com.zalveto.shop.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalveto.shop.R;
import com.view.baseView.QkTextView;
import com.view.imageview.view.NetworkImageView;

public class ShopSignDetailDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being filled. unbind sets it to null, which marks the binding as cleared.
   */
  private ShopSignDetailDialog target;

  /**
   * Kept so that unbind can remove the click listener attached here.
   */
  private View tvGetGoldView;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set or
   * the required lookups fail.
   */
  public ShopSignDetailDialog_ViewBinding(ShopSignDetailDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception naming the field if the id is missing or the view has another
   * type, so a layout change shows up here rather than as a null field later.
   */
  public ShopSignDetailDialog_ViewBinding(final ShopSignDetailDialog target, View source) {
    this.target = target;

    // Holds the close button while both its field and its listener are set up.
    View view;
    target.imgSignDetailTop = Utils.findRequiredViewAsType(source, R.id.img_sign_detail_top, "field 'imgSignDetailTop'", NetworkImageView.class);
    target.tvHasGetGold = Utils.findRequiredViewAsType(source, R.id.tv_has_get_gold, "field 'tvHasGetGold'", TextView.class);
    target.tvGetGold1 = Utils.findRequiredViewAsType(source, R.id.tv_get_gold_1, "field 'tvGetGold1'", TextView.class);
    target.imgHasGet1 = Utils.findRequiredViewAsType(source, R.id.img_has_get_1, "field 'imgHasGet1'", NetworkImageView.class);
    target.llItem1 = Utils.findRequiredViewAsType(source, R.id.ll_item_1, "field 'llItem1'", LinearLayout.class);
    target.tvGetGold2 = Utils.findRequiredViewAsType(source, R.id.tv_get_gold_2, "field 'tvGetGold2'", TextView.class);
    target.imgHasGet2 = Utils.findRequiredViewAsType(source, R.id.img_has_get_2, "field 'imgHasGet2'", NetworkImageView.class);
    target.llItem2 = Utils.findRequiredViewAsType(source, R.id.ll_item_2, "field 'llItem2'", LinearLayout.class);
    target.tvGetGold3 = Utils.findRequiredViewAsType(source, R.id.tv_get_gold_3, "field 'tvGetGold3'", TextView.class);
    target.imgHasGet3 = Utils.findRequiredViewAsType(source, R.id.img_has_get_3, "field 'imgHasGet3'", NetworkImageView.class);
    target.llItem3 = Utils.findRequiredViewAsType(source, R.id.ll_item_3, "field 'llItem3'", LinearLayout.class);
    target.tvGetGold4 = Utils.findRequiredViewAsType(source, R.id.tv_get_gold_4, "field 'tvGetGold4'", TextView.class);
    target.imgHasGet4 = Utils.findRequiredViewAsType(source, R.id.img_has_get_4, "field 'imgHasGet4'", NetworkImageView.class);
    target.llItem4 = Utils.findRequiredViewAsType(source, R.id.ll_item_4, "field 'llItem4'", LinearLayout.class);
    target.tvGetGold5 = Utils.findRequiredViewAsType(source, R.id.tv_get_gold_5, "field 'tvGetGold5'", TextView.class);
    target.imgHasGet5 = Utils.findRequiredViewAsType(source, R.id.img_has_get_5, "field 'imgHasGet5'", NetworkImageView.class);
    target.llItem5 = Utils.findRequiredViewAsType(source, R.id.ll_item_5, "field 'llItem5'", LinearLayout.class);
    target.tvGetGold6 = Utils.findRequiredViewAsType(source, R.id.tv_get_gold_6, "field 'tvGetGold6'", TextView.class);
    target.imgHasGet6 = Utils.findRequiredViewAsType(source, R.id.img_has_get_6, "field 'imgHasGet6'", NetworkImageView.class);
    target.llItem6 = Utils.findRequiredViewAsType(source, R.id.ll_item_6, "field 'llItem6'", LinearLayout.class);
    target.imgHasGet7 = Utils.findRequiredViewAsType(source, R.id.img_has_get_7, "field 'imgHasGet7'", NetworkImageView.class);
    target.tvGetGold7 = Utils.findRequiredViewAsType(source, R.id.tv_get_gold_7, "field 'tvGetGold7'", TextView.class);
    target.llItem7 = Utils.findRequiredViewAsType(source, R.id.ll_item_7, "field 'llItem7'", LinearLayout.class);
    // The close button is found untyped first because the same view receives both the field cast
    // and the click listener. Its message names both, so a missing id points at each.
    view = Utils.findRequiredView(source, R.id.tv_get_gold, "field 'tvGetGold' and method 'onViewClicked'");
    target.tvGetGold = Utils.castView(view, R.id.tv_get_gold, "field 'tvGetGold'", QkTextView.class);
    tvGetGoldView = view;
    // The debouncing listener drops repeat clicks that come in quick succession, so a double tap
    // calls onViewClicked, and therefore dismiss, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The day labels and tomorrow markers are bound after the button; the order does not matter,
    // because every lookup is independent of the others.
    target.tvDay1 = Utils.findRequiredViewAsType(source, R.id.tv_day_1, "field 'tvDay1'", TextView.class);
    target.tvDay2 = Utils.findRequiredViewAsType(source, R.id.tv_day_2, "field 'tvDay2'", TextView.class);
    target.tvDay3 = Utils.findRequiredViewAsType(source, R.id.tv_day_3, "field 'tvDay3'", TextView.class);
    target.tvDay4 = Utils.findRequiredViewAsType(source, R.id.tv_day_4, "field 'tvDay4'", TextView.class);
    target.tvDay5 = Utils.findRequiredViewAsType(source, R.id.tv_day_5, "field 'tvDay5'", TextView.class);
    target.tvDay6 = Utils.findRequiredViewAsType(source, R.id.tv_day_6, "field 'tvDay6'", TextView.class);
    target.tvDay7 = Utils.findRequiredViewAsType(source, R.id.tv_day_7, "field 'tvDay7'", TextView.class);
    target.llTomorrowCanGet1 = Utils.findRequiredViewAsType(source, R.id.ll_tomorrow_can_get_1, "field 'llTomorrowCanGet1'", LinearLayout.class);
    target.llTomorrowCanGet2 = Utils.findRequiredViewAsType(source, R.id.ll_tomorrow_can_get_2, "field 'llTomorrowCanGet2'", LinearLayout.class);
    target.llTomorrowCanGet3 = Utils.findRequiredViewAsType(source, R.id.ll_tomorrow_can_get_3, "field 'llTomorrowCanGet3'", LinearLayout.class);
    target.llTomorrowCanGet4 = Utils.findRequiredViewAsType(source, R.id.ll_tomorrow_can_get_4, "field 'llTomorrowCanGet4'", LinearLayout.class);
    target.llTomorrowCanGet5 = Utils.findRequiredViewAsType(source, R.id.ll_tomorrow_can_get_5, "field 'llTomorrowCanGet5'", LinearLayout.class);
    target.llTomorrowCanGet6 = Utils.findRequiredViewAsType(source, R.id.ll_tomorrow_can_get_6, "field 'llTomorrowCanGet6'", LinearLayout.class);
    target.llTomorrowCanGet7 = Utils.findRequiredViewAsType(source, R.id.ll_tomorrow_can_get_7, "field 'llTomorrowCanGet7'", LinearLayout.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
  }

  /**
   * A second call throws. target is cleared first, so this check fails on any later call.
   */
  @Override
  public void unbind() {
    ShopSignDetailDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the dialog no longer holds on to the layout's views.
    target.imgSignDetailTop = null;
    target.tvHasGetGold = null;
    target.tvGetGold1 = null;
    target.imgHasGet1 = null;
    target.llItem1 = null;
    target.tvGetGold2 = null;
    target.imgHasGet2 = null;
    target.llItem2 = null;
    target.tvGetGold3 = null;
    target.imgHasGet3 = null;
    target.llItem3 = null;
    target.tvGetGold4 = null;
    target.imgHasGet4 = null;
    target.llItem4 = null;
    target.tvGetGold5 = null;
    target.imgHasGet5 = null;
    target.llItem5 = null;
    target.tvGetGold6 = null;
    target.imgHasGet6 = null;
    target.llItem6 = null;
    target.imgHasGet7 = null;
    target.tvGetGold7 = null;
    target.llItem7 = null;
    target.tvGetGold = null;
    target.tvDay1 = null;
    target.tvDay2 = null;
    target.tvDay3 = null;
    target.tvDay4 = null;
    target.tvDay5 = null;
    target.tvDay6 = null;
    target.tvDay7 = null;
    target.llTomorrowCanGet1 = null;
    target.llTomorrowCanGet2 = null;
    target.llTomorrowCanGet3 = null;
    target.llTomorrowCanGet4 = null;
    target.llTomorrowCanGet5 = null;
    target.llTomorrowCanGet6 = null;
    target.llTomorrowCanGet7 = null;
    target.tvTopTitle = null;

    // The anonymous listener captures the dialog, so detaching it lets the button view let go of
    // the dialog.
    tvGetGoldView.setOnClickListener(null);
    tvGetGoldView = null;
  }
}
