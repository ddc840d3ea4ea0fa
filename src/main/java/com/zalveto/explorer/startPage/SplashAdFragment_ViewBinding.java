/*
 * ButterKnife binding for SplashAdFragment: the constructor finds fl_ad_content in the source view
 * and assigns it to adFrameLayout, and unbind clears both that field and the target.
 */
package com.zalveto.explorer.startPage;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalveto.explorer.R;

public class SplashAdFragment_ViewBinding implements Unbinder {
  private SplashAdFragment target;

  @UiThread
  public SplashAdFragment_ViewBinding(SplashAdFragment target, View source) {
    this.target = target;

    target.adFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_ad_content, "field 'adFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashAdFragment target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adFrameLayout = null;
  }
}
