/*
 * ButterKnife binding for TimerDoubleDialog. The constructor looks up the three view fields and
 * both buttons by id and routes their clicks through debouncing listeners to onViewClicked. unbind
 * clears the fields and detaches the listeners; a second call throws IllegalStateException.
 */
package com.zalveto.explorer.dialog.timer;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalveto.explorer.R;
import com.view.imageview.view.NetworkImageView;

public class TimerDoubleDialog_ViewBinding implements Unbinder {
  private TimerDoubleDialog target;

  /**
   * The button views are kept only so unbind can detach their listeners.
   */
  private View getMoneyView;

  private View closeView;

  public TimerDoubleDialog_ViewBinding(TimerDoubleDialog target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing from the dialog's content, naming the field
    // or method in the message.
    target.imageTimerBg = Utils.findRequiredViewAsType(source, R.id.image_timer_bg, "field 'imageTimerBg'", NetworkImageView.class);
    target.dayLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_coin, "field 'dayLinearLayout'", LinearLayout.class);
    target.llWhichDay = Utils.findRequiredViewAsType(source, R.id.ll_how_day, "field 'llWhichDay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_get_money, "method 'onViewClicked'");
    getMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    TimerDoubleDialog target = this.target;
    // target is nulled just below, so this check turns a repeat unbind into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageTimerBg = null;
    target.dayLinearLayout = null;
    target.llWhichDay = null;

    getMoneyView.setOnClickListener(null);
    getMoneyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
