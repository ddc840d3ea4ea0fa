/*
 * Shows a reward guide dialog whose background and button images come from the two URLs given to
 * the constructor, with the browse frame pulsing to 105% every 800 ms. Tapping the browse text or
 * the close image simply dismisses it. The dismiss listener then reports a deferred page event and
 * cancels the pulse, whose repeat count of -1 would otherwise let it run without end.
 */
package com.zalveto.shop.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.baseview.R;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.shop.R2;

public class ShopGuideRewardDialog extends BaseDialog implements IPage {

    @BindView(R2.id.fl_browse)
    FrameLayout flBrowse;
    @BindView(R2.id.img_shop_sign_bg)
    com.view.imageview.view.NetworkImageView imgShopSignBg;
    @BindView(R2.id.img_btn_bg)
    com.view.imageview.view.NetworkImageView imgBtnBg;

    private String dialogBgUrl;
    private String btnBgUrl;
    /**
     * Kept so the dismiss listener can cancel the pulse started in startAnimate. It is null after
     * dismissal.
     */
    private AnimatorSet animatorSet;

    public ShopGuideRewardDialog(Context context, String dialogBgUrl, String btnBgUrl) {
        this(context, R.style.AlphaDialog, dialogBgUrl, btnBgUrl);
    }

    public ShopGuideRewardDialog(Context context, int themeResId, String dialogBgUrl, String btnBgUrl) {
        super(context, themeResId);
        // The URLs must be stored before onCreateView reads them, and the views must be bound
        // before startAnimate targets flBrowse.
        this.dialogBgUrl = dialogBgUrl;
        this.btnBgUrl = btnBgUrl;
        onCreateView();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnShowListener(dialogInterface -> EventReporter.sendEvent(getCurrentPageName()));
        setOnDismissListener(dialogInterface -> {
            EventReporter.sendDeferredEvent(getCurrentPageName());
            flBrowse.clearAnimation();
            animatorSet.cancel();
            animatorSet = null;
        });
        startAnimate();
    }

    private void onCreateView() {
        // Fully qualified because the imported R is the baseview one, which is used here only for
        // the dialog style.
        setContentView(com.zalveto.shop.R.layout.layout_dialog_shop_sign);
        ButterKnife.bind(this);
        // A null or empty URL skips loading and leaves the layout's image in place.
        if (!TextUtils.isEmpty(dialogBgUrl)) {
            imgShopSignBg.noDefaultLoadImage().setImage(dialogBgUrl);
        }
        if (!TextUtils.isEmpty(btnBgUrl)) {
            imgBtnBg.noDefaultLoadImage().setImage(btnBgUrl);
        }
    }

    @OnClick({R2.id.tv_browse, R2.id.img_close})
    public void onViewClicked(View view) {
        // Both buttons only dismiss, and no click event is sent from here.
        if (view.getId() == com.zalveto.shop.R.id.tv_browse) {
            dismiss();
        } else if (view.getId() == com.zalveto.shop.R.id.img_close) {
            dismiss();
        }
    }

    private void startAnimate() {
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(flBrowse,
                "scaleX", 1f, 1.05f, 1f);
        scaleXAnimator.setRepeatCount(-1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(flBrowse,
                "scaleY", 1f, 1.05f, 1f);
        scaleYAnimator.setRepeatCount(-1);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    @Override
    public String getCurrentPageName() {
        return "shop_guide_reward_dialog";
    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }
}
