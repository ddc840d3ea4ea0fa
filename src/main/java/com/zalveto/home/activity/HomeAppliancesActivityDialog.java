/*
 * Shows a promotional dialog that cannot be cancelled, with a background image from bgUrl and a
 * button whose label counts down from 10 to 1 and then starts again. The constructor starts the
 * countdown. Each call to startCountdown draws the label and posts message 1 a second later.
 * CountdownHandler turns that message into the next call, so the loop runs until dismissal clears
 * the handler's queue. Tapping the button opens jumpUrl when it is set, and both buttons dismiss
 * the dialog and report a click.
 */
package com.zalveto.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.baseview.R;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.span.Spans;
import com.zalveto.home.R2;
import com.view.imageview.view.NetworkImageView;

import java.lang.ref.WeakReference;

public class HomeAppliancesActivityDialog extends BaseDialog implements IPage {

    @BindView(R2.id.tv_to_get)
    TextView tvToGet;

    @BindView(R2.id.img_close)
    NetworkImageView imgClose;

    @BindView(R2.id.img_btn_bg)
    NetworkImageView imgBtnBg;

    @BindView(R2.id.img_home_appliances_bg)
    NetworkImageView imgHomeAppliancesBg;

    private String jumpUrl;
    private String bgUrl;

    //倒计时秒数
    private int countdownSeconds = 10;
    /**
     * A value of 0 means a new cycle begins: startCountdown then refills it from countdownSeconds
     * before drawing.
     */
    private int remainingSeconds = 0;

    /**
     * Created when the field is initialised, which is before the constructor body runs, so it
     * already exists when the constructor calls startCountdown.
     */
    private CountdownHandler handler = new CountdownHandler(this);

    /**
     * Holds the dialog only through a WeakReference, so a delayed message still in the queue does
     * not keep the dialog reachable.
     */
    private static class CountdownHandler extends Handler {

        private final WeakReference<HomeAppliancesActivityDialog> dialogRef;

        CountdownHandler(HomeAppliancesActivityDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeAppliancesActivityDialog dialog = dialogRef.get();
            // If the dialog has been collected, the tick is dropped and the loop ends.
            if (dialog == null) return;

            if (msg.what == 1) {
                dialog.startCountdown();
            }

        }
    }

    public HomeAppliancesActivityDialog(Context context, String jumpUrl, String bgUrl) {
        this(context, R.style.AlphaDialog, jumpUrl, bgUrl);
    }

    public HomeAppliancesActivityDialog(Context context, int themeResId, String jumpUrl, String bgUrl) {
        super(context, themeResId);
        this.jumpUrl = jumpUrl;
        this.bgUrl = bgUrl;
        // This must run before startCountdown below, because startCountdown writes to tvToGet,
        // which ButterKnife binds inside initViews.
        initViews();
        // Back presses and outside taps do nothing, so only the two buttons in onViewClicked can
        // close the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setOnShowListener(this::reportShow);
        setOnDismissListener(this::reportDismiss);

        //开启倒计时
        startCountdown();
    }

    private void reportShow(DialogInterface dialogInterface) {
        EventReporter.sendEvent(getCurrentPageName());
    }

    private void reportDismiss(DialogInterface dialogInterface) {
        // Dropping the queued message 1 stops the loop; otherwise CountdownHandler would keep
        // calling startCountdown after the dialog is gone.
        if (handler != null) {
            // 清除回调
            handler.removeMessages(1);
            handler.removeCallbacksAndMessages(null);
        }
        EventReporter.sendDeferredEvent(getCurrentPageName());
        tvToGet.clearAnimation();
        imgBtnBg.clearAnimation();
    }


    private void initViews() {
        setContentView(com.zalveto.home.R.layout.layout_dialog_home_appliances);
        ButterKnife.bind(this);
        Log.i("HomeAppliances", "bgUrl: " + bgUrl);
        imgHomeAppliancesBg.noDefaultLoadImage().setImage(bgUrl);
        imgBtnBg.noDefaultLoadImage().setImage("https://cdn.example/app/bt_dialog_activity_home_appliances.webp");
        imgClose.noDefaultLoadImage().setImage("https://cdn.example/app/icon_dialog_activity_home_appliances_close.webp");

    }

    private void startCountdown() {
        // Trace: starting from 0, the label shows 10 and the field becomes 9, and later ticks show
        // 9 down to 1. After the tick that shows 1 the field is 0, so the next tick refills it and
        // shows 10 again.
        if (remainingSeconds == 0) {
            remainingSeconds = countdownSeconds;
        }
        Spans spans = Spans.builder().text("抢家电(").text("" + remainingSeconds).text("s)").build();
        tvToGet.setText(spans);
        remainingSeconds--;
        // Each tick schedules the next one, which keeps the countdown going until reportDismiss
        // clears the queue.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @OnClick({R2.id.tv_to_get, R2.id.img_close})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == com.zalveto.home.R.id.tv_to_get) {
            // An empty or null jumpUrl skips navigation, but the dialog is still dismissed and the
            // click is still reported.
            if (!TextUtils.isEmpty(jumpUrl)) {
                WebUtils.openPublicWeb(dialogContext, jumpUrl);
            }
            dismiss();
            EventReporter.sendClickEvent(getCurrentPageName(), "go_to_home_appliances");
        } else if (id == com.zalveto.home.R.id.img_close) {
            dismiss();
            EventReporter.sendClickEvent(getCurrentPageName(), "close");
        }
    }


    @Override
    public String getCurrentPageName() {
        return "dialog_home_appliances";
    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }
}
