/*
 * Shows a non-cancelable turntable activity dialog built from an ActInfoBean: a background image,
 * the task tips, and a button whose label counts down seconds. A one-second RxJava interval,
 * registered through addDispose, drives onTick and updateCountdown on the main thread. Tapping the
 * button opens the activity URL in an ACTION_VIEW intent. Show, dismiss, finger-lift and
 * button-click events are all reported through EventReporter under one page name.
 */
package com.zalveto.timer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.timer.R;
import com.zalveto.timer.model.ActInfoBean;
import com.view.baseView.QkTextView;
import com.view.imageview.view.NetworkImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/***
 * 转盘活动弹窗
 */
public class TurnplateDialog extends BaseDialog implements IPage {
    @BindView(R.id.img_trunplate_bg)
    NetworkImageView imgTrunplateBg;
    @BindView(R.id.tv_to_get)
    TextView tvToGet;
    @BindView(R.id.tv_participation)
    QkTextView tvParticipation;
    @BindView(R.id.img_close)
    NetworkImageView imgClose;

    @BindView(R.id.rl_dialog_content)
    RelativeLayout rlDialogContent;
    @BindView(R.id.img_btn_bg)
    NetworkImageView imgBtnBg;

    private ActInfoBean actInfo;
    /**
     * Length of one countdown cycle; remainingSeconds restarts from this value whenever it reaches
     * zero.
     */
    private int countdownSeconds = 10;
    private int remainingSeconds = 0;
    /**
     * Kept so the button click can start the activity URL intent.
     */
    private Context context;

    public TurnplateDialog(Context context, ActInfoBean activityInfo) {
        super(context);
        actInfo = activityInfo;
        this.context = context;
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnDismissListener(this::reportDismiss);
        setOnShowListener(this::reportShow);
    }

    private void reportDismiss(DialogInterface dialogInterface) {
        EventReporter.sendDeferredEvent(getCurrentPageName());
    }

    private void reportShow(DialogInterface dialogInterface) {
        EventReporter.sendEvent(getCurrentPageName());
    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }

    private void initView() {
        setContentView(R.layout.dialog_turnplate);
        ButterKnife.bind(this);
        setDialogRandomMargin(rlDialogContent, ScreenUtil.dp2px(64));

        // actInfo is read here without a null check, so the constructor expects a non-null bean.
        imgTrunplateBg.noDefaultLoadImage().setImage(actInfo.bgDialog);
        // The tips are set as-is, and the interval subscribed next emits its first tick one second
        // after subscription, so the button keeps its layout text until then. observeOn moves each
        // tick to the main thread before the views are touched.
        tvParticipation.setText(actInfo.getTaskTips());
        //每1秒更新秒数
        addDispose(Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTick));
        imgBtnBg.noDefaultLoadImage().setImage("https://img.cdn.example/app/bg_turn_yellow.webp");
    }

    private void onTick(Long aLong) {
        updateCountdown();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int isClickCloseBtn = isClickView(imgClose, ev) ? 1 : 0;
            // Each flag is "1" or "0" from isClickView, for the close icon and the countdown
            // button. Only ACTION_UP is reported, and the event always continues to super.
            int isClickRobPhoneBtn = isClickView(tvToGet, ev) ? 1 : 0;
            HashMap<String, String> params = new HashMap<>();
            params.put("is_click_close", "" + isClickCloseBtn);
            params.put("is_click_rob_phone", "" + isClickRobPhoneBtn);
            EventReporter.sendDialogTouchEvent(getCurrentPageName(), params);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 每秒调用一次。
     */
    private void updateCountdown() {
        // Trace: the first tick finds 0, loads 10, shows "抽手机(10s)" and leaves 9. Later ticks show
        // 9 down to 1, and the tick after showing 1 finds 0 again, so the label cycles from 10 to
        // 1 without stopping.
        if (remainingSeconds == 0) {
            // 初始化秒数
            remainingSeconds = countdownSeconds;
        }
        Spans content = Spans.builder()
                .text("抽手机(").text(remainingSeconds + "")
                .text("s)").build();
        tvToGet.setText(content);
        // Decrementing after the label is set is what lets the value reach zero and trigger the
        // reset on the next tick.
        remainingSeconds--;
    }


    @OnClick({R.id.img_close, R.id.tv_to_get})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                EventReporter.sendClickEvent(getCurrentPageName(), "close");
                break;
            case R.id.tv_to_get:
                EventReporter.sendClickEvent(getCurrentPageName(), "rob_phone");
                // The URL is opened only when the bean and its URL are present. The dialog is
                // dismissed in both cases, after the click report.
                if (actInfo != null && !TextUtils.isEmpty(actInfo.getActivityUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actInfo.getActivityUrl()));
                    context.startActivity(intent);
                }
                dismiss();
                break;

        }
    }

    @Override
    public String getCurrentPageName() {
        return "dialog_turnplate";
    }

}
