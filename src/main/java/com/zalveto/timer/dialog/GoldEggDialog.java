/*
 * Shows a non-cancelable gold-egg dialog that displays the granted amount and offers two choices:
 * watch an ad, which is handled by the caller's OnClickListener, or close. Show and dismiss are
 * reported through EventReporter under the name from getCurrentPageName. Every finger lift inside
 * the dialog is reported with flags for which button it landed on, and each button click is
 * reported before the dialog dismisses.
 */
package com.zalveto.timer.dialog;

import android.content.Context;
import android.content.DialogInterface;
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
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.timer.R;
import com.view.imageview.view.NetworkImageView;

import java.util.HashMap;

public class GoldEggDialog extends BaseDialog implements IPage {
    @BindView(R.id.tv_get_gold)
    TextView tvGetGold;
    @BindView(R.id.img_gold_egg)
    NetworkImageView imgGoldEgg;
    @BindView(R.id.img_close)
    NetworkImageView imgClose;

    @BindView(R.id.rl_dialog_content)
    RelativeLayout relativeLayout;

    @BindView(R.id.tv_look_ad)
    TextView tvLookAd;
    private int goldAmount = 0;
    private OnClickListener clickListener;


    public GoldEggDialog(Context context, int amount, OnClickListener onClickListener) {
        super(context);
        // Both fields must be set before initView, because initView reads goldAmount to format the
        // label.
        goldAmount = amount;
        clickListener = onClickListener;
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // A Dialog holds one dismiss listener and one show listener, so a later
        // setOnDismissListener or setOnShowListener call from a caller replaces this reporting.
        setOnDismissListener(this::reportDismiss);
        setOnShowListener(this::reportShow);

    }

    private void reportDismiss(DialogInterface dialogInterface) {
        EventReporter.sendDeferredEvent(getCurrentPageName());
    }

    private void reportShow(DialogInterface dialogInterface) {
        EventReporter.sendEvent(getCurrentPageName());
    }

    private void initView() {
        setContentView(R.layout.dialog_gold_egg);
        ButterKnife.bind(this);
        setDialogRandomMargin(relativeLayout, ScreenUtil.dp2px(80));

        imgGoldEgg.noDefaultLoadImage().setImage("https://img.cdn.example/app/bg_dialog_gold_egg.webp");
        // For example, an amount of 50 shows "+50金币".
        tvGetGold.setText(String.format("+%d金币", goldAmount));

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is reported. Each flag is "1" when isClickView places the lift on that
        // view and "0" otherwise, and the event is always passed on to super so normal click
        // handling still runs.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int isClickCloseBtn = isClickView(imgClose, ev) ? 1 : 0;
            int isClickLookAdBtn = isClickView(tvLookAd, ev) ? 1 : 0;
            HashMap<String, String> params = new HashMap<>();
            params.put("is_click_close", "" + isClickCloseBtn);
            params.put("is_click_look_ad", "" + isClickLookAdBtn);
            EventReporter.sendDialogTouchEvent(getCurrentPageName(), params);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnClickListener {
        void clickLookAd();
    }

    @OnClick({R.id.tv_look_ad, R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_look_ad:
                // The listener is optional. The click report and dismiss happen even without it,
                // and when it is present it runs before dismiss.
                if (clickListener != null) {
                    clickListener.clickLookAd();
                }
                EventReporter.sendClickEvent(getCurrentPageName(), "look_ad");
                dismiss();
                break;
            case R.id.img_close:
                EventReporter.sendClickEvent(getCurrentPageName(), "close");
                dismiss();
                break;
        }
    }


    @Override
    public String getCurrentPageName() {
        return "dialog_gold_egg";
    }

    @Override
    protected int getDialogPriority() {
        return 1;
    }
}
