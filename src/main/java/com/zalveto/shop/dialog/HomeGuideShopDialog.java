/*
 * Shows a promotional dialog built from a HomeShopModel. The constructor inflates and binds the
 * layout, loads the optional page and button images, starts a repeating countdown label on the
 * claim button, and pulses the button and its background. The countdown runs through SafeHandler,
 * which calls setText once per second. Because setText reschedules itself, the loop stops only
 * when the dismiss listener clears the handler's queue. Tapping claim posts a sticky home-shop
 * event and dismisses, tapping close just dismisses, and show, dismiss and each tap are all
 * reported under one page name.
 */
package com.zalveto.shop.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.baseview.R;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.span.TextStyle;
import com.zalveto.shop.R2;
import com.zalveto.shop.model.HomeShopModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeGuideShopDialog extends BaseDialog implements IPage {

    @BindView(R2.id.img_btn_bg)
    com.view.imageview.view.NetworkImageView imgBtnBg;
    @BindView(R2.id.img_home_shop_bg)
    com.view.imageview.view.NetworkImageView imgHomeShopBg;
    @BindView(R2.id.tv_to_get)
    TextView tvToGet;

    private static final int HANDLER_CUT_DOWN = 1;

    /**
     * Created in the constructor before setText, which needs it to schedule the first tick.
     */
    private SafeHandler safeHandler;
    /**
     * Countdown start value in seconds. When currentTime is 0, the next setText restarts from this
     * value.
     */
    private int allTime = 10;
    private int currentTime = 0;

    private HomeShopModel homeShopModel;
    /**
     * The endless pulses, cancelled on dismissal: clearing the views' animations does not stop
     * them.
     */
    private final List<Animator> pulses = new ArrayList<>();

    public HomeGuideShopDialog(Context context, HomeShopModel homeShopModel) {
        this(context, R.style.AlphaDialog, homeShopModel);
    }

    public HomeGuideShopDialog(Context context, int themeResId, HomeShopModel homeShopModel) {
        super(context, themeResId);
        // The handler and model must be set before onCreateView and setText read them, and the
        // views must be bound before the pulses start.
        this.safeHandler = new SafeHandler(this);
        this.homeShopModel = homeShopModel;
        onCreateView();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                EventReporter.sendEvent(getCurrentPageName());
            }
        });
        // Drops pending ticks and stops the pulses. Without this, setText would keep rescheduling
        // itself after dismissal.
        setOnDismissListener(dialogInterface -> {
            if (safeHandler != null) {
                safeHandler.removeMessages(HANDLER_CUT_DOWN);
                safeHandler.removeCallbacksAndMessages(null);
            }
            EventReporter.sendDeferredEvent(getCurrentPageName());
            tvToGet.clearAnimation();
            imgBtnBg.clearAnimation();
            for (Animator pulse : pulses) {
                pulse.cancel();
            }
        });
        setText();
        startAnimate(tvToGet);
        startAnimate(imgBtnBg);
    }

    private void onCreateView() {
        // Shop layout and view ids are fully qualified because the imported R belongs to the
        // baseview module and is used here only for the dialog style.
        setContentView(com.zalveto.shop.R.layout.layout_dialog_home_shop);
        ButterKnife.bind(this);

        // With a null model or an empty URL, the image keeps whatever the layout gives it.
        if (homeShopModel != null) {
            if (!TextUtils.isEmpty(homeShopModel.pageImg)) {
                imgHomeShopBg.noDefaultLoadImage().setImage(homeShopModel.pageImg);
            }
            if (!TextUtils.isEmpty(homeShopModel.buttomImg)) {
                imgBtnBg.noDefaultLoadImage().setImage(homeShopModel.buttomImg);
            }
        }

    }

    /**
     * Example: the first call turns 0 into 10, shows "10" and stores 9. After the call that shows
     * "01", currentTime is 0, so the next tick starts over at 10. The label therefore cycles from
     * 10 down to 01 and never shows 00.
     */
    private void setText() {
        if (currentTime == 0) {
            currentTime = allTime;
        }

        // Single digits get a leading zero, so 9 is shown as "09".
        Spans spans = Spans.builder().text("立抢  ").style(TextStyle.BOLD).text(currentTime < 10 ? ("0" + currentTime) : (currentTime + "")).build();
        tvToGet.setText(spans);

        currentTime--;
        safeHandler.sendEmptyMessageDelayed(HANDLER_CUT_DOWN, 1000);
    }

    @OnClick({R2.id.tv_to_get, R2.id.img_close})
    public void onViewClicked(View view) {
        // Dismissing here fires the dismiss listener, which stops the countdown and the pulses.
        if (view.getId() == com.zalveto.shop.R.id.tv_to_get) {
            EventUtil.postHomeShopDialogSticky(true);
            dismiss();
            EventReporter.sendClickEvent(getCurrentPageName(), "go_to_shop");
        } else if (view.getId() == com.zalveto.shop.R.id.img_close) {
            dismiss();
            EventReporter.sendClickEvent(getCurrentPageName(), "close");
        }
    }

    /**
     * Scales the view to 105% and back once per second. A repeat count of -1 repeats without end,
     * until the dismissal cancels it.
     */
    private void startAnimate(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view,
                "scaleX", 1f, 1.05f, 1f);
        scaleXAnimator.setRepeatCount(-1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view,
                "scaleY", 1f, 1.05f, 1f);
        scaleYAnimator.setRepeatCount(-1);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(1000);
        animatorSet.start();
        pulses.add(animatorSet);
    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }

    /**
     * Holds the dialog weakly, so queued ticks do not keep a dismissed dialog alive. If the dialog
     * has been collected, the tick is ignored. Messages other than HANDLER_CUT_DOWN are dropped.
     */
    private static class SafeHandler extends Handler {
        private final WeakReference<HomeGuideShopDialog> reference;

        SafeHandler(HomeGuideShopDialog dialog) {
            this.reference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeGuideShopDialog dialog = reference.get();
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_CUT_DOWN: {
                    dialog.setText();
                    break;
                }
            }
        }
    }

    @Override
    public String getCurrentPageName() {
        return "dialog_home_shop_guide";
    }
}
