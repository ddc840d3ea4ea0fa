/*
 * Dialog showing a Lottie animation that closes on a tap anywhere on its root and then notifies an
 * optional listener.
 */
package com.zalveto.home.guide;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.home.R2;

public class GuideDialog extends BaseDialog {
    @BindView(R2.id.animation_view)
    LottieAnimationView animationView;

    private OnClickGuideListener clickListener;

    @OnClick(R2.id.guide_root)
    public void onViewClicked() {
        // Dismisses before notifying, so the listener runs with the dialog already closed.
        dismiss();
        if(this.clickListener != null){
            clickListener.onClickGuideView();
        }
    }

    @Override
    protected int getDialogPriority() {
        return 1;
    }

    protected GuideDialog() {
        super(null);
    }

    public interface OnClickGuideListener{
        void onClickGuideView();
    }
}
