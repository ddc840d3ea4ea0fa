/*
 * Shows a gold egg doubling reward as "+N金币", with a title, a button to keep watching videos and a
 * close button. Both buttons report a click and then dismiss; neither navigates anywhere. Back
 * presses and outside taps cannot close it. It returns priority 1, while the other dialogs return
 * 0.
 */
package com.zalveto.home.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.home.R;
import com.zalveto.home.R2;
import com.view.baseView.QkTextView;
import com.view.imageview.view.NetworkImageView;

public class RewardSuccessDialog extends BaseDialog implements IPage {

    @BindView(R2.id.img_gold_egg)
    NetworkImageView imgGoldEgg;

    @BindView(R2.id.tv_get_gold)
    TextView tvGetGold;

    @BindView(R2.id.tv_title)
    TextView tvTitle;

    @BindView(R2.id.tv_look_ad)
    QkTextView tvLookAd;

    /**
     * Must be assigned before initViews, which formats it into the label.
     */
    private int goldAmount = 0;

    public RewardSuccessDialog(Context context, int goldAmount) {
        super(context);
        this.goldAmount = goldAmount;
        initViews();
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        setOnDismissListener(this::reportDismiss);
        setOnShowListener(this::reportShow);
    }

    private void reportDismiss(DialogInterface dialogInterface) {
        EventReporter.sendDeferredEvent(getCurrentPageName());
    }


    private void reportShow(DialogInterface dialogInterface) {
        EventReporter.sendEvent(getCurrentPageName());
    }


    private void initViews() {
        setContentView(R.layout.dialog_gold_egg);
        ButterKnife.bind(this);
        tvTitle.setText("恭喜你获得金蛋翻倍奖励");
        tvLookAd.setText("继续看视频赚钱");
        imgGoldEgg.noDefaultLoadImage().setImage("https://cdn.example/app/bg_dialog_gold_egg.webp");
        // For example, 120 becomes "+120金币".
        tvGetGold.setText(String.format("+%d金币",goldAmount));
    }

    @OnClick({R2.id.tv_look_ad, R2.id.img_close})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Here the click is reported before dismiss(); the other dialogs dismiss first and then
        // report.
        if (id == R.id.tv_look_ad) {
            EventReporter.sendClickEvent(getCurrentPageName(), "look_short_video");
            dismiss();
        } else if (id == R.id.img_close) {
            EventReporter.sendClickEvent(getCurrentPageName(), "close");
            dismiss();
        }
    }

    @Override
    public String getCurrentPageName() {
        return "dialog_gold_egg_reward";
    }

    @Override
    protected int getDialogPriority() {
        // The other dialogs here return 0 for this value.
        return 1;
    }
}
