/*
 * Connects TipsDialog's text view and its two buttons, and later undoes that. The constructor
 * looks up required views in source and assigns the text view field. Both buttons get debounced
 * listeners that route to onViewClicked, and the button views are kept so unbind can detach them.
 * unbind may run once; a second call throws because the dialog reference is already cleared.
 */
package com.zalveto.explorer.startPage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalveto.explorer.R;

public class TipsDialog_ViewBinding implements Unbinder {
  private TipsDialog dialog;

  private View disagreeView;

  private View agreeView;

  public TipsDialog_ViewBinding(final TipsDialog dialog, View source) {
    this.dialog = dialog;

    // Required lookups fail when an id is absent from source, so the layout must contain all three
    // ids.
    dialog.tvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'tvTipsContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_disagree, "method 'onViewClicked'");
    disagreeView = view;
    // Both buttons share one handler; onViewClicked tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        dialog.onViewClicked(p);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "method 'onViewClicked'");
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        dialog.onViewClicked(p);
      }
    });
  }

  @Override
  public void unbind() {
    TipsDialog dialog = this.dialog;
    if (dialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first is what makes the null check above reject a second unbind.
    this.dialog = null;

    dialog.tvTipsContent = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the dialog.
    disagreeView.setOnClickListener(null);
    disagreeView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
  }
}
